package com.selvinor.adeasy.listener

import com.selvinor.adeasy.base.info.ADInfo

/**
 * ad listener
 */
open class AdListener() {

    /**
     * adType stays null when the no-argument constructor is used, so readers must handle null.
     */
    constructor(adType: String) : this() {
        this.adType = adType
    }

    /**
     * Every callback below has an empty body, so subclasses override only the events they need.
     */
    var adType: String? = null

    /**
     * ad loaded
     * @param isSelf is self platform
     */
    open fun onAdLoad(isSelf: Boolean, adInfo: ADInfo) {}

    /**
     * ad load failed
     * @param msg the fail description
     */
    open fun onAdLoadFail(adInfo: ADInfo? = null, msg: String?) {}

    /**
     * ad displayed
     */
    open fun onAdShow(adInfo: ADInfo) {}

    /**
     * ad display failed
     * @param msg the fail description
     */
    open fun onAdShowFail(adInfo: ADInfo? = null, msg: String?) {}

    /**
     * ad clicked
     */
    open fun onAdClick(adInfo: ADInfo) {}

    /**
     * ad closed
     * @param isReward is reward completed
     */
    open fun onAdClose(adInfo: ADInfo, isReward: Boolean) {}

    /**
     * ad has a error
     */
    open fun onAdError(adInfo: ADInfo?, msg: String?) {}

    /**
     * reward ad completed
     */
    open fun onAdRewarded(adInfo: ADInfo) {}

}
