package com.selvinor.adeasy.lib.gdt

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * A test's second platform under the class name that GDTConfig gives (the real adapter belongs
 * to another platform and is not in this tree): each load fails with no fill, and it notes each
 * code it is asked to have an ad for.
 */
class GDTHandler : BaseAdHandler() {
    companion object {
        val asked = mutableListOf<String>()

        @JvmStatic
        fun init(app: Application) {}
    }

    override fun getConfig(): PlatformConfig = adConfig.toGDTConfig()

    override fun onHasAd(parameter: AdParameter): Boolean {
        asked.add(parameter.code)
        return false
    }

    override fun onInitActivity(activity: Activity) {}
    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        listener.onAdLoadFail(parameter, "no fill")
    }
    override fun onShowAd(activity: Activity, parameter: AdParameter) {}
    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}
    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}
    override fun onHideBanner() {}
    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {}
}
