/*
 * Checks that an online start fetches an encrypted-or-plain JSON config from a local ConfigServer,
 * keeps only the groups, placements, native entries and parameter values whose ctrl rules pass for
 * this device and channel, and replaces the insCtrl and baseCtrl settings. The whole config is
 * built as one string and served by initOnline, which waits for ADEasy.isInit before the
 * assertions read the shared AdConfig.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class OnlineConfigTest {

    /**
     * A ctrl with empty white and black maps, which no channel or country can fail.
     */
    private val open = """{"whiteMap":{},"blackMap":{}}"""
    /**
     * Read at run time so the first group's country white list matches whatever default locale the
     * test machine has.
     */
    private val country = Locale.getDefault().country

    /**
     * The only entries expected to survive are the first adMob group with ins-online and video-ok,
     * the native-gdt entry and the "hello" greeting. video-black, video-sdk, the "Other" channel
     * group and native-admob are all expected to be dropped.
     */
    private val config = """{
      "adSwitch": true,
      "ads": [
        {"group": "adMob", "weight": 2, "ctrl": {"whiteMap": {"channel": ["Order"], "country": ["$country"]}, "blackMap": {}},
         "placements": [
           {"code": "ins-online", "type": "ins", "weight": 3},
           {"code": "video-black", "type": "video", "weight": 1, "ctrl": {"whiteMap": {}, "blackMap": {"channel": ["Order"]}}},
           {"code": "video-sdk", "type": "video", "weight": 1, "ctrl": {"whiteMap": {}, "blackMap": {}, "androidVer": [0, 20]}},
           {"code": "video-ok", "type": "video", "weight": 1, "ctrl": {"whiteMap": {}, "blackMap": {}, "appVer": [0, 100], "androidVer": [-21, -28]}}
         ]},
        {"group": "adMob", "weight": 1, "ctrl": {"whiteMap": {"channel": ["Other"]}, "blackMap": {}},
         "placements": [{"code": "ins-other-channel", "type": "ins", "weight": 1}]},
        {"group": "gdt", "appId": "gdt-app", "weight": 1, "ctrl": $open,
         "placements": [{"code": "gdt-ins", "type": "ins", "weight": 1}]}
      ],
      "insCtrl": {"switch": true, "autoShow": false, "intStep": 2, "intTime": 1000, "offset": 0, "maxFill": 1, "afVideoTime": 0},
      "baseCtrl": {"isMergeInterstitial": true, "maxErrorNum": 5},
      "parameterMap": {"greeting": [
        {"value": "hidden", "ctrl": {"whiteMap": {}, "blackMap": {"channel": ["Order"]}}},
        {"value": "hello"}
      ]},
      "nativeList": [{"name": "feed", "tag": "feed", "weight": 1, "parameterList": [
        {"code": "native-gdt", "type": "native", "weight": 1, "group": "gdt"},
        {"code": "native-admob", "type": "native", "weight": 1, "group": "adMob"}
      ]}]
    }"""

    @Test
    fun onlineConfigRegistersWhatPassesItsCtrlsAndReplacesTheSettings() {
        // initOnline returns only after ADEasy.isInit is true, so the config has already been read
        // and the server can be stopped before any assertion.
        val server = initOnline(config)
        server.stop()

        assertTrue(ADEasy.isInit())
        val adConfig = AdConfig.getAdConfig()
        // Only adMob is expected as a key, even though the gdt group's ctrl is open.
        assertEquals(listOf("adMob"), adConfig.adAppConfigMap.keys.toList())
        // Each weight is the placement's weight times its group's weight of 2: ins-online 3 × 2 =
        // 6 and video-ok 1 × 2 = 2.
        assertEquals(listOf("ins-online" to 6, "video-ok" to 2), adConfig.adParameterList.map { it.code to it.weight })
        assertEquals(2, adConfig.insCtrl.intStep)
        assertTrue(adConfig.baseCtrl.isMergeInterstitial)
        assertEquals(listOf("native-gdt"), adConfig.nativeList.flatMap { n -> n.parameterList.map { it.code } })
        // The first greeting value is black-listed for the Order channel, so the lookup falls
        // through to "hello"; an unknown key still returns an object, whose value is null.
        assertEquals("hello", ADEasy.getOLParameter("greeting").value)
        assertNull(ADEasy.getOLParameter("unknown").value)
    }
}
