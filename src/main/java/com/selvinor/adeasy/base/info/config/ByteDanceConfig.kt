/*
 * Config carrying an `appId` and two handler class names, a general one and a native one, plus
 * chainable code/type parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 字节跳动配置
 */
class ByteDanceConfig : PlatformConfig() {

    var appId: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.bytedance.ByteDanceHandler"
    }

    /**
     * Overrides the native handler name, so native ads are named by a separate class from
     * `getClassName`.
     */
    override fun getNativeClassName(): String {
        return "com.selvinor.adeasy.lib.bytedance.NativeHandler"
    }

    /**
     * Returns this same ByteDanceConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): ByteDanceConfig {
        addInnerParameter(code, type)
        return this
    }
}
