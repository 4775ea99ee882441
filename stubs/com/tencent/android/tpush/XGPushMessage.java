// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): what a
// text message, a shown and a clicked notification share.
package com.tencent.android.tpush;

import android.content.Intent;

/** A pushed message's fields, read from the extras of a message broadcast. */
public abstract class XGPushMessage {
    final Intent intent;

    XGPushMessage(Intent intent) {
        this.intent = intent;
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

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
    }

    public String getTemplateId() {
        return intent.getStringExtra("templateId");
    }

    public String getTraceId() {
        return intent.getStringExtra("traceId");
    }
}
