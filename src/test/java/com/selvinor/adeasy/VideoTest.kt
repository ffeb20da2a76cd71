/*
 * Checks rewarded video in both call forms: the lambda gets the reward flag, and an AdListener
 * hears show and then close with the reward. Each show is followed by idle so the main-looper
 * callbacks run before the checks.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.listener.AdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoTest {

    @Test
    fun rewardedVideoRewardsAndItsListenerHearsShowAndClose() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Runs the main looper so the activity's video load finishes before any show.
        idle()
        var rewarded: Boolean? = null
        // showVideo returns true when a video is ready; the reward reaches the lambda only after
        // the looper runs.
        assertTrue(activity.adEasy.showVideo { _, isReward -> rewarded = isReward })
        idle()
        assertEquals(true, rewarded)

        val heard = mutableListOf<String>()
        assertTrue(activity.adEasy.hasVideo())
        assertTrue(activity.adEasy.showVideo(object : AdListener() {
            override fun onAdShow(adInfo: ADInfo) {
                heard.add("show")
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                heard.add("close:$isReward")
            }
        }))
        idle()
        assertEquals(listOf("show", "close:true"), heard)
        // After the second show and close, a video is expected to be ready again.
        assertTrue(activity.adEasy.hasVideo())
    }
}
