package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import configserver.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class ConfigFallbackTest {

    @Test
    fun wrongTokenFallsBackToTheManifestMetaData() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        val server = ConfigServer("key", "token", mapOf(app.packageName to "{}")).start(0)
        setMetaData("adEasyKey" to "key", "adEasyToken" to "wrong", "adEasyServerUrl" to server.baseUrl)
        ADEasy.init(app, app)
        awaitMain { ADEasy.isInit() }
        server.stop()

        assertEquals(listOf("ins-1", "video-1"), AdConfig.getAdConfig().adParameterList.map { it.code })
    }
}
