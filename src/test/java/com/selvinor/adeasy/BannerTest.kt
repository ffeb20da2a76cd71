/*
 * Drives banner show, hide, refresh and auto-show through a GameActivity whose banner container is
 * a FrameLayout. After each step it checks the container's children: one AdView while the banner
 * is marked showing, none after hiding.
 */
package com.selvinor.adeasy

import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BannerApp::class)
class BannerTest {

    @Test
    fun bannerShowsHidesRefreshesAndAutoShows() {
        val controller = Robolectric.buildActivity(GameActivity::class.java)
        val container = FrameLayout(controller.get())
        // Set before setup so the container is in place by the time the activity's lifecycle
        // reaches ADEasy.
        controller.get().bannerContainer = container
        controller.setup()
        val adEasy = controller.get().adEasy
        idle()

        // The refresh time asked for is 1 s, yet the refresher waits at least 3 s, so the sleeps
        // below are 3.5 s.
        ADEasy.configManager.getBannerCtrlManager().setRefreshTime(1)
        assertTrue(adEasy.showBanner())
        // A show while the first is still pending also returns true, but it must not add a second
        // view, as the child count of 1 checks.
        assertTrue("a second show before the first is drawn", adEasy.showBanner())
        idle()
        assertTrue(container.getChildAt(0) is AdView)
        assertEquals(1, container.childCount)

        // while it is marked showing, the refresher (3 s at least) puts it back
        container.removeAllViews()
        Thread.sleep(3500)
        idle()
        assertEquals(1, container.childCount)

        // Hiding removes the view at once and ends the showing mark, so the refresher no longer
        // puts the banner back.
        adEasy.hideBanner()
        assertEquals(0, container.childCount)
        Thread.sleep(3500)
        idle()
        assertEquals(0, container.childCount)

        // Auto-show acts on the next resume, hence the pause and resume.
        adEasy.isAutoShowBanner(true)
        controller.pause().resume()
        idle()
        assertTrue(container.getChildAt(0) is AdView)
    }
}
