package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import configserver.ConfigServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class ConfigOffTest {

    @Test
    fun adSwitchOffRegistersNoPlatformAndInitCompletes() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        val config = """{"adSwitch": false, "ads": [{"group": "adMob", "weight": 1, "placements": []}], "parameterMap": {}}"""
        val server = ConfigServer("key", "token", mapOf(app.packageName to config)).start(0)
        setMetaData("adEasyKey" to "key", "adEasyToken" to "token", "adEasyServerUrl" to server.baseUrl)
        ADEasy.init(app, app)
        awaitMain { ADEasy.isInit() }
        server.stop()

        assertTrue(ADEasy.isInit())
        assertTrue(AdConfig.getAdConfig().adAppConfigMap.isEmpty())
    }
}
