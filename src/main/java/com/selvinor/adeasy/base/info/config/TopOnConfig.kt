/*
 * TopOn platform config with an app id and an app key. addParameter delegates to addInnerParameter
 * and returns this so calls chain.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class TopOnConfig : PlatformConfig() {

    /**
     * Declared const, so these key strings are inlined at compile time wherever they are used.
     */
    companion object {
        const val PARAMETER_GDT_APP_ID = "gdt_app_id"
        const val PARAMETER_GDT_SOURCE_ID = "gdt_source_id"
        const val PARAMETER_GDT_Unit_ID = "gdt_unit_id"
    }

    var appId = ""
    var appKey = ""

    fun addParameter(
        code:String,
        type: String
    ):TopOnConfig{
        addInnerParameter(code,type)
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.topon.AdHandler"
    }

}
