/*
 * Uploads a log file as the raw body of an HTTP POST and reports the status and body to a
 * callback. The url and requestHeader are read inside the try, so leaving either unset becomes a
 * -1 failure. An unset sendLogCallback throws instead.
 */
package com.galsaro

import com.dianping.logan.SendLogCallback
import com.dianping.logan.SendLogRunnable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class SendLogFileRunnable : SendLogRunnable() {

    lateinit var url: String
    lateinit var requestHeader: Map<String, String>
    lateinit var sendLogCallback: SendLogCallback

    override fun sendLog(logFile: File) {
        val (code, data) = try {
            val builder = Request.Builder()
                .url(url)
                .post(logFile.asRequestBody("application/octet-stream".toMediaType()))
            for ((name, value) in requestHeader) {
                builder.header(name, value)
            }
            // execute is synchronous, so sendLog blocks its thread until the server answers. use
            // closes the response once its body is read.
            OkHttpClient().newCall(builder.build()).execute().use { response ->
                response.code to response.body!!.bytes()
            }
        } catch (e: Exception) {
            // A refused connection or a bad URL is answered as a failed upload, with its message.
            -1 to (e.message ?: e.toString()).toByteArray()
        }
        sendLogCallback.onLogUpload(code, data)
    }
}
