/*
 * A digit-pad text field for React Native. The keyboard is a grid of Buttons rebuilt on each show
 * and dismissed on blur or detach. A key press edits the Editable at the selection. Text changes,
 * focus changes, keyboard show and hide, and the action key all reach JS as view events through
 * RCTEventEmitter, so the view's context must be a ReactContext. The decimal and random-digit
 * options take effect the next time the keyboard is built. Vibrate and preview take effect on the
 * next key press, and autoFocus on the next attach.
 */
package com.torvenex.components.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A text field typed on the app's own digit keyboard, shown in a popup at the bottom of the
 * window while the field has focus; the system keyboard never opens for it.
 */
public class ZPEditText extends EditText {

    /**
     * onKey tells keys apart by their label, so these labels must differ from every digit label.
     */
    static final String KEY_DELETE = "删除";
    static final String KEY_ACTION = "完成";
    static final String KEY_DECIMAL = ".";

    /**
     * The shared base order, 1 to 9 then 0. buildKeyboard shuffles a copy, so this list stays
     * unchanged for every field.
     */
    private static final List<String> DIGITS = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
    private static final int KEY_HEIGHT_DP = 50;
    private static final long VIBRATE_MILLIS = 20;

    private final PopupWindow mKeyboard;
    /**
     * A single preview popup whose text is set on each key press and reused for all keys.
     */
    private final PopupWindow mPreview;
    private final TextView mPreviewText;

    private boolean mDecimal;
    private boolean mRandomDigit;
    private boolean mEnableVibrate;
    private boolean mShowPreview;
    private boolean mAutoFocus;

    /**
     * The last non-empty text alignment JS set on this view, per axis; the view manager combines
     * one with the other.
     */
    public int mGravity = Gravity.LEFT;
    public int mGravityVertical = Gravity.CENTER_VERTICAL;

