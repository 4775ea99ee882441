/*
 * Tests PushManager, the shared object that passes the push service's results on to observers.
 * Broadcasts sent through the Robolectric application are delivered only when the main looper is
 * idled, and each result then reaches a Recorder in the order it arrived. Tag operations report
 * straight away through the same observers. A sticky observer gets the stored register or
 * unregister result replayed. Unbinding after each test resets the manager, and reflection clears
 * its bound application to model the state before binding.
 */
package com.calnoren.library.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnoren.library.push.result.PushClickedResult;
import com.calnoren.library.push.result.PushOperateResult;
import com.calnoren.library.push.result.PushRegisterResult;
import com.calnoren.library.push.result.PushShowedResult;
import com.calnoren.library.push.result.PushTextMessage;
import com.calnoren.library.push.result.PushUnregisterResult;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** MainApplication binds PushManager at the start; the push service's broadcasts reach observers. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder observer = new Recorder();

    /**
     * Keeps every callback argument in one list, so tests can check both the result types and the
     * order in which they arrived.
     */
    static class Recorder extends SimplePushObserver {
        final List<Object> calls = new ArrayList<>();

        @Override public void onRegisterResult(PushRegisterResult r) { calls.add(r); }
        @Override public void onUnregisterResult(PushUnregisterResult r) { calls.add(r); }
        @Override public void onTextMessage(PushTextMessage r) { calls.add(r); }
        @Override public void onNotificationShowedResult(PushShowedResult r) { calls.add(r); }
        @Override public void onNotificationClickedResult(PushClickedResult r) { calls.add(r); }
        @Override public void onOperateResult(PushOperateResult r) { calls.add(r); }
    }

    /** A message broadcast as the push service sends it. */
    static Intent message(Application app, int type) {
        // Every message carries title T, content C and msgId 7; callers add on top the extras that
        // a given type needs.
        return new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra("title", "T").putExtra("content", "C").putExtra("msgId", 7L);
    }

    @After
    public void unbind() {
        // INSTANCE is a single shared object, so unbinding here stops one test's observers and
        // results from reaching the next test.
        PushManager.INSTANCE.unbind();
    }

    @Test
    public void registrationMessagesAndTagsReachObservers() {
        PushManager.INSTANCE.addPushObserver(observer);
        app.sendBroadcast(message(app, XGPushBaseReceiver.TYPE_TEXT_MESSAGE));
        app.sendBroadcast(message(app, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED).putExtra("notifactionId", 3));
        app.sendBroadcast(message(app, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra("actionType", (long) NotificationAction.delete.getType()));
        // Idling delivers the pending register result from binding first, then the three messages
        // in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is a register result even though no register broadcast was sent here: it comes
        // from binding, and its token matches the one the manager stores.
        PushRegisterResult register = (PushRegisterResult) observer.calls.get(0);
        assertEquals(PushObserver.SUCCESS, register.getErrorCode());
        assertFalse(PushManager.INSTANCE.getToken().isEmpty());
        assertEquals(PushManager.INSTANCE.getToken(), register.getToken());
        PushTextMessage text = (PushTextMessage) observer.calls.get(1);
        assertEquals("T", text.getTitle());
        assertEquals("C", text.getContent());
        PushShowedResult showed = (PushShowedResult) observer.calls.get(2);
        assertEquals(3, showed.getNotificationId());
        PushClickedResult clicked = (PushClickedResult) observer.calls.get(3);
        // The click's actionType is sent as a long holding delete's type, and the observer sees it
        // as CLICKED_DEL; msgId 7 comes from the common extras.
        assertEquals(PushObserver.Companion.getCLICKED_DEL(), clicked.getActionType());
        assertEquals(7L, clicked.getMsgId());

        // Tag operations report without a looper idle, so the results below come straight from
        // each call, in call order.
        observer.calls.clear();
        PushManager.INSTANCE.setTags("set", new HashSet<>(Arrays.asList("a", "b")));
        PushManager.INSTANCE.appendTag("append", "c");
        PushManager.INSTANCE.delTag("del", "a");
        PushManager.INSTANCE.clearTags("clear");
        List<String> names = new ArrayList<>();
        for (Object call : observer.calls) {
            PushOperateResult result = (PushOperateResult) call;
            assertEquals(PushObserver.SUCCESS, result.getErrorCode());
            names.add(result.getOperateName());
        }
        assertEquals(Arrays.asList("set", "append", "del", "clear"), names);
        // Index 2 is the delete result: {a, b} plus c gives {a, b, c}, and removing a leaves {b,
        // c}, which is the data it reports.
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), ((PushOperateResult) observer.calls.get(2)).getData());
    }

    @Test
    public void stickyResultsReplayToLateObserverUntilUnbind() {
        // Idling first lets the register result arrive before any observer is added, so only a
        // replay can deliver it.
        shadowOf(Looper.getMainLooper()).idle();
        Recorder plain = new Recorder();
        PushManager.INSTANCE.addPushObserver(plain);
        // Adding with true replays the stored register result; plain, which was added earlier
        // without the flag, also receives it.
        PushManager.INSTANCE.addPushObserver(observer, true);
        assertEquals(PushManager.INSTANCE.getToken(), ((PushRegisterResult) observer.calls.get(0)).getToken());
        assertEquals(1, plain.calls.size()); // replay goes to every observer

        PushManager.INSTANCE.unbind();
        shadowOf(Looper.getMainLooper()).idle();
        // After unbind the existing observer gets no further result. The unregister outcome is
        // kept, though, and is replayed to the late sticky observer as its only call.
        assertEquals(1, observer.calls.size());
        Recorder late = new Recorder();
        PushManager.INSTANCE.addPushObserver(late, true);
        assertEquals(1, late.calls.size());
        assertEquals(PushObserver.SUCCESS, ((PushUnregisterResult) late.calls.get(0)).getErrorCode());
    }

    @Test
    public void tagOperationUnboundFails() throws Exception {
        // the state before MainApplication binds
        Field application = PushManager.class.getDeclaredField("application");
        application.setAccessible(true);
        // The field is static, so the target passed is null; setting it to null leaves the manager
        // with no application.
        application.set(null, null);
        PushManager.INSTANCE.addPushObserver(observer);

        PushManager.INSTANCE.setTag("set", "a");

        PushOperateResult result = (PushOperateResult) observer.calls.get(0);
        // The failure is still reported to observers under the operation's name, with a message,
        // rather than thrown.
        assertNotEquals(PushObserver.SUCCESS, result.getErrorCode());
        assertEquals("set", result.getOperateName());
        assertNotNull(result.getMessage());
    }

    @Test
    public void nullMessagesAreDropped() {
        shadowOf(Looper.getMainLooper()).idle();
        PushManager.INSTANCE.addPushObserver(observer);
        PushMessageReceiver receiver = new PushMessageReceiver();

        // The receiver is called directly, not through a broadcast, and no null payload may
        // produce an observer call; the register call passes errorCode 0 with a null message.
        receiver.onTextMessage(app, null);
        receiver.onNotificationShowedResult(app, null);
        receiver.onNotificationClickedResult(app, null);
        receiver.onRegisterResult(app, 0, null);

        assertTrue(observer.calls.isEmpty());
    }
}
