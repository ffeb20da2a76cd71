/*
 * Config that exposes parameter key names for banner size, a handler class name and chainable
 * code/type parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 华为广告配置文件
 */
class HuaweiConfig : PlatformConfig() {

    /**
     * These keys are vars with private setters, so other code can read them but cannot reassign
     * them.
     */
    companion object {
        var PARAMETER_BANNER_WIDTH = "bannerWidth"
            private set
        var PARAMETER_BANNER_HEIGHT = "bannerHeight"
            private set
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.huawei.HuaweiHandler"
    }

    /**
     * Returns this same HuaweiConfig so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): HuaweiConfig {
        addInnerParameter(code, type)
        return this
    }
}
