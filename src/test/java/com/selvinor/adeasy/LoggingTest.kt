/*
 * Checks what ADEasyLog writes. A type is written only after it is added to the filter, the detail
 * level drops the group and type part, and setFilterType replaces the filter. Turning debug off
 * writes nothing, and a long message is split into pieces.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    /**
     * Messages written under the library's log tag, in order.
     */
    private fun written(): List<String> = ShadowLog.getLogsForTag("ADEasyLog-3.2103-t16").map { it.msg }

    @Test
    fun filterLevelAndDebugDecideWhatIsWritten() {
        val log = ADEasyLog.create(77)
        val ad = ADInfo().apply { group = "adMob"; type = "ins" }
        ShadowLog.clear()
        log.logInfo("dropped")
        ADEasyLog.addFilterType(77)
        log.logInfo("Main", "load", ad, "ok")
        ADEasyLog.setDetailLevel(ADEasyLog.DETAIL_LEVEL_0)
        log.logInfo("Main", "load", ad, "ok")
        ADEasyLog.setFilterType(5)
        log.logInfo("dropped again")
        assertEquals(listOf("[77][Main]:[load]:[adMob][ins]:ok", "[77][Main]:[load]:ok"), written())

        ShadowLog.clear()
        // With debug off nothing is written; openLog turns writing back on.
        ADEasy.setDebug(false)
        ADEasyLogUtil.i("not written")
        ADEasy.openLog()
        ADEasyLogUtil.i("x".repeat(40000))
        // 40000 characters come out as 16384, 16384 and the remaining 7232.
        assertEquals(listOf(16384, 16384, 7232), written().map { it.length })
    }
}
