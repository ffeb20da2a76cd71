/*
 * Yomob platform config holding an app id and a nullable channel, plus a fixed lookup from channel
 * names to channel number strings. addParameter forwards to addInnerParameter and returns this for
 * chaining.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class YomobConfig : PlatformConfig() {

    var appId = ""
    var channel: String? = ""

    companion object {
        private val ChannelNum = mapOf(
            "Ali" to "10037",
            "AppChina" to "10021",
            "BaiDu" to "10041",
            "Cool" to "10054",
            "Google" to "10035",
            "HuaWei" to "10029",
            "MI" to "10009",
            "360" to "10010",
            "PP" to "10003",
            "QQ" to "10040",
            "TapTap" to "10053",
            "WanDouJia" to "10037",
            "ZS91" to "10004",
        )

        /**
         * Uses an exact, case-sensitive key match. "HuaWei" returns its mapped string, while
         * "huawei" or any unlisted name returns null. No default value is substituted.
         */
        fun getChannelNum(channel: String): String? {
            return if (ChannelNum.containsKey(channel)) {
                ChannelNum[channel]
            } else {
                null
            }
        }
    }

    fun addParameter(
        code:String,
        type:String
    ):YomobConfig{
        addInnerParameter(code,type)
        return this
    }

    /**
     * Unlike the other configs, this names a class outside com.selvinor.adeasy.lib.
     */
    override fun getClassName(): String {
        return "com.soulgame.sgsdk.tgsdklib.TGSDK"
    }

}
