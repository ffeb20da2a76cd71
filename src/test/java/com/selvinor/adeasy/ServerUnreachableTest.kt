/*
 * Checks that an online start whose server cannot be reached still finishes, using the placements
 * that the app builds itself in createAdPlatformConfig.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class ServerUnreachableTest {

    @Test
    fun serverNotRunningFallsBackToTheManifestMetaData() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        // Binds port 0 to get a free port from the system and closes it at once, so nothing is
        // listening at the server URL.
        val freePort = ServerSocket(0).use { it.localPort }
        setMetaData("adEasyKey" to "key", "adEasyToken" to "token", "adEasyServerUrl" to "http://127.0.0.1:$freePort/ADEasy/")
        ADEasy.init(app, app)
        awaitMain { ADEasy.isInit() }

        // ins-1 and video-1 are OnlineApp's own AdMob placements, not values from any server.
        assertEquals(listOf("ins-1", "video-1"), AdConfig.getAdConfig().adParameterList.map { it.code })
    }
}
