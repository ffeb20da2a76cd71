package com.selvinor.adeasy.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.SystemClock

object ADEasyTools {

    /**
     * Shortest time, in ms, between two accepted calls of cantOnClick.
     */
    private const val CLICK_INTERVAL = 1000L
    private var lastClickTime = 0L

    /**
     * The application's meta-data value under key when it has the default's type, else the
     * default. A String default takes any value as its text, since aapt stores "123" as a number.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAppMetaData(context: Context, key: String, default: T): T {
        val value = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return default
        return when (default) {
            is String -> value.toString() as T
            is Boolean -> (value as? Boolean ?: default) as T
            is Int -> (value as? Int ?: default) as T
            else -> default
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun containsClass(name: String): Boolean {
        return try {
            Class.forName(name)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * True when called again within CLICK_INTERVAL of the last accepted call, which it then
     * ignores; false accepts this call.
     */
    fun cantOnClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
