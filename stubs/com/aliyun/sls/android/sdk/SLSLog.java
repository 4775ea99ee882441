// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk;

/** The client's own console log, off until enableLog(). */
public class SLSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void d(String message) {
        if (enabled) android.util.Log.d("SLSLog", message);
    }
}
