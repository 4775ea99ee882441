/*
 * Wraps the Logan logging library behind one lazily created instance and initializes Logan once
 * per process, on the first of call, with cache and log paths taken from the given context. Writes
 * go through log with a LogType code. clear, getUploadFilePath and upload each pass date strings
 * to Logan.s together with a runnable that decides what happens to each matching file: delete it,
 * report its path or send it with request headers.
 */
package com.galsaro

import android.content.Context
import com.calnoren.library.utils.DeviceUtil
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.dianping.logan.SendLogCallback
import java.io.File
import java.util.HashMap

class LoganUtil {
    companion object {

        /**
         * Set after Logan.init so that later of calls skip setup and ignore their context
         * argument.
         */
        private var isInitLog: Boolean = false;

        /**
         * The getter creates the instance on first read; it is read only inside the synchronized
         * of, so only one instance is created.
         */
        private var instance: LoganUtil? = null
            get() {
                if (field == null) {
                    field = LoganUtil()
                }
                return field
            }
        @Synchronized
        public fun of(context: Context): LoganUtil {
            if (!isInitLog) {
                val builder = LoganConfig.Builder()
                    .setCachePath(context.filesDir.absolutePath)
                    .setPath(context.externalCacheDir?.absolutePath + File.separator + "logan")
                    .setEncryptKey16("ENCRYPT_KEY_16__".toByteArray())
                    .setEncryptIV16("ENCRYPT_IV_16___".toByteArray())
                Logan.init(builder.build())
                isInitLog = true;
            }
            return instance!!
        }
    }
    /**
     * Codes passed to Logan as the log type; WARN and ERROR sit apart from the category codes 1 to
     * 8.
     */
    enum class LogType(val value: Int) {
        INFO(1),
        APP(2),
        NETWORK(3),
        ROUTE(4),
        COMPONENT(5),
        STORE(6),
        ACTION(7),
        SOCKET(8),
        WARN(100),
        ERROR(1000);

    }


    public fun log(content: String, type: LogType) {
        Logan.w(content, type.value)
    }

    public fun i(content: String) {
        log(content, LogType.INFO)
    }

    public fun s(content: String) {
        log(content, LogType.SOCKET)
    }

    public fun w(content: String) {
        log(content, LogType.WARN)
    }

    public fun e(content: String) {
        log(content, LogType.ERROR)
    }

    public fun flush() {
        Logan.f()
    }

    /**
     * Uses every date key from getLogFilesInfo, so each stored log day goes to the runnable, whose
     * listener deletes each file it reports.
     */
    public fun clear() {
        val files = getLogFilesInfo()
        val clearLog = FindLogFileRunnable()
        clearLog.setFindLogFileListener { file ->
            // 删除日志文件
            file.delete()
        }
        Logan.s(files.keys.toTypedArray(), clearLog)
    }

    public fun getLogFilesInfo(): Map<String, Long> {
        return Logan.getAllFilesInfo()
    }

    public fun getUploadFilePath(date: String, cb: FindLogFilePathCallBack) {
        val runnable = FindLogFileRunnable()
        runnable.setFindLogFileListener { logFile ->
            cb.callBack(logFile.absolutePath);
        }

        Logan.s(arrayOf(date), runnable)
    }

    /**
     *
     * url 地址
     * date 日志日期
     * appId
     * unionId 唯一id
     * callback 回调
     */
    public fun upload(
        url: String,
        date: String,
        appId: String,
        unionId: String,
        buildVersion: String,
        appVersion: String,
        callback: SendLogCallback
    ) {
        // Headers sent with the upload; deviceId comes from DeviceUtil, not from the caller.
        val header = HashMap<String, String>()
        header["fileDate"] = date
        header["appId"] = appId;
        header["unionId"] = unionId
        header["deviceId"] = DeviceUtil.getAppUniqueUUID()
        header["buildVersion"] = buildVersion
        header["appVersion"] = appVersion
        header["platform"] = "1" //平台标识，1：安卓

        val runnable = SendLogFileRunnable()
        runnable.url = url
        runnable.sendLogCallback = callback
        runnable.requestHeader = header
        Logan.s(arrayOf(date), runnable)
    }
}
