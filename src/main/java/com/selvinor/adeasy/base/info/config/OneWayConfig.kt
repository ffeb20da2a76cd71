/*
 * OneWay platform config with an app id. addParameter forwards to addInnerParameter and returns
 * this. Both getClassName and getNativeClassName are overridden and name two different classes in
 * the same package.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OneWayConfig : PlatformConfig() {

    var appId = ""

    fun addParameter(
        code: String,
        type: String
    ): OneWayConfig {
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.oneway.OneWayHandler"
    }

    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.oneway.NativeHandler"
    }
}
