// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk;

/** How a LOGClient connects, retries, and keeps and scans its local store. */
public class ClientConfiguration {
    /** The networks a client may send on; any network is fine for WWAN_OR_WIFI. */
    public enum NetworkPolicy { WWAN_OR_WIFI }

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 1;
    int maxErrorRetry = 0;
    NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;
    boolean cachable;
    int mergeMaxCacheNum = 100;
    long cacheLogScanTime = 30 * 1000L;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    /** Posts running at once (the size of the client's worker pool). */
    public void setMaxConcurrentRequest(int count) {
        maxConcurrentRequest = count;
    }

    /** Extra attempts after a post fails to reach the server. */
    public void setMaxErrorRetry(int count) {
        maxErrorRetry = count;
    }

    public void setConnectType(NetworkPolicy policy) {
        connectType = policy;
    }

    /** With caching on, the client scans its local store every cacheLogScanTime and sends what it holds. */
    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    /** At most this many stored requests are sent by one upload of the store. */
    public void setMergeMaxCacheNum(int count) {
        mergeMaxCacheNum = count;
    }

    public void setCacheLogScanTime(long ms) {
        cacheLogScanTime = ms;
    }
}
