/*
 * Under InsVideoApp, shows an interstitial video, which closes and loads again. Plain interstitial
 * checks count that video only once isMergeInterstitial is set, and showInterstitial then shows it
 * as well.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = InsVideoApp::class)
class InterstitialVideoTest {

    @Test
    fun interstitialVideoShowsAndMergedInterstitialsTakeIt() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        val closed = mutableListOf<ADInfo>()
        assertTrue(activity.adEasy.showInterstitialVideo { closed.add(it) })
        idle()
        assertEquals(listOf("ins_video"), closed.map { it.type })
        assertTrue(activity.adEasy.hasInterstitialVideo())

        // Before merging, the loaded interstitial video doesn't count as an interstitial.
        assertFalse(activity.adEasy.hasInterstitial())
        ADEasy.configManager.getBaseCtrlManager().setIsMergeInterstitial(true)
        assertTrue(activity.adEasy.hasInterstitial())
        assertTrue(activity.adEasy.showInterstitial { closed.add(it) })
        idle()
        assertEquals(listOf("ins_video", "ins_video"), closed.map { it.type })
    }
}
