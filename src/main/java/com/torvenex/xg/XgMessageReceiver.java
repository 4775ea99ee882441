/*
 * Receives Tencent push SDK callbacks as an XGPushBaseReceiver and turns results and messages into
 * React Native events. Each callback logs what it got, copies the fields into a WritableMap and
 * passes it to sendEventMethod on the static XgPushModule.instance under a fixed event name. The
 * receiver keeps no state of its own. The only shared state is that static module reference,
 * checked for null before every send, so a callback that fires while it is null is logged but
 * reaches no JavaScript listener. Attribute and tag-query results produce no event.
 */
package com.torvenex.xg;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torvenex.rn.XgPushModule;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XgMessageReceiver extends XGPushBaseReceiver {

    /**
     * Success (errorCode 0) and failure go to different events, but both use the key xgToken. On
     * success it holds the bare token; on failure it holds a text built from the token and the
     * code, e.g. code 2 gives "TPNS token: <token> error: 2".
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        Log.e("XgPushModule","XgPushModule onRegisterResult i="+errorCode+", token"+xgPushRegisterResult.getToken());
        if(errorCode==0) {
            WritableMap xgmap = Arguments.createMap();
            xgmap.putString("xgToken", xgPushRegisterResult.getToken());
            // The unbraced if guards only the following send, so any line added here runs even
            // without a module.
            if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("onRegisteredDone",xgmap);
        }else{
            WritableMap xgmap = Arguments.createMap();
            xgmap.putString("xgToken", "TPNS token: "+ xgPushRegisterResult.getToken()+" error: "+errorCode);
            if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("onRegisteredDeviceToken",xgmap);
        }
    }

    /**
     * Both outcomes send unRegistered with the same keys. Listeners tell them apart by resultCode,
     * which is 0 only on success; content carries a fixed text.
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.e("XgPushModule","XgPushModule onUnregisterResult i="+errorCode);

        if (errorCode == 0) {
            WritableMap xgmap = Arguments.createMap();
            xgmap.putString("content", "UnRegister  successful");
            xgmap.putInt("resultCode", errorCode);
            if(XgPushModule.instance!=null)
                XgPushModule.instance.sendEventMethod("unRegistered", xgmap);
        } else {
            WritableMap xgmap = Arguments.createMap();
            xgmap.putInt("resultCode", errorCode);
            xgmap.putString("content", "Unregister  failure");
            if(XgPushModule.instance!=null)
                XgPushModule.instance.sendEventMethod("unRegistered", xgmap);
        }
    }

    /**
     * Tag and account results share event names: setting either one sends
     * xgPushDidBindWithIdentifier, and deleting either one sends xgPushDidUnbindWithIdentifier.
     * The tag or account goes in content, so the event alone does not show which kind of
     * identifier changed.
     */
    @Override
    public void onSetTagResult(Context context,int errorCode, String tag) {
        Log.e("XgPushModule","XgPushModule onSetTagResult i="+errorCode+", tag="+tag);
        WritableMap xgmap = Arguments.createMap();
        xgmap.putInt("resultCode",errorCode);
        xgmap.putString("content",tag);
        // Sent for failures too; resultCode is forwarded unchanged, and listeners must check it.
        if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("xgPushDidBindWithIdentifier",xgmap);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tag) {
        Log.e("XgPushModule","XgPushModule onDeleteTagResult i="+errorCode+", tag="+tag);
        WritableMap xgmap = Arguments.createMap();
        xgmap.putInt("resultCode",errorCode);
        xgmap.putString("content",tag);
        if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("xgPushDidUnbindWithIdentifier",xgmap);
    }

    /**
     * Shares xgPushDidBindWithIdentifier with onSetTagResult, with the account in content.
     */
    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
        Log.e("XgPushModule","XgPushModule onSetAccountResult i="+errorCode+", account="+account);
        WritableMap xgmap = Arguments.createMap();
        xgmap.putInt("resultCode",errorCode);
        xgmap.putString("content",account);
        if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("xgPushDidBindWithIdentifier",xgmap);
    }

    /**
     * Shares xgPushDidUnbindWithIdentifier with onDeleteTagResult, with the account in content.
     */
    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {
        Log.e("XgPushModule","XgPushModule onDeleteAccountResult i="+errorCode+", account="+account);
        WritableMap xgmap = Arguments.createMap();
        xgmap.putInt("resultCode",errorCode);
        xgmap.putString("content",account);
        if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("xgPushDidUnbindWithIdentifier",xgmap);
    }

    /**
     * Attribute results are only written to the log; nothing reaches JavaScript.
     */
    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {
        Log.e("XgPushModule","XgPushModule onSetAttributeResult i="+errorCode+", attribute="+attribute);
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {
        Log.e("XgPushModule","XgPushModule onDeleteAttributeResult i="+errorCode+", attribute="+attribute);

    }

    /**
     * Delivers the text message's title, content and custom content as onReceiveMessage; the int
     * pushChannel is sent as its decimal string, e.g. 3 becomes "3".
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.e("XgPushModule","XgPushModule onTextMessage title="+xgPushTextMessage.getTitle()+", content="+xgPushTextMessage.getContent()+", customContent="+xgPushTextMessage.getCustomContent());
        String content =xgPushTextMessage.getContent();
        String customContent = xgPushTextMessage.getCustomContent();
        String title = xgPushTextMessage.getTitle();
        int pushChannel = xgPushTextMessage.getPushChannel();
        WritableMap xgmap = Arguments.createMap();
        xgmap.putString("title",title);
        xgmap.putString("content",content);
        xgmap.putString("customMessage",customContent);
        xgmap.putString("pushChannel",String.valueOf(pushChannel));
        if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("onReceiveMessage",xgmap);
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        // The log line reads fields of the result, so it runs only when the result is non-null.
        if(xgPushShowedResult != null)
            Log.e("XgPushModule","XgPushModule onNotificationShowedResult title="+xgPushShowedResult.getTitle()+", content="+xgPushShowedResult.getContent()+", customContent="+xgPushShowedResult.getCustomContent());
        if(context == null || xgPushShowedResult == null) {
            WritableMap xgmap = Arguments.createMap();
            xgmap.putInt("resultCode", -1);
            xgmap.putString("message", "点击通知失败----context == null ||  XGPushClickedResult == null");
        } else {
        String content =xgPushShowedResult.getContent();
        String customContent = xgPushShowedResult.getCustomContent();
        int notifactionId = xgPushShowedResult.getNotifactionId();
        String title = xgPushShowedResult.getTitle();
        long msgId = xgPushShowedResult.getMsgId();
        String activity = xgPushShowedResult.getActivity();
        int pushChannel = xgPushShowedResult.getPushChannel();
        int notificationActionType = xgPushShowedResult.getNotificationActionType();
        WritableMap xgmap = Arguments.createMap();
        xgmap.putString("content",content);
        xgmap.putString("customMessage", customContent);
        xgmap.putString("title",title);
        xgmap.putString("pushChannel", String.valueOf(pushChannel));
        xgmap.putString("notifactionId",String.valueOf(notifactionId));
        xgmap.putString("msgId",String.valueOf(msgId));
        xgmap.putString("activity", activity);
        xgmap.putString("notifactionActionType", String.valueOf(notificationActionType));
        if(XgPushModule.instance != null) {
            XgPushModule.instance.sendEventMethod("onReceiveNotificationResponse", xgmap);
        }
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // As in onNotificationShowedResult, the log runs only for a non-null result because it
        // reads its fields.
        if (xgPushClickedResult != null)
            Log.e("XgPushModule","XgPushModule onNotificationClickedResult title="+xgPushClickedResult.getTitle()+", content="+xgPushClickedResult.getContent()+", customContent="+xgPushClickedResult.getCustomContent());
        if (context == null || xgPushClickedResult == null) {
            WritableMap xgmap = Arguments.createMap();
            xgmap.putString("message", "通知栏展示失败----context == null ||  notifiShowedRlt == null");
        } else {
            // This branch alone sends xgPushClickAction; a null context or result ends the
            // callback with no event.
            String content =xgPushClickedResult.getContent();
            String customContent = xgPushClickedResult.getCustomContent();
            String title = xgPushClickedResult.getTitle();
            int notificationActionType = xgPushClickedResult.getNotificationActionType();
            long msgId = xgPushClickedResult.getMsgId();
            String activityName = xgPushClickedResult.getActivityName();
            // actionType is a long and, like msgId, is stringified so that its exact value reaches
            // JavaScript.
            long actionType = xgPushClickedResult.getActionType();

            WritableMap xgmap = Arguments.createMap();
            xgmap.putString("title", title);
            xgmap.putString("content", content);
            xgmap.putString("customMessage", customContent);
            xgmap.putString("msgId", String.valueOf(msgId));
            xgmap.putString("notifactionActionType", String.valueOf(notificationActionType));
            xgmap.putString("activityName", activityName);
            xgmap.putString("actionType", String.valueOf(actionType));
            if(XgPushModule.instance!=null)
            XgPushModule.instance.sendEventMethod("xgPushClickAction", xgmap);
        }
    }

    /**
     * Tag query results are ignored: there is no log and no event.
     */
    @Override
    public void onQueryTagsResult(Context context, int errorCode, String tags, String requestId) {

    }
}
