/*
 * Hands each log file Logan's send step produces to the listener set here, instead of uploading
 * it.
 */
package com.galsaro

import com.dianping.logan.SendLogRunnable
import java.io.File

class FindLogFileRunnable : SendLogRunnable() {

    private var findLogFileListener: ((File) -> Unit)? = null

    fun setFindLogFileListener(listener: (File) -> Unit) {
        findLogFileListener = listener
    }

    override fun sendLog(logFile: File) {
        // With no listener set, the file is passed to nothing.
        findLogFileListener?.invoke(logFile)
    }
}
