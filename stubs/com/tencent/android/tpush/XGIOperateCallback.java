// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): an operation's answer.
package com.tencent.android.tpush;

/** Answers a tag operation: onSuccess with its data and flag, onFail with a code and a message. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
