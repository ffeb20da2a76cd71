/*
 * Vungle platform config with an app id. addParameter forwards to addInnerParameter and returns
 * this, and getClassName names the handler.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class VungleConfig : PlatformConfig() {

    var appId = ""

    fun addParameter(
        code:String,
        type:String
    ):VungleConfig{
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.vungle.VungleHandler"
    }

}
