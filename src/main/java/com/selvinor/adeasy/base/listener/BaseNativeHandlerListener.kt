/*
 * Native-ad lifecycle callbacks keyed by AdParameter; unlike BaseAdHandlerListener there is no
 * reward callback or loadAd, and onAdError takes a non-null parameter.
 */
package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.config.base.AdParameter

interface BaseNativeHandlerListener {
    fun onAdLoad(parameter: AdParameter)
    fun onAdLoadFail(parameter: AdParameter, msg: String?)
    fun onAdShow(parameter: AdParameter)
    fun onAdShowFail(parameter: AdParameter, msg: String?)
    fun onAdError(parameter: AdParameter, msg: String?)
    fun onAdClose(parameter: AdParameter, isReward: Boolean)
    fun onAdClick(parameter: AdParameter)
}
