/*
 * Runs HTTP GET requests on a cached thread pool and passes a parsed result to a caller-supplied
 * consumer, which runs on that pool thread rather than the caller's. Both public methods hand the
 * actual request to apiGetRequest. They then pass on the data only when the JSON envelope's code
 * is 0; otherwise the IP lookup gives the consumer an empty string and the config lookup gives it
 * null.
 */
package com.briralor

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object LogRequest {

    @JvmStatic
    fun getIPAddressAsync(consumer: Utils.Consumer<String?>) {
        ThreadUtils.getCachedPool().execute {
            // The briralor.ipUrl system property overrides the built-in endpoint.
            val responseIP = apiGetRequest(
                System.getProperty("briralor.ipUrl", "https://app-center.example/common/ip"),
                null,
                object : TypeToken<Response<IPAddress>>() {})
            val ip: String? = if (responseIP?.code == 0) {
                responseIP.data?.ip
            } else null
            // A null or empty ip, including one from a failed request, is passed on as an empty
            // string, so this consumer never receives null.
            if (!ip.isNullOrEmpty()) {
                consumer.accept(ip)
            } else {
                consumer.accept("")
            }
        }
    }

    @JvmStatic
    fun getAliyunConfig(config: InitConfig, consumer: Utils.Consumer<AliyunConfig?>) {
        ThreadUtils.getCachedPool().execute {
            // A null appCenter is interpolated as the text null, which gives a URL with no
            // protocol; the request then fails and the consumer receives null.
            val url = "${config.appCenter}/event-log/config"
            val header = mutableMapOf<String, String>()
            if (!config.appId.isNullOrEmpty()) {
                header["zp_app_id"] = config.appId!!
            }
            val response = apiGetRequest(
                url,
                header,
                object : TypeToken<Response<AliyunConfig>>() {})
            if (response?.code == 0) {
                consumer.accept(response.data)
            } else {
                consumer.accept(null)
            }
        }
    }

    /**
     * Returns null on any exception, such as a malformed URL, a connect or read timeout of 8
     * seconds each, or an error HTTP status that makes inputStream throw; JSON that cannot be
     * mapped to the type also yields no result.
     */
    private fun <T> apiGetRequest(url: String, header: Map<String, String>?, type: TypeToken<T>): T? {
        var httpURLConnection: HttpURLConnection? = null
        var reader: BufferedReader? = null
        try {
            httpURLConnection = URL(url).openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "GET"
            httpURLConnection.connectTimeout = 8000
            httpURLConnection.readTimeout = 8000
            if (header != null) {
                for ((key, value) in header) {
                    httpURLConnection.setRequestProperty(key, value)
                }
            }
            reader = BufferedReader(InputStreamReader(httpURLConnection.inputStream))
            val response = StringBuilder()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                response.append(line)
            }
            return GsonUtils.fromJson(response.toString(), type.type)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Disconnect still runs if closing the reader threw, because that IOException is
            // caught just above.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect()
            }
        }
        return null
    }

    /**
     * JSON envelope used by both endpoints; a code of 0 means success, and any other value,
     * including null, is treated as failure.
     */
    private class Response<T> {
        var code: Int? = null
        var data: T? = null
    }

    private class IPAddress {
        var ip: String? = null
    }

}
