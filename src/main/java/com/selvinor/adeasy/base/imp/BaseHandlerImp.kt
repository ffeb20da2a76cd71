/*
 * Defines the contract an ad handler implements so that an Activity can forward its lifecycle
 * callbacks and request ads through one object. Ads are loaded by type strings and shown, checked
 * or hidden through `AdParameter` values, and `onCreate` is the only method that receives an
 * `ADHandlerListener`. Activity results, permission results, resume, pause and `showSplash` have
 * default bodies: the callbacks do nothing and `showSplash` returns false. Implementers must
 * supply every other method.
 */
package com.selvinor.adeasy.base.imp

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.listener.ADHandlerListener

/**
 * 广告处理接口
 */
interface BaseHandlerImp {

    //广告初始化回调
    fun onCreate(activity: Activity, listener: ADHandlerListener)

    //初始化activity
    fun onInitActivity(activity: Activity)

    //activity返回结果
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    //activity权限返回结果
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    //生命周期
    fun onResume(activity: Activity) {}

    /**
     * Pausing does nothing by default, so an implementation that needs pause handling must
     * override it.
     */
    fun onPause(activity: Activity) {}

    /**
     * Unlike resume and pause, destroy has no default body, so every implementation must provide
     * its own teardown.
     */
    fun onDestroy(activity: Activity)

    //加载广告
    fun loadAd(activity: Activity, vararg types: String)

    //是否有广告
    fun hasAd(type: String): Boolean

    //展示广告
    fun showAd(activity: Activity, parameter: AdParameter): Boolean

    //展示banner
    fun showBanner(activity: Activity, parameter: AdParameter): Boolean

    //创建banner
    fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter)

    //隐藏banner
    fun hideBanner(activity: Activity)

    //显示
    fun showSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter): Boolean = false
}
