// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): a text (pass-through) message.
package com.tencent.android.tpush;

import android.content.Intent;

/** A text message, read from the extras of a message broadcast. */
public class XGPushTextMessage extends XGPushMessage {

    XGPushTextMessage(Intent intent) {
        super(intent);
    }
}
