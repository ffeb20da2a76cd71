/*
 * Ad lifecycle callbacks keyed by AdParameter rather than ADInfo, plus loadAd to start loading.
 */
package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.config.base.AdParameter

interface BaseAdHandlerListener {
    fun onAdLoad(parameter: AdParameter)
    fun onAdLoadFail(parameter: AdParameter, msg: String?)
    fun onAdShow(parameter: AdParameter)
    /**
     * Has an empty default body, so implementers override it only when they want the ad id and
     * platform.
     */
    fun onAdShow(parameter: AdParameter, adId: String?, adPlatform: String?) {}
    fun onAdShowFail(parameter: AdParameter, msg: String?)
    fun onAdRewarded(parameter: AdParameter)
    fun onAdError(parameter: AdParameter?, msg: String?)
    fun onAdClose(parameter: AdParameter, isReward: Boolean)
    fun onAdClick(parameter: AdParameter)
    fun loadAd()
}
