// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a clicked (or cleared) notification.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A clicked notification, read from the extras of a message broadcast; actionType is a
 * NotificationAction type (clicked or delete).
 */
public class XGPushClickedResult {
    private final Intent intent;

    XGPushClickedResult(Intent intent) {
        this.intent = intent;
    }

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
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

    public String getActivityName() {
        return intent.getStringExtra("activityName");
    }

    public long getActionType() {
        return intent.getLongExtra("actionType", NotificationAction.clicked.getType());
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
