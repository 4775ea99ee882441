// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk;

/** A failed post: responseCode is the HTTP status, or -1 when no answer came. */
public class LogException extends Exception {
    public int responseCode;
    private final String errorCode;

    public LogException(String errorCode, String message, int responseCode) {
        super(message);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
