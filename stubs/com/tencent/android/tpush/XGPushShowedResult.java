// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a shown notification.
package com.tencent.android.tpush;

import android.content.Intent;

/** A shown notification, read from the extras of a message broadcast. */
public class XGPushShowedResult extends XGPushMessage {

    XGPushShowedResult(Intent intent) {
        super(intent);
    }

    public int getNotifactionId() {
        return intent.getIntExtra("notifactionId", 0);
    }

    public String getActivity() {
        return intent.getStringExtra("activity");
    }

    public int getNotificationActionType() {
        return intent.getIntExtra("notificationActionType", 0);
    }
}
