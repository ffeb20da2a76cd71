/*
 * Unit checks of three helpers used elsewhere: how AdConfig scales and filters placements, how
 * TaskConsole orders, times out and drops queued tasks, and AES encryption with keys from
 * KeyManager. Step records each run or cancel in a shared list, so the order of log entries is
 * what every TaskConsole assertion checks.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.inner.crypto.AesUtils
import com.selvinor.adeasy.utils.KeyManager
import com.selvinor.adeasy.utils.TaskConsole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * A TaskConsole task whose id and group are fixed when it is built. It logs "run:<id>" when
     * executed and "cancel:<id>" when cancelled.
     */
    private class Step(id: String, group: String, private val log: MutableList<String>) : TaskConsole.Task() {
        init {
            taskId = id
            this.group = group
        }

        override fun execute() {
            log.add("run:$taskId")
        }

        override fun cancel() {
            log.add("cancel:$taskId")
        }
    }

    @Test
    fun putAppConfigMultipliesWeightsAndMergedInterstitialsTakeInterstitialVideos() {
        val adConfig = AdConfig()
        // Both placements start at weight 1 and the platform weight is 3, so putAppConfig is
        // expected to store 1 × 3 = 3 for each.
        val admob = AdConfig.createAdmob().addParameter("a", "ins").addParameter("b", "ins_video").initWeight(3)
        adConfig.putAppConfig("adMob", admob)
        assertEquals(listOf(3, 3), adConfig.adParameterList.map { it.weight })
        assertEquals(listOf("a"), adConfig.allParameter("ins").map { it.code })
        adConfig.baseCtrl.isMergeInterstitial = true
        // With merging on, an "ins" request also returns the ins_video placement, while an
        // "ins_video" request still returns only its own.
        assertEquals(listOf("a", "b"), adConfig.allParameter("ins").map { it.code })
        assertEquals(listOf("b"), adConfig.allParameter("ins_video").map { it.code })

        // The shared config is a separate object from the local adConfig, so the merge flag is set
        // on it as well before the platform config is queried directly.
        AdConfig.getAdConfig().baseCtrl.isMergeInterstitial = true
        assertEquals(listOf("a", "b"), admob.parameterValues("ins", "ins_video").map { it.code })

        // a key that the parameter's map lacks gives the caller's default
        admob.parameterValues().first().setParameter(PlatformConfig.PARAMETER_ORIENTATION, "landscape")
        assertEquals("320", admob.parameterValues().first().getParameter(PlatformConfig.PARAMETER_BANNER_WIDTH, "320"))
    }

    @Test
    fun taskConsoleRunsOneTaskAtATimeTimesOutAndDropsAFullGroup() {
        val log = mutableListOf<String>()
        val console = TaskConsole<Step>(1000)
        console.addTask(Step("v1", "video", log))
        // A second task with the same id is expected never to run: after v1 completes, the next
        // run is i1, not v1.
        console.addTask(Step("v1", "video", log))
        console.addTask(Step("i1", "ins", log))
        console.addTask(Step("i2", "ins", log))
        console.addTask(Step("v2", "video", log))
        idle(100)
        // Only the first queued task runs until it is completed or times out.
        assertEquals(listOf("run:v1"), log)

        console.completeTask("v1")
        idle(100)
        // Tasks start in the order they were added, whatever their group: i1 runs before v2.
        assertEquals(listOf("run:v1", "run:i1"), log)

        // The console was built with a timeout of 1000; 1100 ms of real time passes, so i1 is
        // cancelled and i2 starts.
        Thread.sleep(1100) // the timeout is measured in wall-clock time
        idle(1100)
        assertEquals(listOf("run:v1", "run:i1", "cancel:i1", "run:i2"), log)

        // no ad is loaded, so a limit of 0 is full: completing i2 drops the queued ins tasks
        console.setGroupLimit("ins", 0)
        console.addTask(Step("i3", "ins", log))
        // Completing i2 drops the queued i3 because the ins group is full, so v2 runs next.
        console.completeTask("i2")
        idle(100)
        assertEquals("run:v2", log.last())
        console.completeTask("v2")
        idle(100)
        // Completing v2 starts nothing, which shows i3 was removed rather than just delayed.
        assertEquals("run:v2", log.last())
    }

    @Test
    fun aesRoundTripsWithTheConfigKeyAndRefusesAnother() {
        val key = KeyManager(1).getKey()
        // encrypt may return null; the !! makes the test fail at once if it does.
        val encrypted = AesUtils.encrypt("{\"adSwitch\":true}", key)!!
        assertNotEquals("{\"adSwitch\":true}", encrypted)
        assertEquals("{\"adSwitch\":true}", AesUtils.decrypt(encrypted, key, Charsets.UTF_8))
        // Decrypting with the key from KeyManager(0) must not give back the text, whether it
        // returns garbage or null.
        assertNotEquals("{\"adSwitch\":true}", AesUtils.decrypt(encrypted, KeyManager(0).getKey(), Charsets.UTF_8))
    }
}
