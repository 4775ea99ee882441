// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): registration, tags, notifications.
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Registration makes (once per install) and keeps a token, unregistration drops it; each result
 * goes to the app's receivers as an ACTION_FEEDBACK broadcast scoped to the app's package. Tags are
 * kept in the stand-in's preferences and answered through the callback: onSuccess with the tags
 * kept after the operation and flag 0, onFail when there is no context.
 */
public class XGPushManager {
    private static final String TAG = "XGPush";
    private static final String KEY_TAGS = "tags";
    private static final int ERROR_NO_CONTEXT = -1;

    public static void registerPush(Context context) {
        if (context == null) {
            return;
        }
        String token = XGPushConfig.prefs(context).getString(XGPushConfig.KEY_TOKEN, null);
        if (token == null) {
            // The token is a random UUID made on the device and kept until unregisterPush removes
            // it, unlike the real SDK, which gets its token from the push service's server.
            token = UUID.randomUUID().toString();
            XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        sendFeedback(context, new Intent()
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra("token", token));
    }

    public static void unregisterPush(Context context) {
        if (context == null) {
            return;
        }
        XGPushConfig.prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).apply();
        sendFeedback(context, new Intent()
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_UNREGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0));
    }

    public static void cancelAllNotifaction(Context context) {
        if (context == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearAndAppendTags(Context context, String operateName, Set<String> tags,
                                          XGIOperateCallback callback) {
        operateTags(context, operateName, callback, kept -> {
            kept.clear();
            kept.addAll(tags);
        });
    }

    public static void appendTags(Context context, String operateName, Set<String> tags,
                                  XGIOperateCallback callback) {
        operateTags(context, operateName, callback, kept -> kept.addAll(tags));
    }

    public static void delTags(Context context, String operateName, Set<String> tags,
                               XGIOperateCallback callback) {
        operateTags(context, operateName, callback, kept -> kept.removeAll(tags));
    }

    public static void clearTags(Context context, String operateName, XGIOperateCallback callback) {
        operateTags(context, operateName, callback, Set::clear);
    }

    private static void operateTags(Context context, String operateName, XGIOperateCallback callback,
                                    Consumer<Set<String>> change) {
        if (context == null) {
            callback.onFail(null, ERROR_NO_CONTEXT, operateName + ": context is null");
            return;
        }
        // Tags live only in this app's preferences and the callback is answered at once, unlike
        // the real SDK, which sends tag operations to the push server.
        Set<String> kept = new HashSet<>(XGPushConfig.prefs(context).getStringSet(KEY_TAGS, new HashSet<>()));
        change.accept(kept);
        XGPushConfig.prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        if (XGPushConfig.isDebug(context)) {
            Log.d(TAG, operateName + " tags: " + kept);
        }
        callback.onSuccess(kept, 0);
    }

    private static void sendFeedback(Context context, Intent intent) {
        intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName());
        if (XGPushConfig.isDebug(context)) {
            Log.d(TAG, "feedback " + intent.getExtras());
        }
        context.sendBroadcast(intent);
    }
}
