// Stand-in for the Logan log library (com.dianping.logan, not served here; the real one is native code):
// what Logan.s hands each existing day file to, on Logan's worker thread.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable {
    public abstract void sendLog(File logFile);
}
