/*
 * Checks that a platform weight of 0 keeps AdMob from being picked for any load, and that
 * restoring the weight lets an explicit load fill an interstitial.
 */
package com.selvinor.adeasy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeightTest {

    @Test
    fun platformWithWeightZeroIsNotPicked() {
        // Set before the activity starts, so its startup loads already see weight 0.
        ADEasy.changeWeight("adMob", 0)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        // No entry that the activity heard starts with "load".
        assertEquals(emptyList<String>(), activity.heard.filter { it.startsWith("load") })
        assertFalse(activity.adEasy.hasInterstitial())

        ADEasy.changeWeight("adMob", 100)
        // The load is requested explicitly after the weight is restored, and idle lets it finish.
        activity.adEasy.loadAd("ins")
        idle()
        assertTrue(activity.adEasy.hasInterstitial())
    }
}
