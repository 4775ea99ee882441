// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

/** A log group for one project's log store. */
public class PostLogRequest {
    public final String project;
    public final String logStore;
    public final LogGroup logGroup;

    public PostLogRequest(String project, String logStore, LogGroup logGroup) {
        this.project = project;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }
}
