package com.selvinor.adeasy

import android.app.Application
import android.os.Looper
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A game whose AdMob config has two rewarded placements. */
class TwoVideoApp : Application(), ADEasyApplicationImp {
    override fun onCreate() {
        super.onCreate()
        ADEasy.toOfflineMode()
        ADEasy.init(this, this)
    }

    override fun onInitAfter() {}

    override fun createAdPlatformConfig(group: String): PlatformConfig? =
        AdConfig.createAdmob().addParameter("video-1", "video").addParameter("video-2", "video")
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TwoVideoApp::class)
class AdMobFillTest {

    @Test
    fun secondVideoLoadIsDroppedOnceMaxFillIsReached() {
        ADEasy.configManager.getVideoCtrlManager().setMaxFill(1)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertEquals(1, ActivityAdHandler.countAds("video"))
        assertEquals(listOf("load:video"), activity.heard.filter { it.startsWith("load") })
    }
}
