/*
 * Unity platform config holding an app id. addParameter forwards code and type to
 * addInnerParameter and returns this so calls can be chained.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class UnityConfig : PlatformConfig() {

    var appId = ""

    fun addParameter(
        code:String,
        type:String
    ):UnityConfig{
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.unity.UnityHandler"
    }
}
