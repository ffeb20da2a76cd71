/*
 * Callback contract for one ad's lifecycle, from load through show, reward, click and close, each
 * carrying its ADInfo; failure and error callbacks accept a null ADInfo.
 */
package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.ADInfo

interface ADHandlerListener {
    var tag: String
    fun onAdLoad(isSelf: Boolean, adInfo: ADInfo)
    fun onAdLoadFail(adInfo: ADInfo? = null, msg: String?)
    fun onAdShow(adInfo: ADInfo)
    fun onAdShowFail(adInfo: ADInfo? = null, msg: String?)
    fun onAdRewarded(adInfo: ADInfo)
    fun onAdError(adInfo: ADInfo?, msg: String?)
    fun onAdClose(adInfo: ADInfo, isReward: Boolean)
    fun onAdClick(adInfo: ADInfo)
}
