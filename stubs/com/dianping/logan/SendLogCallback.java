// Stand-in for the Logan log library (com.dianping.logan, not served here; the real one is native code):
// the answer of a log file's upload.
package com.dianping.logan;

public interface SendLogCallback {
    void onLogUpload(int statusCode, byte[] data);
}
