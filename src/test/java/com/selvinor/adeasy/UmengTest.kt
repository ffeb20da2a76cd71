package com.selvinor.adeasy

import com.selvinor.ab.test.ABTest
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.identity.PrefsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class UmengTest {

    @Test
    fun umengGetsAdEventsAndExitStopsInitResults() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        setMetaData("adEasyUmengSwitch" to true, "adEasyUmengKey" to "umeng-key")
        ADEasy.setChannel("Test")
        ADEasy.init(app, app)
        ADEasy.agreePrivacy(app)
        assertTrue(PrefsCache.getBoolean("is_agree_privacy", false))

        val inits = mutableListOf<String>()
        ADEasy.setInitListener(object : ADInitListener {
            override fun onInitSuccess(group: String) {
                inits.add(group)
            }

            override fun onInitFail(group: String, msg: String?) {}
        })
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        val events = ABTest.getInstance(app).events
        assertTrue(events.contains("adEasy" to mapOf("onAdLoad" to "adMob-video")))
        assertEquals(listOf("adMob"), inits)

        ActivityAdHandler.recordError("ins-1")
        ADEasy.exitApp(app)
        assertEquals(0, ActivityAdHandler.getErrorCount("ins-1"))
        ActivityAdHandler.initApplication(app, "adMob")
        idle()
        assertEquals(listOf("adMob"), inits)
        activity.finish()
    }
}
