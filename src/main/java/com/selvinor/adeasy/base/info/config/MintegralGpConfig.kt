/*
 * Same shape as MintegralConfig: credentials plus ad parameters that carry a unit id. It differs
 * only in the handler class name it reports.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class MintegralGpConfig:PlatformConfig() {

    companion object {
        val PARAMETER_UNIT_ID = "unit_id"
    }

    var appKey = ""

    var appId = ""

    fun addParameter(
        code:String,
        unitId:String,
        type:String
    ):MintegralGpConfig{
        // Copies this config's current group and stores the unit id under unit_id, then registers
        // the parameter through the one-argument addParameter. The method returns this so calls
        // chain.
        AdParameter().run {
            this.code = code
            this.type = type
            this.group = this@MintegralGpConfig.group
            this.setParameter(PARAMETER_UNIT_ID,unitId)
            addParameter(this)
        }
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.mintegral.gp.MintegralHandler"
    }

}
