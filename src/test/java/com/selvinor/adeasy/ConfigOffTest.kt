/*
 * An online config with adSwitch false must still let init finish, and must register no platform
 * app config.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class ConfigOffTest {

    @Test
    fun adSwitchOffRegistersNoPlatformAndInitCompletes() {
        // An adMob group is present, so the empty map comes from the switch and not from a missing
        // group.
        val config = """{"adSwitch": false, "ads": [{"group": "adMob", "weight": 1, "placements": []}], "parameterMap": {}}"""
        val server = initOnline(config)
        server.stop()

        assertTrue(ADEasy.isInit())
        assertTrue(AdConfig.getAdConfig().adAppConfigMap.isEmpty())
    }
}
