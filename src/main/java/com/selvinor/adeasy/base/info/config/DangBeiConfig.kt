/*
 * Config carrying an app key and secret, both empty by default, plus a handler class name and
 * code/type parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class DangBeiConfig : PlatformConfig() {

    var appKey: String = ""
    var appSecret: String = ""


    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.dangbei.DangBeiHandler"
    }

    /**
     * Returns this typed as `PlatformConfig`, so `appKey` and `appSecret` cannot be set further
     * along a chain without a cast.
     */
    fun addParameter(code: String, type: String): PlatformConfig {
        addInnerParameter(code, type)
        return this
    }
}
