/*
 * Checks that consent saved in the ad_easy preferences by an earlier run makes init start Umeng at
 * once, without agreePrivacy being called.
 */
package com.selvinor.adeasy

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class, shadows = [UmengShadows.Configure::class, UmengShadows.Agent::class],
    instrumentedPackages = ["com.umeng.commonsdk", "com.umeng.analytics"])
class StoredConsentTest {

    @Test
    fun startWithConsentStoredByAnEarlierRunInitsUmeng() {
        val app = RuntimeEnvironment.getApplication() as OnlineApp
        // commit writes synchronously, so the stored flag is already there when init reads it.
        app.getSharedPreferences("ad_easy", Context.MODE_PRIVATE).edit().putBoolean("is_agree_privacy", true).commit()
        setMetaData("adEasyUmengSwitch" to true, "adEasyUmengKey" to "umeng-key")
        ADEasy.init(app, app)
        // Init alone reaches Umeng's init, and the channel is "Order" because setChannel was never
        // called.
        assertEquals(listOf("init:umeng-key:Order"), UmengShadows.CALLS)
    }
}