    public ZPEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
        mKeyboard = new PopupWindow(context);
        mKeyboard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mKeyboard.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPreviewText = new TextView(context);
        mPreviewText.setGravity(Gravity.CENTER);
        mPreviewText.setTextSize(28);
        mPreviewText.setTextColor(Color.BLACK);
        mPreviewText.setBackgroundColor(Color.WHITE);
        // The preview is a square one key high; for example, 50 dp is 150 px at density 3.
        mPreview = new PopupWindow(mPreviewText, dp(KEY_HEIGHT_DP), dp(KEY_HEIGHT_DP));
        // Runs for every change to the text, not only ones typed on the pad, and reports the full
        // new text each time.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                WritableMap event = Arguments.createMap();
                event.putString("text", s.toString());
                sendEvent("onTextChange", event);
            }
        });
    }

    /**
     * The field's input type; a decimal number type also gives the keyboard a decimal point key.
     */
    public void setKeyboardType(int type) {
        setInputType(type);
        // A bit test, so the decimal flag counts whatever the class bits are. For example,
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL (0x2002) sets it. A keyboard already
        // showing keeps its old layout.
        mDecimal = (type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0;
    }

    public void setMaxLength(int maxLength) {
        // Replaces all existing filters with this one. Because the filter also limits onKey's
        // replace, a key pressed at the limit inserts nothing.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The digit keys are shuffled each time the keyboard shows.
     */
    public void setRandomDigit(boolean randomDigit) {
        mRandomDigit = randomDigit;
    }

    public void setEnableVibrate(boolean enableVibrate) {
        mEnableVibrate = enableVibrate;
    }

    /**
     * The pressed key is shown enlarged above it while it is held.
     */
    public void setShowPreview(boolean showPreview) {
        mShowPreview = showPreview;
    }

    /**
     * The field takes focus, and so opens the keyboard, once it is in a window.
     */
    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFocus) {
            // Posted so focus is requested after the attach pass finishes. The focus change that
            // follows then opens the keyboard.
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes both popups before the view leaves its window.
        hideKeyboard();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // JS gets the focus event before the keyboard show or hide event that follows it.
        WritableMap event = Arguments.createMap();
        event.putBoolean("focused", focused);
        sendEvent("onFocusChange", event);
        if (focused) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard() {
        // Prevents a second show and a duplicate onKeyboardShow while the keyboard is already
        // open.
        if (mKeyboard.isShowing()) return;
        // A fresh layout on each show, which picks up a changed decimal flag and makes a new
        // shuffle.
        mKeyboard.setContentView(buildKeyboard());
        mKeyboard.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        sendEvent("onKeyboardShow", Arguments.createMap());
    }

    private void hideKeyboard() {
        // The preview is closed even when the keyboard is already gone, in case a key is still
        // held as focus leaves.
        mPreview.dismiss();
        if (!mKeyboard.isShowing()) return;
        mKeyboard.dismiss();
        sendEvent("onKeyboardHide", Arguments.createMap());
    }

    /**
     * A bar with the action key over rows 1 2 3 / 4 5 6 / 7 8 9 / (decimal point) 0 delete, the
     * digits in random places when randomDigit is set.
     */
    private View buildKeyboard() {
        List<String> digits = new ArrayList<>(DIGITS);
        if (mRandomDigit) {
            Collections.shuffle(digits);
        }
        LinearLayout keyboard = new LinearLayout(getContext());
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.LTGRAY);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.END);
        bar.addView(createKey(KEY_ACTION), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(KEY_HEIGHT_DP)));
        keyboard.addView(bar);
        // Four rows of three. Rows 0 to 2 take digits[0..8], so row 1, column 2 is index 5. The
        // last row is the point or a blank, then digits[9], then delete.
        for (int row = 0; row < 4; row++) {
            LinearLayout keys = new LinearLayout(getContext());
            for (int column = 0; column < 3; column++) {
                String label;
                if (row < 3) {
                    label = digits.get(row * 3 + column);
                } else if (column == 1) {
                    label = digits.get(9);
                } else if (column == 2) {
                    label = KEY_DELETE;
                } else {
                    // Without a decimal type this slot is an empty View, which keeps 0 in the
                    // middle column.
                    label = mDecimal ? KEY_DECIMAL : null;
                }
                View key = label == null ? new View(getContext()) : createKey(label);
                // Width 0 with weight 1 splits each row into three equal key widths.
                keys.addView(key, new LinearLayout.LayoutParams(0, dp(KEY_HEIGHT_DP), 1));
            }
            keyboard.addView(keys);
        }
        return keyboard;
    }

    private Button createKey(final String label) {
        final Button key = new Button(getContext());
        key.setText(label);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(label);
            }
        });
        key.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mShowPreview) {
                    mPreviewText.setText(label);
                    // showAsDropDown measures from the key's bottom-left corner. x centres the
                    // preview, and y lifts its bottom to the key's top. For example, a 150 px key
                    // and a 150 px preview give y = -300.
                    mPreview.showAsDropDown(key, (key.getWidth() - mPreview.getWidth()) / 2,
                            -key.getHeight() - mPreview.getHeight());
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPreview.dismiss();
                }
                // Returning false lets the Button still handle the touch, so its click, and with
                // it onKey, still fires.
                return false;
            }
        });
        return key;
    }

    private void onKey(String label) {
        if (mEnableVibrate) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
        }
        Editable text = getText();
        // A backward selection has start after end, so the two are put in order. With no
        // selection, both equal the cursor.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        // The action key leaves the text as it is and only sends it to JS.
        if (label.equals(KEY_ACTION)) {
            WritableMap event = Arguments.createMap();
            event.putString("text", text.toString());
            sendEvent("onActionKeyPress", event);
        } else if (label.equals(KEY_DELETE)) {
            // Delete removes the selection if there is one, otherwise the char before the cursor.
            // At position 0 it does nothing.
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // A digit or point replaces the selection, or is inserted at the cursor when nothing
            // is selected.
            text.replace(start, end, label);
        }
    }

    /**
     * getId is the React tag, so the event reaches this view's JS component.
     */
    private void sendEvent(String name, WritableMap event) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 50 dp at density 2.625 is 131.25, which gives 131.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
