/*
 * Under TwoVideoApp, sets the video maxFill to 1 before any activity exists. It then checks that
 * only one video ad is held and only one video load is heard.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TwoVideoApp::class)
class AdMobFillTest {

    @Test
    fun secondVideoLoadIsDroppedOnceMaxFillIsReached() {
        // Set before the activity is built so that the first round of loads already sees the
        // limit.
        ADEasy.configManager.getVideoCtrlManager().setMaxFill(1)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()

        assertEquals(1, ActivityAdHandler.countAds("video"))
        assertEquals(listOf("load:video"), activity.heard.filter { it.startsWith("load") })
    }
}
