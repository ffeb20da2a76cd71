/*
 * Thin wrapper over android.util.Log: every public method goes through logInChunks, which drops
 * all output unless setDebug(true) has been called. Messages are written under a tag built from
 * VERSION_NAME, and those longer than 16,384 characters are split into consecutive pieces.
 */
package com.selvinor.adeasy.base.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object ADEasyLogUtil {

    private const val TYPE_I = 0
    private const val TYPE_E = 1
    private const val TYPE_W = 2
    private const val TYPE_V = 3
    private const val TYPE_D = 4

    var VERSION_NAME: String = ""
        set(value) {
            field = value
            TAG = "ADEasyLog-" + VERSION_NAME
        }

    private var TAG = "ADEasyLog-" + VERSION_NAME
    private var IS_DEBUG = false

    @JvmStatic
    fun d(log: String) {
        logInChunks(log, TYPE_D)
    }

    @JvmStatic
    fun e(log: String) {
        logInChunks(log, TYPE_E)
    }

    @JvmStatic
    fun exception(e: Exception) {
        logInChunks(getStackTrace(e), TYPE_E)
    }

    @JvmStatic
    fun i(log: String) {
        logInChunks(log, TYPE_I)
    }

    fun setDebug(isDebug: Boolean) {
        IS_DEBUG = isDebug
    }

    /**
     * A type value outside the five constants produces no output.
     */
    private fun log(log: String, type: Int) {
        when (type) {
            TYPE_E -> Log.e(TAG, log)
            TYPE_W -> Log.w(TAG, log)
            TYPE_V -> Log.v(TAG, log)
            TYPE_D -> Log.d(TAG, log)
            TYPE_I -> Log.i(TAG, log)
        }
    }

    private fun logInChunks(logs: String, type: Int) {
        // Checked first so a disabled logger does no chunking work.
        if (!IS_DEBUG) {
            return
        }
        // Long messages are split into chunks so logcat does not truncate them
        val lengthLimit = 16 * 1024
        val length = logs.length
        if (length > lengthLimit) {
            var index = 0
            while (index < length) {
                // The last chunk takes only the remainder; for example, 40,000 characters are
                // logged as 16,384, 16,384 and 7,232.
                val nextLength = if (index + lengthLimit <= length) lengthLimit
                else (length - index)

                val nextIndex = index + nextLength
                val log = if (nextIndex <= length) logs.substring(index, nextIndex)
                else logs.substring(index, length)
                log(log, type)
                index = nextIndex
            }
        } else {
            log(logs, type)
        }
    }

    @JvmStatic
    fun v(log: String) {
        logInChunks(log, TYPE_V)
    }

    @JvmStatic
    fun w(log: String) {
        logInChunks(log, TYPE_W)
    }

    /**
     * Captures what printStackTrace would print into a string, which exception() then logs as an
     * error.
     */
    fun getStackTrace(aThrowable: Throwable): String {
        val result = StringWriter()
        aThrowable.printStackTrace(PrintWriter(result))
        return result.toString()
    }
}
