/*
 * Covers one interstitial show with its close and reload. It also covers the rules that
 * canShowInterstitial and auto-show apply: the step counter, the level offset, a one-time skip,
 * the time interval, and the wait after a closed video set by afVideoTime.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {

    @Test
    fun showInterstitialClosesOnceAndLoadsAgain() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        val closed = mutableListOf<ADInfo>()
        // The close callback receives the closed ad's info. After idle the handler has also
        // reloaded, so hasInterstitial holds again.
        assertTrue(activity.adEasy.showInterstitial { closed.add(it) })
        idle()
        assertEquals(listOf("ins"), closed.map { it.type })
        // The reload is heard after the close, not before.
        assertEquals(listOf("show:ins", "close:ins", "load:ins"), activity.heard.takeLast(3))
        assertTrue(activity.adEasy.hasInterstitial())
    }

    @Test
    fun autoShowFollowsStepIntervalOffsetSkipAndVideoRules() {
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val adEasy = controller.get().adEasy
        idle()
        val insCtrl = ADEasy.configManager.getInsCtrlManager()

        insCtrl.setStep(1)
        assertFalse("the step counts up first", adEasy.canShowInterstitial())
        assertTrue(adEasy.canShowInterstitial())
        // Each rule is reset after its check so that it doesn't gate the next one.
        insCtrl.setStep(0)

        insCtrl.setOffset(1)
        assertFalse("level 0 is below offset 1", adEasy.canShowInterstitial())
        insCtrl.setOffset(0)

        // canShowInterstitial only reads the skip: it refuses here, and the skip still blocks the
        // first auto-show below.
        adEasy.notShowInterstitialOnce()
        assertFalse(adEasy.canShowInterstitial())

        // on resume the skip is spent, then the next resume shows one
        adEasy.isAutoShowInterstitial(true)
        controller.pause().resume()
        idle()
        assertFalse(controller.get().heard.contains("show:ins"))
        controller.pause().resume()
        idle()
        assertTrue(controller.get().heard.contains("close:ins"))

        // Auto-show has just shown one, so a 60000 ms interval refuses; 0 removes the wait.
        ADEasy.setInterstitialTime(60000)
        assertFalse("within the interval", adEasy.canShowInterstitial())
        ADEasy.setInterstitialTime(0)
        assertTrue(adEasy.canShowInterstitial())

        // a closed rewarded video allows the next one only afVideoTime later, where it is set
        assertTrue(adEasy.showVideo())
        idle()
        assertTrue(adEasy.canShowInterstitial())
        // Set straight on the config object, which the check reads when called; with 0, the first
        // closed video blocked nothing.
        AdConfig.getAdConfig().insCtrl.afVideoTime = 10000
        assertTrue(adEasy.showVideo())
        idle()
        assertFalse(adEasy.canShowInterstitial())
    }
}
