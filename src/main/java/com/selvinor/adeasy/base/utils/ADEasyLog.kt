/*
 * Category-tagged logging: each instance carries one numeric type, and its log methods forward to
 * ADEasyLogUtil only when that type is in the shared filter list. The companion holds state shared
 * by every instance, the filter list and the detail level, which setFilterType, addFilterType and
 * setDetailLevel change at runtime. By default only the activity-life, call-method and call-back
 * types are emitted. Structured log calls build their text through getLogStr, whose output grows
 * with the detail level.
 */
package com.selvinor.adeasy.base.utils

import androidx.annotation.Keep
import com.google.gson.Gson
import com.selvinor.adeasy.base.info.ADInfo

class ADEasyLog private constructor(
    private val type: Int
) {

    /**
     * Builds "[type][activityTag]:[method]", appends the ad group and type at level 1 or above,
     * and the whole ADInfo as Gson JSON only when the level is exactly 2; a non-null result
     * follows after a colon. Example: type 1, tag "Main", method "show", no ad info and result
     * true gives "[1][Main]:[show]:true".
     */
    fun getLogStr(
        activityTag: String,
        method: String,
        adInfo: ADInfo? = null,
        result: Any? = null
    ): String {
        var logInfo = "[$type][$activityTag]:[$method]"
        if (adInfo != null && level >= DETAIL_LEVEL_1) {
            logInfo += ":[" + adInfo.group + "][" + adInfo.type + "]"
            if (level == DETAIL_LEVEL_2) {
                logInfo += "\n" + Gson().toJson(adInfo)
            }
        }
        if (result != null) {
            logInfo += ":" + result
        }
        return logInfo
    }

    fun logError(msg: String) {
        // The filter is checked in each log method, not in getLogStr, so calling getLogStr
        // directly builds the string whatever the type.
        if (typeArray.contains(type)) {
            ADEasyLogUtil.e("[$type]$msg")
        }
    }

    fun logError(
        activityTag: String,
        method: String,
        adInfo: ADInfo? = null,
        result: Any? = null
    ) {
        if (typeArray.contains(type)) {
            ADEasyLogUtil.e(getLogStr(activityTag, method, adInfo, result))
        }
    }

    fun logInfo(msg: String) {
        if (typeArray.contains(type)) {
            ADEasyLogUtil.i("[$type]$msg")
        }
    }

    fun logInfo(
        activityTag: String,
        method: String,
        adInfo: ADInfo? = null,
        result: Any? = null
    ) {
        if (typeArray.contains(type)) {
            ADEasyLogUtil.i(getLogStr(activityTag, method, adInfo, result))
        }
    }

    fun logWarning(msg: String) {
        if (typeArray.contains(type)) {
            ADEasyLogUtil.w("[$type]$msg")
        }
    }

    fun logWarning(
        activityTag: String,
        method: String,
        adInfo: ADInfo? = null,
        result: Any? = null
    ) {
        if (typeArray.contains(type)) {
            ADEasyLogUtil.w(
                getLogStr(
                    activityTag,
                    method,
                    adInfo,
                    result
                )
            )
        }
    }

    companion object {

        /**
         * Category codes, grouped by range: core ADEasy types, system, per-platform handlers,
         * native, tools and private.
         */
        const val TYPE_ADEASY_ACTIVITY_LIFE = 0
        const val TYPE_ADEASY_CALL_METHOD = 1
        const val TYPE_ADEASY_CALL_BACK = 2
        const val TYPE_ADEASY_REPEATED = 3
        const val TYPE_ADEASY_DETAILED_STEPS = 4

        const val TYPE_SYS_TASK_CONSOLE = 100
        const val TYPE_SYS_AD_ASSIGN = 101

        const val TYPE_HANDLER_BASE = 200
        const val TYPE_HANDLER_ADMOB = 201
        const val TYPE_HANDLER_FACEBOOK = 202
        const val TYPE_HANDLER_BYTE_DANCE = 213
        const val TYPE_HANDLER_GDT = 203
        const val TYPE_HANDLER_MI = 204
        const val TYPE_HANDLER_OPPO = 205
        const val TYPE_HANDLER_YOMOB = 206
        const val TYPE_HANDLER_UNITY = 207
        const val TYPE_HANDLER_VIVO = 208
        const val TYPE_HANDLER_VUNGLE = 209
        const val TYPE_HANDLER_DANGBEI = 210
        const val TYPE_HANDLER_OMSDK = 211
        const val TYPE_HANDLER_TOP_ON = 212

        const val TYPE_NATIVE_HANDLER = 401

        const val TYPE_TOOLS_UMENG = 301
        const val TYPE_TOOLS_EVENT = 302

        const val TYPE_PRIVATE_USER_ID = 1001

        /**
         * Shared by all instances; setDetailLevel accepts any Int, and level 0 leaves ad info out
         * entirely.
         */
        private var level = DETAIL_LEVEL_1
        /**
         * Only types listed here are written; calls from instances of any other type are silently
         * dropped.
         */
        private var typeArray: MutableList<Int> = mutableListOf(
            TYPE_ADEASY_ACTIVITY_LIFE,
            TYPE_ADEASY_CALL_METHOD,
            TYPE_ADEASY_CALL_BACK
        )

        fun create(
            type: Int
        ): ADEasyLog {
            return ADEasyLog(type)
        }

        const val DETAIL_LEVEL_0 = 0

        const val DETAIL_LEVEL_1 = 1

        const val DETAIL_LEVEL_2 = 2


        @JvmStatic
        @Keep
        fun setFilterType(vararg types: Int) {
            // An empty argument list keeps the current filter instead of emptying it.
            if (types.isNotEmpty()) {
                typeArray.clear()
                for (t in types) {
                    typeArray.add(t)
                }
            }
        }

        @JvmStatic
        @Keep
        fun addFilterType(vararg types: Int) {
            for (t in types) {
                // Skips types already present, so repeated calls add no duplicate entries.
                if (!typeArray.contains(t)) {
                    typeArray.add(t)
                }
            }
        }

        @JvmStatic
        @Keep
        fun setDetailLevel(level: Int) {
            this.level = level
        }
    }
}
