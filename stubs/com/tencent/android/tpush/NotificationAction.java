// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): what was done to a notification.
package com.tencent.android.tpush;

/** The action types a clicked-notification result carries as its actionType. */
public enum NotificationAction {
    clicked(0),
    delete(1);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
