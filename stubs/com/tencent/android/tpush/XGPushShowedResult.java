// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a shown notification.
package com.tencent.android.tpush;

import android.content.Intent;

/** A shown notification, read from the extras of a message broadcast. */
public class XGPushShowedResult {
    private final Intent intent;

    XGPushShowedResult(Intent intent) {
        this.intent = intent;
    }

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
    }

    public int getNotifactionId() {
        return intent.getIntExtra("notifactionId", 0);
    }

    public long getMsgId() {
        return intent.getLongExtra("msgId", 0L);
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getCustomContent() {
        return intent.getStringExtra("customContent");
    }

    public String getActivity() {
        return intent.getStringExtra("activity");
    }

    public int getNotificationActionType() {
        return intent.getIntExtra("notificationActionType", 0);
    }

    public String getTemplateId() {
        return intent.getStringExtra("templateId");
    }

    public String getTraceId() {
        return intent.getStringExtra("traceId");
    }
}
