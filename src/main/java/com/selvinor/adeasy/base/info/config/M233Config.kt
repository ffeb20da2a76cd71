/*
 * Config carrying an `appId`, a handler class name and chainable code/type parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class M233Config : PlatformConfig() {

    var appId: String = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.m233.M233Handler"
    }

    /**
     * Returns this same M233Config so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): M233Config {
        addInnerParameter(code, type)
        return this
    }
}
