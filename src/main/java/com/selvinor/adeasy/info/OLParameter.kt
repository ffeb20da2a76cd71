/*
 * Wraps one nullable parameter string and reads it as a typed value with a caller default. Each
 * getter returns def when the string is null or empty, and the number getters log the parse
 * exception and return def.
 */
package com.selvinor.adeasy.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * 动态参数
 */
class OLParameter(val value: String?) {

    fun getString(def: String?): String? {
        if (value.isNullOrEmpty()) {
            return def
        }
        return value
    }

    /**
     * toBoolean matches "true" ignoring case and gives false for any other text, so "1" yields
     * false, not def.
     */
    fun getBoolean(def: Boolean): Boolean {
        if (value.isNullOrEmpty()) {
            return def
        }
        var result = def
        try {
            result = value.toBoolean()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return result
    }

    /**
     * "12" yields 12, while "12.5" or "abc" throws NumberFormatException, so def comes back.
     */
    fun getInt(def: Int): Int {
        if (value.isNullOrEmpty()) {
            return def
        }
        var result = def
        try {
            result = value.toInt()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return result
    }

    fun getFloat(def: Float): Float {
        if (value.isNullOrEmpty()) {
            return def
        }
        var result = def
        try {
            result = value.toFloat()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return result
    }

    fun getLong(def: Long): Long {
       if (value.isNullOrEmpty()) {
            return def
        }
        var result = def
        try {
            result = value.toLong()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }
        return result
    }

    /**
     * Reified T lets the TypeToken capture a generic type such as List<String>. An empty string
     * returns def, but malformed JSON returns null.
     */
    inline fun <reified T> getFromJson(def: T?) : T? {
        if (this.value.isNullOrEmpty()) {
            return def
        }
        return try {
            Gson().fromJson<T>(this.value, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
