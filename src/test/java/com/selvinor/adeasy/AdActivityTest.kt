package com.selvinor.adeasy

import android.os.SystemClock
import com.selvinor.adeasy.activity.AdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdActivityTest {

    @Test
    fun adActivityShowsTheVideoWhenItLoadsAndCallsBackOnClose() {
        assertFalse(AdActivity.hasVideo())
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val results = mutableListOf<Pair<Boolean, Boolean>>()
        AdActivity.showVideo(game) { closed, rewarded -> results.add(closed to rewarded) }
        AdActivity.showVideo(game) { _, _ -> results.add(false to false) }
        val intent = shadowOf(game).nextStartedActivity
        assertNull("a second call so soon starts nothing", shadowOf(game).nextStartedActivity)

        // the AdActivity's own handler has no ad yet: it shows the one that its load brings
        val controller = Robolectric.buildActivity(AdActivity::class.java, intent).setup()
        controller.windowFocusChanged(true)
        idle()
        assertEquals(listOf(true to true), results)
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack)

        // a later launch reaches the same AdActivity, whose reloaded ad is shown at once
        SystemClock.sleep(1500)
        AdActivity.showVideo(game) { closed, rewarded -> results.add(closed to rewarded) }
        controller.newIntent(shadowOf(game).nextStartedActivity)
        idle()
        assertEquals(listOf(true to true, true to true), results)
    }

    @Test
    fun adActivityWithNoAdMovesItsTaskBackAfterTheWaitTime() {
        SystemClock.sleep(1500) // past the double-tap window of the other test's call
        ADEasy.configManager.getVideoCtrlManager().setSwitch(false)
        AdActivity.setWaitTime(2000)
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        AdActivity.showVideo(game) { _, _ -> }
        val controller = Robolectric.buildActivity(AdActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val adActivity = controller.get()
        idle(1500)
        assertFalse(shadowOf(adActivity).isTaskMovedToBack)
        // leaving the screen and coming back before an ad loads starts the wait again
        controller.pause().resume()
        idle(1500)
        assertFalse(shadowOf(adActivity).isTaskMovedToBack)
        idle(1000)
        assertTrue(shadowOf(adActivity).isTaskMovedToBack)
    }
}
