/*
 * OPPO platform config holding an app id. Each addParameter call goes through addInnerParameter
 * and returns this for chaining.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OPPOConfig : PlatformConfig() {

    companion object {
        val PARAMETER_APP_DESC = "appDesc"
    }


    var appId = ""

    fun addParameter(
        code: String,
        type: String
    ): OPPOConfig {
        addInnerParameter(code,type)
        return this
    }

    /**
     * Returns a fully qualified handler class name as a plain string.
     */
    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.oppo.OPPOHandler"
    }
}
