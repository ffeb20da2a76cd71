/*
 * Checks that a splash request made before ADEasy starts is held until init and then ends with
 * onFinish(false), because LateApp configures no splash placement. LateApp's onCreate only
 * switches to offline mode, so nothing starts until the test calls init.
 */
package com.selvinor.adeasy

import android.widget.FrameLayout
import com.selvinor.adeasy.listener.SplashListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LateApp::class)
class SplashTest {

    @Test
    fun splashAskedBeforeInitRunsAfterItAndFinishesWhenNoPlatformShowsOne() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val finished = mutableListOf<Boolean>()
        activity.adEasy.showSplash(FrameLayout(activity), object : SplashListener {
            override fun onFinish(isSuccess: Boolean) {
                finished.add(isSuccess)
            }
        })
        idle()
        // Running the main looper before init must not finish the request.
        assertEquals(emptyList<Boolean>(), finished)

        val app = RuntimeEnvironment.getApplication() as LateApp
        // Init here runs the held splash request, and no platform shows one.
        ADEasy.init(app, app)
        idle()
        assertEquals(listOf(false), finished)
    }
}
