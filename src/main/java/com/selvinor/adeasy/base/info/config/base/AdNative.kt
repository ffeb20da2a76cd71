/*
 * Groups AdParameter entries, appended in order with no weight or duplicate check, under a name, a
 * tag and a default weight of 1.
 */
package com.selvinor.adeasy.base.info.config.base

/**
 * 广告方案
 */
class AdNative : Weight() {
    var name: String? = null
    var tag = "any"
    val parameterList = mutableListOf<AdParameter>()
    override var weight: Int = 1

    /**
     * 添加一个广告平台
     */
    fun addParameter(parameter: AdParameter) {
        parameterList.add(parameter)
    }


}
