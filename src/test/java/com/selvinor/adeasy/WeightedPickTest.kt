package com.selvinor.adeasy

import android.app.Application
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.lib.gdt.GDTHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A game with AdMob and a second platform of the same weight; a test starts ADEasy. */
class TwoPlatformApp : Application(), ADEasyApplicationImp {
    override fun onInitAfter() {}

    override fun createAdPlatformConfig(group: String): PlatformConfig? = when (group) {
        "adMob" -> AdConfig.createAdmob().addParameter("ins-1", "ins")
        "gdt" -> AdConfig.createGDT("gdt-app", 0).addParameter("gdt-ins", "ins")
        else -> null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TwoPlatformApp::class)
class WeightedPickTest {

    @Test
    fun pickFallsThroughToThePlatformWithAnAdAndSkipsWeightZero() {
        val app = RuntimeEnvironment.getApplication() as TwoPlatformApp
        setMetaData("adEasyAds" to "adMob,gdt")
        ADEasy.toOfflineMode()
        ADEasy.init(app, app)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()

        // picked first about half the time, the platform without an ad hands over to AdMob
        GDTHandler.asked.clear()
        repeat(20) { assertTrue(activity.adEasy.hasInterstitial()) }
        assertTrue(GDTHandler.asked.isNotEmpty())
        assertTrue(GDTHandler.asked.size < 20)

        ADEasy.changeWeight("gdt", 0)
        GDTHandler.asked.clear()
        repeat(20) { assertTrue(activity.adEasy.hasInterstitial()) }
        assertEquals(emptyList<String>(), GDTHandler.asked)

        // a negative weight counts as none: the pick still reaches AdMob
        ADEasy.changeWeight("gdt", -1)
        repeat(20) { assertTrue(activity.adEasy.hasInterstitial()) }
        assertEquals(emptyList<String>(), GDTHandler.asked)
    }
}
