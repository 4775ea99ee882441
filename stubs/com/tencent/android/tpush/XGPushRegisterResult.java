// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a registration result.
package com.tencent.android.tpush;

import android.content.Intent;

/** A registration result, read from the extras of the stand-in's register broadcast. */
public class XGPushRegisterResult {
    private final Intent intent;

    XGPushRegisterResult(Intent intent) {
        this.intent = intent;
    }

    public String getToken() {
        return intent.getStringExtra("token");
    }

    public long getAccessId() {
        return intent.getLongExtra("accessId", 0L);
    }

    public String getFacilityIdentity() {
        return intent.getStringExtra("facilityIdentity");
    }

    public String getAccount() {
        return intent.getStringExtra("account");
    }

    public String getTicket() {
        return intent.getStringExtra("ticket");
    }

    public short getTicketType() {
        return intent.getShortExtra("ticketType", (short) 0);
    }

    public String getOtherPushToken() {
        return intent.getStringExtra("otherPushToken");
    }

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
    }
}
