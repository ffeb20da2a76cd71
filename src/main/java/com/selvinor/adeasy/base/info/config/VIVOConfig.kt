/*
 * VIVO platform config keyed by a media id rather than an app id. addParameter forwards to
 * addInnerParameter and returns this for chaining.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class VIVOConfig : PlatformConfig() {

    companion object {
        val PARAMETER_APP_DESC = "appDesc"
    }


    var mediaID = ""

    fun addParameter(
        code: String,
        type: String
    ): VIVOConfig {
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.vivo.VIVOHandler"
    }

}
