/*
 * Wraps the "ad_easy" SharedPreferences with an in-memory map; init must be called before any read
 * or write, or the lateinit prefs throws.
 */
package com.selvinor.adeasy.inner.identity

import android.content.Context
import android.content.SharedPreferences

object PrefsCache {
    private lateinit var prefs: SharedPreferences
    private val memoryCache = LinkedHashMap<String, Any>()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("ad_easy", Context.MODE_PRIVATE)
    }

    private fun getCached(key: String): Any? {
        return memoryCache[key]
    }

    private fun putCached(key: String, value: Any?) {
        if (value != null) {
            memoryCache[key] = value
        } else {
            memoryCache.remove(key)
        }
    }

    fun getString(key: String, default: String?): String? {
        // Null is never cached, but a default returned by prefs is: with key k absent,
        // getString(k, "a") caches "a", so getString(k, "b") then returns "a".
        var value = getCached(key) as String?
        if (value == null) {
            value = prefs.getString(key, default)
            putCached(key, value)
        }
        return value
    }

    fun putString(key: String, value: String?) {
        // The cache is updated first, so reads see the value while apply() persists it
        // asynchronously.
        putCached(key, value)
        val edit = prefs.edit()
        edit.putString(key, value)
        edit.apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        // This reads prefs directly and does not consult the entry that putBoolean caches.
        return prefs.getBoolean(key, default)
    }

    fun putBoolean(key: String, value: Boolean) {
        putCached(key, value)
        val edit = prefs.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }
}
