/*
 * Creates a ZPEditText with tag 9 from the host's view manager, puts it in the activity, and
 * drives it with numbered commands and taps on the popup keyboard it shows. The commands used here
 * are: 101 focuses and shows the keyboard, 102 blurs and hides it, 103 clears the text, and 104
 * sets it from the first argument. command idles the main looper after each one, so popup changes
 * and JS emits are visible to the next assert. setUp clears JS_CALLS after the view is attached,
 * so events() compares only a test's own steps.
 */
package com.torvenex.components.keyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torvenex.MainActivity;
import com.torvenex.viewmanager.ReactEditTextViewManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JS's "ZPEditText" as the host makes it, in the activity: focus opens the app's digit keyboard,
 * its keys edit the text, and every step reaches JS as the view's events.
 */
@RunWith(RobolectricTestRunner.class)
public class ZPEditTextTest {

    private ReactEditTextViewManager manager;
    private ZPEditText view;

    @Before
    public void setUp() {
        // a phone that is being touched: clearing focus leaves the window without one
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (ViewManager viewManager : activity.getReactInstanceManager().getViewManagers()) {
            if (viewManager.getName().equals("ZPEditText")) manager = (ReactEditTextViewManager) viewManager;
        }
        view = manager.createView(9, new ThemedReactContext(
                activity.getReactInstanceManager().getCurrentReactContext(), activity));
        activity.setContentView(view);
        // Idling lets layout and anything emitted on attaching finish before JS_CALLS is cleared.
        shadowOf(getMainLooper()).idle();
        ReactContext.JS_CALLS.clear();
    }

    @Test
    public void typesOnItsOwnKeyboardAndReportsToJs() {
        manager.setInputType(view, InputType.TYPE_CLASS_NUMBER);
        manager.setFontFamily(view, "monospace");
        manager.setCursorColor(view, "#ff0000");
        // Cleared again because the setters above may emit, and the expected list must start at
        // focus.
        ReactContext.JS_CALLS.clear();
        command("101", null);
        assertTrue(keyboard().isShowing());
        press("1");
        press("2");
        // KEY_DELETE removes the last character, turning 12 into 1, and each change is reported as
        // onTextChange.
        press(ZPEditText.KEY_DELETE);
        press("3");
        // KEY_ACTION reports onActionKeyPress with the current text, 13, but keeps focus; the blur
        // comes from command 102.
        press(ZPEditText.KEY_ACTION);
        command("102", null);

        assertFalse(keyboard().isShowing());
        assertEquals(Arrays.asList("9 onFocusChange {focused=true}", "9 onKeyboardShow {}",
                "9 onTextChange {text=1}", "9 onTextChange {text=12}", "9 onTextChange {text=1}",
                "9 onTextChange {text=13}", "9 onActionKeyPress {text=13}",
                "9 onFocusChange {focused=false}", "9 onKeyboardHide {}"), events());
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), view.getTypeface());
        // The colour string "#ff0000" becomes a GradientDrawable used as the text cursor.
        assertEquals(Color.RED, ((GradientDrawable) view.getTextCursorDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void maxLengthStopsTheFifthDigitAndOnlyADecimalTypeHasThePoint() {
        // With max length 4, of the five keys 1 . 2 3 4 the last is refused, leaving "1.23".
        manager.setMaxLength(view, 4);
        command("101", null);
        // A plain number type shows no decimal key; key() returns null when no label matches.
        assertNull(key(ZPEditText.KEY_DECIMAL));
        command("102", null);

        // The point key appears only once TYPE_NUMBER_FLAG_DECIMAL is part of the input type.
        manager.setInputType(view, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        command("101", null);
        for (String label : new String[]{"1", ".", "2", "3", "4"}) {
            press(label);
        }
        assertEquals("1.23", view.getText().toString());
    }

    @Test
    public void randomDigitShufflesTheDigitKeysEachTimeTheKeyboardShows() {
        manager.setRandomDigit(view, true);
        command("101", null);
        // digitKeys lists single-digit labels in view-tree order, so two layouts compare unequal
        // when the keys were shuffled.
        List<String> first = digitKeys();
        command("102", null);
        command("101", null);
        List<String> second = digitKeys();

        List<String> sorted = new ArrayList<>(first);
        sorted.sort(null);
        // Sorting shows the shuffled layout still holds each digit exactly once.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), sorted);
        assertEquals(10, second.size());
        // Showing the keyboard again shuffles again, so the second order differs from the first.
        assertNotEquals(first, second);
    }

    @Test
    public void clearAndSetTextCommands() {
        // A minimal ReadableArray with one string argument is all command 104 reads here.
        command("104", new ReadableArray() {
            public int size() {
                return 1;
            }

            public String getString(int index) {
                return "520";
            }
        });
        assertEquals("520", view.getText().toString());
        // Setting text puts the cursor at its end: "520" has length 3.
        assertEquals(3, view.getSelectionStart());
        command("103", null);
        assertEquals("", view.getText().toString());
        assertEquals(Arrays.asList("9 onTextChange {text=520}", "9 onTextChange {text=}"), events());
    }

    @Test
    public void eachInputKeepsItsOwnAlignmentAndARemovedColorKeepsTheLastOne() {
        // A second view from the same context shows that alignment settings belong to each view.
        ZPEditText other = manager.createView(10, (ThemedReactContext) view.getContext());
        manager.setTextAlign(view, "center");
        manager.setTextAlignVertical(other, "top");
        // Vertical top alone gives TOP | LEFT, so the center set on the first view did not reach
        // this one.
        assertEquals(Gravity.TOP | Gravity.LEFT, other.getGravity());

        manager.setBackgroundColor(view, "#ff0000");
        // A null background colour leaves the previous red in place.
        manager.setBackgroundColor(view, null);
        assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
    }

    private void command(String id, ReadableArray args) {
        manager.receiveCommand(view, id, args);
        shadowOf(getMainLooper()).idle();
    }

    private static PopupWindow keyboard() {
        // Takes the newest popup window in the application to be the digit keyboard.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void press(String label) {
        key(label).performClick();
    }

    private static TextView key(String label) {
        // The first key whose label equals the text, or null when none does.
        for (TextView key : keys(keyboard().getContentView(), new ArrayList<>())) {
            if (key.getText().toString().equals(label)) return key;
        }
        return null;
    }

    private static List<String> digitKeys() {
        List<String> digits = new ArrayList<>();
        for (TextView key : keys(keyboard().getContentView(), new ArrayList<>())) {
            if (key.getText().toString().matches("\\d")) digits.add(key.getText().toString());
        }
        return digits;
    }

    /**
     * Depth-first walk that collects every TextView under view, so keys can be matched by their
     * labels.
     */
    private static List<TextView> keys(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            keys(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (List<Object> call : ReactContext.JS_CALLS) {
            // Entries 1 to 3 are tag, event name and payload, giving for example "9 onTextChange
            // {text=12}".
            events.add(call.get(1) + " " + call.get(2) + " " + call.get(3));
        }
        return events;
    }
}
