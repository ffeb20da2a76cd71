/*
 * Adapts a BaseAdHandler to the ActivityAdHandler lifecycle by forwarding each override to the
 * wrapped handler, with the activity passed up to the superclass. The lifecycle callbacks (create,
 * destroy, pause, resume, permission results) and splash display run the superclass version first
 * and then forward. Banner, load, show, has-ad and config calls skip the superclass and forward
 * only, so the superclass's own behaviour for them is never used through this wrapper.
 */
package com.selvinor.adeasy.inner.handler

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener

class AdHandlerWrapper(val handler: BaseAdHandler, activity: Activity) :
    ActivityAdHandler(activity) {

    override fun getConfig(): PlatformConfig {
        return handler.getConfig()
    }

    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        // The superclass runs before the wrapped handler, so any activity state it keeps is
        // already set when the wrapped handler's onCreate runs.
        super.onCreate(activity, listener)
        handler.onCreate(activity, listener)
    }

    /**
     * Only the wrapped handler acts here; no superclass banner logic runs.
     */
    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        handler.onCreateBanner(activity, parent, parameter)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        handler.onDestroy(activity)
    }

    override fun onHasAd(parameter: AdParameter): Boolean {
        return handler.onHasAd(parameter)
    }

    override fun onHideBanner() {
        handler.onHideBanner()
    }

    override fun onInitActivity(activity: Activity) {
        handler.onInitActivity(activity)
    }

    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        handler.onLoadAd(activity, parameter)
    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
        handler.onPause(activity)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        handler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        handler.onResume(activity)
    }

    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        handler.onShowAd(activity, parameter)
    }

    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        handler.onShowBanner(activity, parent, parameter)
    }

    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // Unlike the other ad display calls, splash also runs the superclass version, before the
        // wrapped handler.
        super.onShowSplash(activity, parent, parameter)
        handler.onShowSplash(activity, parent, parameter)
    }
}
