/*
 * Follows Umeng through one run: it is set up with the channel at init, started only after privacy
 * consent, told about ad loads, and kept on page tracking after closeAD. exitApp clears recorded
 * error counts and stops later platform inits from reaching the init listener. The Umeng shadows
 * record calls in one static list that the test clears before it checks lifecycle calls.
 */
package com.selvinor.adeasy

import com.selvinor.ab.test.ABTest
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.identity.PrefsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.umeng.commonsdk.UMConfigure
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class, shadows = [UmengShadows.Configure::class, UmengShadows.Agent::class],
    instrumentedPackages = ["com.umeng.commonsdk", "com.umeng.analytics"])
class UmengTest {

    @Test
    fun umengGetsAdEventsAndExitStopsInitResults() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        setMetaData("adEasyUmengSwitch" to true, "adEasyUmengKey" to "umeng-key")
        // Set before init so init passes "Test" to Umeng instead of the default channel.
        ADEasy.setChannel("Test")
        ADEasy.init(app, app)
        assertEquals("Test", UMConfigure.sChannel)
        // Umeng's init waits for consent, so nothing has been recorded yet.
        assertEquals(emptyList<String>(), UmengShadows.CALLS)
        ADEasy.agreePrivacy(app)
        // The second consent call must not init Umeng again.
        ADEasy.agreePrivacy(app)
        assertTrue(PrefsCache.getBoolean("is_agree_privacy", false))
        assertEquals("once per process", listOf("init:umeng-key:Test"), UmengShadows.CALLS)

        val inits = mutableListOf<String>()
        ADEasy.setInitListener(object : ADInitListener {
            override fun onInitSuccess(group: String) {
                inits.add(group)
            }

            override fun onInitFail(group: String, msg: String?) {}
        })
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        idle()
        val events = ABTest.getInstance(app).events
        // A loaded AdMob video is reported to the ABTest events as "adEasy" with onAdLoad
        // "adMob-video".
        assertTrue(events.contains("adEasy" to mapOf("onAdLoad" to "adMob-video")))
        assertEquals(listOf("adMob"), inits)

        // Umeng's page tracking goes on after closeAD
        controller.get().adEasy.closeAD()
        // Cleared so that only the pause and resume calls from the activity's lifecycle are left
        // to compare.
        UmengShadows.CALLS.clear()
        controller.pause().resume()
        assertEquals(listOf("pause", "resume"), UmengShadows.CALLS)

        ActivityAdHandler.recordError("ins-1")
        ADEasy.exitApp(app)
        // exitApp resets the error count recorded for ins-1 to 0.
        assertEquals(0, ActivityAdHandler.getErrorCount("ins-1"))
        ActivityAdHandler.initApplication(app, "adMob")
        idle()
        // After exitApp, a new platform init does not reach the listener: inits still has its
        // single entry.
        assertEquals(listOf("adMob"), inits)
    }
}
