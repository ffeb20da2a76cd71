/*
 * Config carrying an `appId` that defaults to empty, a handler class name and chainable code/type
 * parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 小米广告配置类
 */
class MIConfig : PlatformConfig() {

    var appId = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.mi.MIHandler"
    }

    /**
     * Returns this same MIConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): MIConfig {
        addInnerParameter(code, type)
        return this
    }
}
