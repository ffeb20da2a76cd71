/*
 * Config that names its handler class and collects ad code/type pairs through a chainable
 * `addParameter`.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Facebook配置
 */
class FacebookConfig : PlatformConfig() {

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.facebook.FacebookHandler"
    }

    /**
     * Returns this same FacebookConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): FacebookConfig {
        addInnerParameter(code, type)
        return this
    }
}
