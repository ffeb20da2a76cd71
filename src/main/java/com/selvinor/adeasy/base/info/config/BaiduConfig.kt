/*
 * Config carrying an `appId` that defaults to empty, a handler class name and chainable code/type
 * parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 百度广告配置
 */
class BaiduConfig : PlatformConfig() {

    var appId = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.baidu.BaiduHandler"
    }

    /**
     * Returns this same BaiduConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): BaiduConfig {
        addInnerParameter(code, type)
        return this
    }
}
