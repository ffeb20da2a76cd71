package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo

/**
 * Activity相关
 */
interface ADEasyActivityImp {

    /** banner容器 **/
    fun onCreateBanner() : ViewGroup?

    /** 当前context是否已被销毁 **/
    fun isActivityFinish(): Boolean

    /** 广告初始完毕 **/
    fun onAdInit() {}

    /** 广告加载完毕 **/
    fun onAdLoad(adInfo: ADInfo, isSelf: Boolean) {}

    /** 广告错误 **/
    fun onAdError(adInfo: ADInfo?, msg: String?) {}

    /** 广告显示 **/
    fun onAdShow(adInfo: ADInfo) {}

    /** 广告点击 **/
    fun onAdClick(adInfo: ADInfo) {}

    /** 广告被关闭 **/
    fun onAdClose(adInfo: ADInfo, isReward: Boolean) {}

    /** 广告奖励 **/
    fun onAdRewarded(adInfo: ADInfo) {}
}
