/*
 * Under FailingVideoApp, video loads fail. The test checks the failure callback and the error
 * count kept per code. It also checks the retry waits, and when a load that is asked for is held
 * back.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.listener.AdListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FailingVideoApp::class)
class LoadFailTest {

    @Test
    fun failedLoadsAreHeardCountedAndRetriedWithGrowingWaits() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).create().get()
        val failed = mutableListOf<String?>()
        activity.adEasy.ADPrivateListener().addAdListener(object : AdListener("video") {
            override fun onAdLoadFail(adInfo: ADInfo?, msg: String?) {
                failed.add(adInfo?.code)
            }
        })
        idle(1000)
        // The failing ad's code is the empty string, which is also the key given to getErrorCount.
        assertEquals(listOf(""), failed)
        assertEquals(1, ActivityAdHandler.getErrorCount(""))

        // retries wait 5 s three times, then 30 s
        for (count in 2..4) {
            idle(3000)
            assertEquals(count - 1, ActivityAdHandler.getErrorCount(""))
            idle(2100)
            assertEquals(count, ActivityAdHandler.getErrorCount(""))
        }
        // The next wait is 30 s after the failure near 16 s: the count is still 4 at about 41 s
        // and 5 at about 46 s.
        idle(25000)
        assertEquals(4, ActivityAdHandler.getErrorCount(""))
        idle(5100)
        assertEquals(5, ActivityAdHandler.getErrorCount(""))

        // from maxErrorNum (3) on, an asked load waits too; below it, it runs at once
        activity.adEasy.loadAd("video")
        idle(1000)
        assertEquals(5, ActivityAdHandler.getErrorCount(""))
        ADEasy.configManager.getBaseCtrlManager().setMaxErrorNum(10)
        activity.adEasy.loadAd("video")
        idle(1000)
        assertEquals(6, ActivityAdHandler.getErrorCount(""))
        // Six failures, each heard once by the listener.
        assertEquals(6, failed.size)
    }
}
