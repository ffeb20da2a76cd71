/*
 * Config that names its handler class and collects ad code/type pairs through a chainable
 * `addParameter`.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * admob配置
 */
class AdmobConfig : PlatformConfig() {

    /**
     * The handler is named by a string literal, which creates no compile-time dependency on that
     * class.
     */
    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.admob.AdMobHandler"
    }

    /**
     * Returns this same AdmobConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): AdmobConfig {
        addInnerParameter(code, type)
        return this
    }
}
