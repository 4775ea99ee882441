// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): the app's push receiver base.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the stand-in's broadcasts (the manifest declares the app's receivers for both actions)
 * and turns each into its typed callback. EXTRA_TYPE tells the kinds apart; a result's code
 * travels as EXTRA_ERROR_CODE, a message's fields as extras named like their getters
 * ("title", "content", "customContent", "msgId", "pushChannel", "token", ...).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** Text messages, shown and clicked notifications. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** Register, unregister, tag and account results. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    /** The tag of a tag result, the account of an account result. */
    public static final String EXTRA_NAME = "name";

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_TAG = 3;
    public static final int TYPE_DELETE_TAG = 4;
    public static final int TYPE_SET_ACCOUNT = 5;
    public static final int TYPE_DELETE_ACCOUNT = 6;
    public static final int TYPE_TEXT_MESSAGE = 7;
    public static final int TYPE_NOTIFICATION_SHOWED = 8;
    public static final int TYPE_NOTIFICATION_CLICKED = 9;

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, name);
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, name);
                break;
            case TYPE_SET_ACCOUNT:
                onSetAccountResult(context, errorCode, name);
                break;
            case TYPE_DELETE_ACCOUNT:
                onDeleteAccountResult(context, errorCode, name);
                break;
            case TYPE_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case TYPE_NOTIFICATION_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(intent));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(intent));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String requestId);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);
}
