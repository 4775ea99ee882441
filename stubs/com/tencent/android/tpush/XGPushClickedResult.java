// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a clicked (or cleared) notification.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A clicked notification, read from the extras of a message broadcast; actionType is a
 * NotificationAction type (clicked or delete).
 */
public class XGPushClickedResult extends XGPushMessage {

    XGPushClickedResult(Intent intent) {
        super(intent);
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
}
