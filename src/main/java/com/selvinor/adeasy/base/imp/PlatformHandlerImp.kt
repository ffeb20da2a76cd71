/*
 * Defines the per-platform adapter contract: each adapter exposes its `PlatformConfig` and loads,
 * checks, shows and hides ads from an `AdParameter`. Unlike `BaseHandlerImp`, the show methods
 * return nothing, and splash display defaults to a no-op.
 */
package com.selvinor.adeasy.base.imp

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * 适配平台接口
 */
interface PlatformHandlerImp {

    //当前的配置信息
    fun getConfig(): PlatformConfig

    //广告TAG
    fun getTag(): String {
        // The tag is read from `getConfig()` on every call, so an adapter's tag always matches its
        // config's `group` unless this method is overridden.
        return getConfig().group
    }

    //加载广告
    fun onLoadAd(activity: Activity, parameter: AdParameter)

    //是否有广告
    fun onHasAd(parameter: AdParameter): Boolean

    //展示广告
    fun onShowAd(activity: Activity, parameter: AdParameter)

    //展示banner
    fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter)

    //隐藏banner
    fun onHideBanner()

    //展示闪屏
    fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}

}
