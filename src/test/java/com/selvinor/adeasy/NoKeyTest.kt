/*
 * Calls ADEasy.init on OnlineApp without starting a server. Init must finish before init returns,
 * with the ins and video codes from the manifest meta-data.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class NoKeyTest {

    @Test
    fun noKeyAndTokenInitsFromTheManifestMetaData() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        ADEasy.init(app, app)
        assertTrue(ADEasy.isInit())
        assertEquals(listOf("ins-1", "video-1"), AdConfig.getAdConfig().adParameterList.map { it.code })
    }
}
