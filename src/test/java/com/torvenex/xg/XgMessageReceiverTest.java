/*
 * Checks, under Robolectric, that push broadcasts sent to the app's own package reach JS as
 * events. Each test sends broadcasts and idles the main looper so their handling runs. It then
 * reads ReactContext.JS_CALLS, where element 1 of a call is the event name and element 2 its
 * WritableMap payload.
 */
package com.torvenex.xg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnoren.library.push.PushManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The push service's broadcasts reach JS as events through the module the host created. */
@RunWith(RobolectricTestRunner.class)
public class XgMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() {
        ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        // Cleared after the host starts, so earlier tests' calls are gone; work still queued on
        // the main looper lands when a test idles it.
        ReactContext.JS_CALLS.clear();
    }

    private Intent broadcast(String action, int type) {
        // setPackage limits delivery to this app's receivers; EXTRA_TYPE selects which kind of
        // message is handled.
        return new Intent(action).setPackage(app.getPackageName()).putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
    }

    private static Map<String, Object> event(int i) {
        // Payload of the i-th recorded call, as a plain map.
        return ((WritableMap) ReactContext.JS_CALLS.get(i).get(2)).toHashMap();
    }

    @Test
    public void registrationAndMessagesBecomeJsEvents() {
        app.sendBroadcast(broadcast(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_TEXT_MESSAGE)
                .putExtra("title", "T").putExtra("customContent", "{}"));
        app.sendBroadcast(broadcast(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra("content", "C").putExtra("notifactionId", 3));
        app.sendBroadcast(broadcast(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra("activityName", "A").putExtra("msgId", 7L));
        // Runs the queued deliveries; nothing is asserted before this.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> names = new ArrayList<>();
        for (List<Object> call : ReactContext.JS_CALLS) {
            names.add(call.get(1));
        }
        // onRegisteredDone comes first although no broadcast here sends it, so it was queued by
        // the host's start ahead of the three broadcasts.
        assertEquals(Arrays.asList("onRegisteredDone", "onReceiveMessage",
                "onReceiveNotificationResponse", "xgPushClickAction"), names);
        assertEquals(PushManager.INSTANCE.getToken(), event(0).get("xgToken"));
        assertEquals("T", event(1).get("title"));
        assertEquals("{}", event(1).get("customMessage"));
        assertEquals("C", event(2).get("content"));
        // Numeric extras arrive as strings: int 3 becomes "3", and long 7 becomes "7" below.
        assertEquals("3", event(2).get("notifactionId"));
        assertEquals("A", event(3).get("activityName"));
        assertEquals("7", event(3).get("msgId"));
    }

    @Test
    public void registerErrorSendsTokenAndCode() {
        // Idling before the clear flushes the pending registration event, so the error event is
        // left at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        ReactContext.JS_CALLS.clear();

        app.sendBroadcast(broadcast(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 5).putExtra("token", "abc"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onRegisteredDeviceToken", ReactContext.JS_CALLS.get(0).get(1));
        // Token and code are joined into one text: token abc with code 5 gives exactly this
        // string.
        assertEquals("TPNS token: abc error: 5", event(0).get("xgToken"));
    }
}
