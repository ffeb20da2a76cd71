/*
 * Config carrying an `appId`, a handler class name and chainable code/type parameters.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class Au4399Config : PlatformConfig() {

    var appId = ""

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.au4399.AdHandler"
    }

    /**
     * Returns this same Au4399Config so that several calls can be chained.
     */
    fun addParameter(code: String, type: String): Au4399Config {
        addInnerParameter(code, type)
        return this
    }
}
