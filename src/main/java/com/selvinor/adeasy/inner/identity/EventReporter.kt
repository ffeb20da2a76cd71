/*
 * Saves ad events locally and uploads unsent ones to the server. setContext must run first:
 * without a context, reportEvents does nothing, though recordEvent still saves. recordEvent stores
 * each event with state 0 and then calls reportEvents, whose success callback sets every event of
 * the uploaded batch to state 1.
 */
package com.selvinor.adeasy.inner.identity

import android.content.Context
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.adevent.AdEvent
import com.selvinor.adeasy.inner.adevent.AdEventDao
import com.selvinor.adeasy.msg.request.EventAdRequest

object EventReporter {

    private val logger = ADEasyLog.create(ADEasyLog.TYPE_TOOLS_EVENT)

    private var context: Context? = null
    var lastReportTime = -1L


    fun setContext(context: Context) {
        this.context = context
    }

    // Uploads pending events, at most once every 5 seconds
    fun reportEvents() {
        val context = this.context ?: return
        // The timestamp is taken before sending, so a failed upload also waits its turn; with the
        // last attempt at 10000 ms, a call at 14000 is skipped and one at 15000 goes ahead.
        if (lastReportTime == -1L || System.currentTimeMillis() - lastReportTime >= 5 * 1000) {
            lastReportTime = System.currentTimeMillis()
            val request = EventAdRequest()
            val list = AdEventDao.getPendingEvents()
            list.forEach {
                val info = request.Info().apply {
                    this.adType = it.adType
                    this.adPlatform = it.adPlatform
                    this.event = it.event
                }
                request.infoList.add(info)
            }
            ServerClient.uploadEvents(context, request) {
                // Only the snapshot read above is marked, so events saved in the meantime stay for
                // a later upload.
                list.forEach {
                    AdEventDao.updateState(it.eventId, 1)
                }
                logger.logInfo("Reported Event Success !")
            }
        }
    }

    fun recordEvent(adInfo: ADInfo, event: String) {
        val adEvent = AdEvent().apply {
            this.adPlatform = adInfo.group
            this.adType = adInfo.type
            this.event = event
            this.state = 0
        }
        AdEventDao.saveEvent(adEvent)
        logger.logInfo("event:[${adEvent.adPlatform}],[${adEvent.adType}],[${adEvent.event}]")
        reportEvents()
    }

}
