// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk.result;

/** A post the server accepted (any 2xx answer). */
public class PostLogResult {
}
