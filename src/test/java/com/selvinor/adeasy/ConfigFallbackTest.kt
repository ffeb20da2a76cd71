/*
 * A wrong token against a local server that answers {} must leave the ad codes taken from the
 * manifest meta-data, in their order.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class ConfigFallbackTest {

    @Test
    fun wrongTokenFallsBackToTheManifestMetaData() {
        val server = initOnline("{}", token = "wrong")
        server.stop()

        assertEquals(listOf("ins-1", "video-1"), AdConfig.getAdConfig().adParameterList.map { it.code })
    }
}
