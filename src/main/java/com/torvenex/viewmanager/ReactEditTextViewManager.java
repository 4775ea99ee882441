/*
 * Exposes the ZPEditText input to React Native under the name ZPEditText. Props are either
 * translated into TextView settings (typeface, size, colors parsed with Color.parseColor, hint,
 * gravity) or forwarded to the view's own setters. Five bubbling events are declared for the view
 * to emit, and four numeric commands drive focus and text. Horizontal and vertical alignment share
 * state on the view: each setter stores its axis in mGravity or mGravityVertical and ORs it with
 * the other stored axis, so the two props can arrive in either order.
 */
package com.torvenex.viewmanager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torvenex.components.keyboard.ZPEditText;
import com.calnoren.library.utils.StringUtils;

import java.util.Map;

public class ReactEditTextViewManager extends SimpleViewManager<ZPEditText> {
    /**
     * Ids published by getCommandsMap; receiveCommand parses the incoming id as an int and
     * switches on these, so each must stay distinct.
     */
    private static final int COMMAND_FOCUS = 101;
    private static final int COMMAND_BLUR = 102;
    private static final int COMMAND_CLEAR = 103;
    private static final int COMMAND_SET_TEXT = 104;

    @Override
    protected ZPEditText createViewInstance(ThemedReactContext reactContext) {
        return new ZPEditText(reactContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each event name maps to a bubbled registration name with the same string, which is the
        // prop name the JS side listens on.
        return MapBuilder.builder()
                .put("onTextChange", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onTextChange")
                ))
                .put("onFocusChange", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onFocusChange")
                ))
                .put("onActionKeyPress", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onActionKeyPress")
                ))
                .put("onKeyboardShow", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onKeyboardShow")
                ))
                .put("onKeyboardHide", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onKeyboardHide")
                ))
                .build();
    }

    @ReactProp(name = "inputType")
    public void setInputType(ZPEditText view, int inputType) {
        view.setKeyboardType(inputType);
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(ZPEditText view, String fontFamily) {
        // Style is always NORMAL here; boldness comes separately from fontBold, which sets fake
        // bold on the paint.
        view.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(ZPEditText view, int fontSize) {
        // Sizes are in scaled pixels, so 16 becomes 16sp and follows the user's font scale
        // setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @ReactProp(name = "maxLength")
    public void setMaxLength(ZPEditText view, int maxLength) {
        view.setMaxLength(maxLength);
    }

    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(ZPEditText view, String backgroundColor) {
        // Color.parseColor throws on a string it cannot parse, such as an unknown name or a
        // malformed hex value. A null value (the prop removed) leaves the current color in place.
        if (backgroundColor == null) return;
        view.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    @ReactProp(name = "color")
    public void setColor(ZPEditText view, String color) {
        if (color == null) return;
        // Same null and parse rules as backgroundColor.
        view.setTextColor(Color.parseColor(color));
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(ZPEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "placeholderColor")
    public void setPlaceholderColor(ZPEditText view, String placeholderColor) {
        if (placeholderColor == null) return;
        view.setHintTextColor(Color.parseColor(placeholderColor));
    }

    @ReactProp(name = "value")
    public void setValue(ZPEditText view, String value) {
        if (value == null) return;
        Editable editable = view.getText();
        // When the text already equals the incoming value, nothing is reset, so the cursor stays
        // where the user left it. For example, if the user types "ab" and the same "ab" comes back
        // as the prop, the buffer and selection are kept.
        if (editable != null && editable.toString().equals(value)) return;
        view.setText(value, TextView.BufferType.EDITABLE);
        // Puts the cursor after the last character, e.g. value "1234" gives selection 4.
        view.setSelection(value.length());
    }

    @ReactProp(name = "textAlign")
    public void setTextAlign(ZPEditText view, String textAlign) {
        // An empty value falls back to left alignment without changing the stored one
        int gravity = Gravity.LEFT;
        // Compared ignoring case; any other non-empty value, such as "right" or a misspelling,
        // becomes RIGHT.
        if (StringUtils.isNotEmpty(textAlign)) {
            if (textAlign.equalsIgnoreCase("center")) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (textAlign.equalsIgnoreCase("left")) {
                gravity = Gravity.LEFT;
            } else {
                gravity = Gravity.RIGHT;
            }
            // Stored only when a value was given, so the vertical setter later combines with the
            // last real choice.
            view.mGravity = gravity;
        }

        // Combining with the view's stored vertical gravity keeps the other axis when only this
        // one changes.
        view.setGravity(view.mGravityVertical | gravity);
    }

    @ReactProp(name = "textAlignVertical")
    public void setTextAlignVertical(ZPEditText view, String textAlignVertical) {
        // An empty value falls back to vertical centering without changing the stored one
        int gravity = Gravity.CENTER_VERTICAL;
        // Compared ignoring case; anything other than center or top becomes BOTTOM.
        if (StringUtils.isNotEmpty(textAlignVertical)) {
            if (textAlignVertical.equalsIgnoreCase("center")) {
                gravity = Gravity.CENTER_VERTICAL;
            } else if (textAlignVertical.equalsIgnoreCase("top")) {
                gravity = Gravity.TOP;
            } else {
                gravity = Gravity.BOTTOM;
            }
            view.mGravityVertical = gravity;
        }

        // Combining with the view's stored horizontal gravity keeps the other axis when only this
        // one changes.
        view.setGravity(view.mGravity | gravity);
    }

    @ReactProp(name = "fontBold")
    public void setFontBold(ZPEditText view, boolean fontBold) {
        // Fake bold thickens the glyph strokes of the current typeface rather than switching to a
        // bold face, so it also works with fonts that lack one.
        view.getPaint().setFakeBoldText(fontBold);
    }

    @ReactProp(name = "cursorColor")
    public void setCursorColor(ZPEditText view, String cursorColor) {
        // Android 10 (API 29) is the first with a settable cursor drawable; older ones keep theirs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || cursorColor == null) return;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(Color.parseColor(cursorColor));
        // The cursor is 2dp wide converted to pixels and rounded, e.g. density 2.75 gives 5.5,
        // rounded to 6 px.
        cursor.setSize(Math.round(2 * view.getResources().getDisplayMetrics().density), 0);
        view.setTextCursorDrawable(cursor);
    }

    @ReactProp(name = "randomDigit")
    public void setRandomDigit(ZPEditText view, boolean randomDigit) {
        view.setRandomDigit(randomDigit);
    }

    @ReactProp(name = "enableVibrate")
    public void setEnableVibrate(ZPEditText view, boolean enableVibrate) {
        view.setEnableVibrate(enableVibrate);
    }

    @ReactProp(name = "showPreview")
    public void setShowPreview(ZPEditText view, boolean showPreview) {
        view.setShowPreview(showPreview);
    }

    @ReactProp(name = "editable")
    public void setEditable(ZPEditText view, boolean editable) {
        // editable is applied as the enabled state, so false disables the whole view instead of
        // only making its text read-only.
        view.setEnabled(editable);
    }

    @ReactProp(name = "autoFocus")
    public void setAutoFocus(ZPEditText view, boolean autoFocus) {
        view.setAutoFocus(autoFocus);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS looks up these names and sends back the matching numbers as command ids.
        return MapBuilder.of(
                "focus", COMMAND_FOCUS,
                "blur", COMMAND_BLUR,
                "clear", COMMAND_CLEAR,
                "setText", COMMAND_SET_TEXT
        );
    }

    @Override
    public void receiveCommand(final ZPEditText root, String commandId, ReadableArray args) {
        // The id arrives as the decimal string of a number above, e.g. "104"; unknown numbers do
        // nothing, and a non-numeric string makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(commandId)) {
            case COMMAND_FOCUS:
                root.requestFocus();
                break;
            case COMMAND_BLUR:
                root.clearFocus();
                break;
            case COMMAND_CLEAR:
                root.setText("");
                break;
            case COMMAND_SET_TEXT:
                // The first argument is the new text; with no arguments the command is ignored.
                // The cursor then goes to the end, e.g. "abc" gives 3.
                if (args != null && args.size() > 0) {
                    final String value = args.getString(0);
                    root.setText(value);
                    root.setSelection(value.length());
                }
                break;
        }
    }

    @Override
    public String getName() {
        // React Native registers the manager under this string, and JS refers to the native view
        // by it.
        return "ZPEditText";
    }
}
