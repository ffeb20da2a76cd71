/*
 * Stand-in for the A/B test library that UmengHelper sends its events to when the class is
 * present; no registry serves it. It keeps the events it is given, in order, and sends none on.
 */
package com.selvinor.ab.test

import android.content.Context

class ABTest private constructor() {

    companion object {
        private val instance = ABTest()

        @JvmStatic
        fun getInstance(context: Context): ABTest = instance
    }

    val events = mutableListOf<Pair<String, Map<String, String>>>()

    fun event(eventId: String, map: Map<String, String>) {
        events.add(eventId to map)
    }
}
