package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.listener.SplashListener

/**
 * 广告触发协议
 */
interface ADEasyADImp {

    /** 加载广告 **/
    fun loadAd(vararg types:String)

    /** 显示开屏广告 **/
    fun showSplash(viewGroup: ViewGroup, listener: SplashListener)

    /** 显示banner广告 **/
    fun showBanner() : Boolean

    /** 隐藏banner广告 **/
    fun hideBanner()

    /** 显示插屏广告 **/
    fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit = {}) : Boolean

    /** 显示原生广告 **/
    fun showNative(viewGroup: ViewGroup, tag:String, position: Int = 0) : Boolean

    /** 销毁原生广告 **/
    fun destroyNative(tag:String, position: Int)

    /** 显示插屏视频广告 **/
    fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit = {}) : Boolean

    /** 显示激励视频(可获得奖励) **/
    fun showVideo(onClose: (adInfo: ADInfo, isReward: Boolean) -> Unit = { _: ADInfo, _: Boolean -> }) : Boolean

    /** 是否有banner广告 **/
    fun hasBanner() : Boolean

    /** 是否有插屏广告 **/
    fun hasInterstitial() : Boolean

    /** 是否有插屏视频广告 **/
    fun hasInterstitialVideo() : Boolean

    /** 是否有激励视频广告 **/
    fun hasVideo() : Boolean
}
