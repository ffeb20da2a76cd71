/*
 * Both POST and GET go through request. It opens the connection and sets the timeouts, applies the
 * method's own setup, and reads the body as UTF-8 only when the status is 200. Null can mean a
 * failed connection, a timeout or a non-200 status, and callers can't tell which.
 */
package com.selvinor.adeasy.inner.identity

import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking HTTP calls for background threads. Each returns the response body, or null when the
 * server cannot be reached or answers with an error status.
 */
object HttpUtil {

    /**
     * In milliseconds, used for both the connect timeout and the read timeout.
     */
    private const val TIMEOUT = 10000

    fun post(url: String, json: String): String? {
        return request(url) {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The header has to be set before the body is written, because opening the output
            // stream connects. Closing the stream ends the body.
            outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
        }
    }

    fun get(url: String): String? {
        return request(url) { requestMethod = "GET" }
    }

    private fun request(url: String, prepare: HttpURLConnection.() -> Unit): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.prepare()
            // Reading responseCode completes the call. Any other status, even another 2xx such as
            // 204, gives null.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                ADEasyLogUtil.w("[HttpUtil]:$url answered ${connection.responseCode}")
                null
            } else {
                connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            }
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            null
        } finally {
            // Runs on every path, including after an exception. The connection is null only when
            // opening it failed.
            connection?.disconnect()
        }
    }
}
