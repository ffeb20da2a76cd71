/*
 * Gets its ADEasyInstance in onCreate, passing itself as both context and imp, and forwards
 * create, resume, pause and destroy to it. It hands the library bannerContainer when asked, and
 * appends each imp callback to heard in arrival order. Tests compare the order of loads, shows,
 * closes and init through that list.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.imp.ADEasyActivityImp

/**
 * A game's activity, as a caller of the library: it forwards its lifecycle to ADEasy and notes
 * what the imp hears, as "event:type".
 */
class GameActivity : Activity(), ADEasyActivityImp {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adEasy: ADEasy.ADEasyInstance
    /**
     * Null offers no banner container; tests that need one set it before setup.
     */
    var bannerContainer: ViewGroup? = null
    /**
     * Entries such as "load:video" or "init", in the order the callbacks arrive.
     */
    val heard = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adEasy = ADEasy.getInstance(this, this)
        adEasy.onCreate()
    }

    override fun onResume() {
        super.onResume()
        adEasy.onResume()
    }

    override fun onPause() {
        super.onPause()
        adEasy.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adEasy.onDestroy()
    }

    override fun onCreateBanner(): ViewGroup? = bannerContainer

    /**
     * Lets the library ask whether the activity is finishing.
     */
    override fun isActivityFinish(): Boolean = isFinishing

    override fun onAdInit() {
        heard.add("init")
    }

    override fun onAdLoad(adInfo: ADInfo, isSelf: Boolean) {
        heard.add("load:${adInfo.type}")
    }

    override fun onAdError(adInfo: ADInfo?, msg: String?) {
        // adInfo may be null, which gives "error:null".
        heard.add("error:${adInfo?.type}")
    }

    override fun onAdShow(adInfo: ADInfo) {
        heard.add("show:${adInfo.type}")
    }

    override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
        heard.add("close:${adInfo.type}")
    }

    override fun onAdRewarded(adInfo: ADInfo) {
        heard.add("reward:${adInfo.type}")
    }
}
