/*
 * Checks a start with the application class from the manifest, with no @Config override. The init
 * listener and the handler listener are registered after the application has begun its start, and
 * both still hear AdMob's init success once the main looper runs. After that an AdActivity can be
 * created without finishing itself.
 */
package com.selvinor.adeasy

import android.os.Looper
import com.selvinor.adeasy.activity.AdActivity
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADInitListener
import org.cocos2dx.cpp.JavaTJApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun applicationBootsADEasyFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() is JavaTJApplication)
        val inits = mutableListOf<String>()
        // This listener is registered after the application's onCreate, yet it is still expected
        // to get the adMob success once the looper runs.
        ADEasy.setInitListener(object : ADInitListener {
            override fun onInitSuccess(group: String) {
                inits.add(group)
            }

            override fun onInitFail(group: String, msg: String?) {}
        })
        // a handler waiting for its platform's init hears it once
        var handlerStarts = 0
        // createHandler returns a handler for "adMob"; the !! fails the test if it returns null.
        BaseAdHandler.createHandler("adMob")!!.registerInitSuccessListener(object : BaseAdHandler.OnInitSuccessListener {
            override fun onInitSuccess() {
                handlerStarts++
            }
        })
        // Runs the posted main-looper work, including the init callbacks, before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ADEasy.isInit())
        val config = AdConfig.getAdConfig().getAppConfig("adMob")!!
        assertEquals(listOf("ins", "video"), config.parameterValues().map { it.type })
        assertEquals(listOf("adMob"), inits)
        // Exactly one call, not one per registration or one per platform.
        assertEquals(1, handlerStarts)

        val activity = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        // The activity is expected to stay open on creation once ADEasy is initialised.
        assertFalse(activity.isFinishing)
    }
}
