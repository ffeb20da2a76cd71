/*
 * Under LateApp the activity is built before ADEasy.init. Nothing is heard or loaded until init
 * runs; after it, the calls made earlier take effect, and the loads are reported before the init
 * callback. Destroying both activities must clear the handlers, and closeAD must stop auto-show on
 * resume.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.activity.AdActivity
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.inner.adevent.AdEventDao
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.listener.AdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LateApp::class)
class LifecycleTest {

    @Test
    fun callsBeforeInitAreReplayedThenAdsLoadDestroyTearsDownAndCloseADStops() {
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val activity = controller.get()
        idle()
        assertTrue(activity.heard.isEmpty())
        assertFalse(activity.adEasy.hasVideo())

        val typedLoads = mutableListOf<String>()
        // Added before init; it must hear only the video load, with its code.
        activity.adEasy.ADPrivateListener().addAdListener(object : AdListener("video") {
            override fun onAdLoad(isSelf: Boolean, adInfo: ADInfo) {
                typedLoads.add(adInfo.code!!)
            }
        })

        val app = RuntimeEnvironment.getApplication() as LateApp
        ADEasy.init(app, app)
        idle()
        assertEquals(listOf("video-1"), typedLoads)
        // Loads are heard before init, video first.
        assertEquals(listOf("load:video", "load:ins", "init"), activity.heard)
        assertTrue(activity.adEasy.hasInterstitial())
        assertTrue(activity.adEasy.hasVideo())
        // Each type records both a loadAd and an onAdLoad event; containsAll allows other events
        // beside them.
        val events = AdEventDao.getPendingEvents().map { "${it.event}:${it.adType}" }
        assertTrue(events.containsAll(listOf("loadAd:video", "onAdLoad:video", "loadAd:ins", "onAdLoad:ins")))

        // the older activity goes first, then the one on top: no handler of either stays
        val top = Robolectric.buildActivity(AdActivity::class.java).setup()
        controller.pause().stop().destroy()
        top.pause().stop().destroy()
        assertNull(ActivityAdHandler.findHandler("adMob"))
        assertEquals(0, ActivityAdHandler.countAds("video"))

        // closeAD: the resume no longer reaches the ad manager, so no auto interstitial is shown
        val next = Robolectric.buildActivity(GameActivity::class.java).setup()
        idle()
        assertTrue(next.get().adEasy.hasInterstitial())
        // closeAD comes first and an interstitial is loaded, so only closeAD keeps the auto-show
        // from running.
        next.get().adEasy.closeAD()
        next.get().adEasy.isAutoShowInterstitial(true)
        next.pause().resume()
        idle()
        assertFalse(next.get().heard.contains("show:ins"))
    }
}
