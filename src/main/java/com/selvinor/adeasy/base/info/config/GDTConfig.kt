/*
 * Config carrying an `appId`, a channel number, interstitial video duration bounds and two handler
 * class names. A static lookup maps channel names to numbers.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 广点通的配置
 */
class GDTConfig : PlatformConfig() {

    companion object {
        /**
         * Keys are matched exactly and case-sensitively, so "MI" is found but "mi" is not.
         */
        private val ChannelNum = mapOf(
            "AppChina" to 10021,    //应用汇
            "BaiDu" to 1,           //百度
            "TouTiao" to 2,         //今日头条
            "gdt" to 3,             //广点通
            "SouGou" to 4,          //搜狗API
            "OPPO" to 6,            //OPPO
            "VIVO" to 7,            //VIVO
            "HuaWei" to 8,          //华为
            "QQ" to 9,              //QQ
            "MI" to 10,             //小米
            "JinLi" to 11,          //金立
            "MeiZu" to 13           //魅族
        )

        /**
         * Any channel that is not listed yields 999. For example, "MI" gives 10 and "Unknown"
         * gives 999.
         */
        @JvmStatic
        fun getChannelNum(channel: String): Int {
            if (ChannelNum.containsKey(channel)) {
                // The `?: 999` fallback only matters if a key maps to null, which this map never
                // does after `containsKey` succeeds.
                return ChannelNum[channel] ?: 999
            }
            return 999
        }
    }

    /**
     * Starts at 0, which is not one of the mapped channel numbers, so it is presumably set by the
     * caller, for example from `getChannelNum`.
     */
    var channelId: Int = 0
    var appId: String = ""
    /**
     * The defaults keep the maximum (30) above the minimum (15). Keep that order if either value
     * is changed.
     */
    var insMaxVideoDuration = 30
    var insMinVideoDuration = 15

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.gdt.GDTHandler"
    }

    /**
     * The native handler is named separately from the general handler returned by `getClassName`.
     */
    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.gdt.NativeHandler"
    }

    fun addParameter(code: String, type: String): GDTConfig {
        addInnerParameter(code, type)
        return this
    }
}
