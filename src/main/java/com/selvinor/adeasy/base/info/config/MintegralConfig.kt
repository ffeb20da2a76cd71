/*
 * Configures the Mintegral platform with app credentials and ad parameters that each carry a unit
 * id. getClassName names the handler class for this platform.
 */
package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

class MintegralConfig:PlatformConfig() {

    companion object {
        val PARAMETER_UNIT_ID = "unit_id"
    }

    var appKey = ""

    var appId = ""

    fun addParameter(
        code:String,
        unitId:String,
        type:String
    ):MintegralConfig{
        // Builds one AdParameter with this config's current group and stores the unit id under the
        // unit_id key. It then registers the parameter through the one-argument addParameter.
        AdParameter().run {
            this.code = code
            this.type = type
            this.group = this@MintegralConfig.group
            this.setParameter(PARAMETER_UNIT_ID,unitId)
            addParameter(this)
        }
        return this
    }

    override fun getClassName(): String {
        return "com.selvinor.adeasy.lib.mintegral.MintegralHandler"
    }

}
