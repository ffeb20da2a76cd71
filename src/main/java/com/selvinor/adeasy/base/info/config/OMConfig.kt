/*
 * Holds an app key for the platform whose handler class getClassName reports. addParameter
 * delegates to addInnerParameter and returns this so calls chain.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class OMConfig : PlatformConfig() {

    var appKey = ""

    fun addParameter(
        code:String,
        type:String
    ):OMConfig{
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.open.mediation.OMHandler"
    }
}
