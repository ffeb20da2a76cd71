/*
 * Keeps ad events as rows of tb_event_ad through the BaseDao helpers. saveEvent writes a row
 * stamped with the current time. getPendingEvents reads back the rows whose state is 0, with each
 * id in eventId. updateState then sets the state of one row by that id.
 */
package com.selvinor.adeasy.inner.adevent

import android.content.ContentValues
import android.database.Cursor
import com.selvinor.adeasy.inner.db.BaseDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AdEventDao : BaseDao() {

    fun saveEvent(adEvent: AdEvent) : Int {
        val cv = ContentValues()
        cv.put("adPlatform", adEvent.adPlatform)
        cv.put("adType", adEvent.adType)
        cv.put("event", adEvent.event)
        cv.put("state", adEvent.state)
        // The write time, in the 19 characters that the date column holds.
        cv.put("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        return insertRow("tb_event_ad", null, cv).toInt()
    }

    /**
     * 获取未上报的事件
     */
    fun getPendingEvents() : List<AdEvent> {
        // A null from queryEvents becomes an empty list, so this never returns null.
        return queryEvents("SELECT * FROM tb_event_ad WHERE `state`=0") ?: ArrayList()
    }

    /**
     * 更新上报状态
     */
    fun updateState(id: Int, state: Int) : Int{
        val cv = ContentValues()
        cv.put("state", state)
        // The id is bound to the placeholder as a string.
        return updateRows("tb_event_ad", cv, "id=?", arrayOf("$id"))
    }

    fun queryEvents(sql: String) : List<AdEvent>? {
        val cursor: Cursor = rawQuery(sql) ?: return null
        // use closes the cursor after the loop, even when reading a column throws.
        return cursor.use { c ->
            val data = ArrayList<AdEvent>()
            while (c.moveToNext()) {
                val adEvent = AdEvent()
                adEvent.eventId = getInt(c, "id")
                adEvent.adPlatform = getString(c, "adPlatform") ?: ""
                adEvent.adType = getString(c, "adType") ?: ""
                adEvent.event = getString(c, "event") ?: ""
                adEvent.state = getInt(c, "state")
                // The stored date is handed to setDate, whose body is empty, so the event keeps no
                // date.
                adEvent.setDate(getString(c, "date") ?: "")
                data.add(adEvent)
            }
            data
        }
    }

}
