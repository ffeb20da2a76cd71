/*
 * Follows ad events from recordEvent through the pending table to a local server. It checks that
 * posts are at least 5 s apart, that one post can carry several pending events, and that rows
 * leave the table only when the server accepts them.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.inner.adevent.AdEventDao
import com.selvinor.adeasy.inner.identity.EventReporter
import com.selvinor.adeasy.inner.identity.ServerClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OnlineApp::class)
class EventUploadTest {

    @Test
    fun eventsArePostedAtMostEvery5sAndMarkedOnlyWhenAccepted() {
        val server = initOnline("""{"ads": [], "parameterMap": {}}""")
        val shown = ADInfo().apply { group = "adMob"; type = "ins" }

        EventReporter.recordEvent(shown, "onAdShow")
        awaitMain(20) { false }
        assertEquals("within 5 s of the upload at init", 0, server.events.size)
        assertEquals(1, AdEventDao.getPendingEvents().size)

        // Past 5 s since the upload at init, so this record leads to one post that carries both
        // pending events.
        Thread.sleep(5000)
        EventReporter.recordEvent(shown, "onAdClose")
        awaitMain { AdEventDao.getPendingEvents().isEmpty() }
        assertEquals(listOf("onAdShow", "onAdClose"), server.events.map { it.get("event").asString })

        // With another appKey the server refuses the post. The click therefore stays pending, and
        // the server still holds only the first two events.
        ServerClient.appKey = "other"
        Thread.sleep(5000)
        EventReporter.recordEvent(shown, "onAdClick")
        awaitMain(20) { false }
        server.stop()
        assertEquals(2, server.events.size)
        assertEquals(listOf("onAdClick"), AdEventDao.getPendingEvents().map { it.event })
    }
}
