/*
 * Describes one ad placement by code and type, with weight 1 by default and an optional string map
 * that setParameter creates on first use.
 */
package com.selvinor.adeasy.base.info.config.base

/**
 * 广告方案
 */
class AdParameter : Weight() {
    var name: String? = null
    var code = ""
    var type: String = "video"

    var parameter: MutableMap<String, String>? = null
    override var weight: Int = 1


    /**
     * Returns def when the map is null, is empty, or lacks the key.
     */
    fun getParameter(key:String,def:String?):String?{
        return if(parameter.isNullOrEmpty()){
            def
        }else{
            parameter?.get(key) ?: def
        }
    }

    fun setParameter(key: String, value:String){
        if(parameter==null){
            parameter = mutableMapOf()
        }
        parameter?.put(key,value)
    }

}
