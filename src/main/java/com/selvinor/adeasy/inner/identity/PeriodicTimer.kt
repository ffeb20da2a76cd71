/*
 * Runs the subclass's onTick repeatedly on a java.util.Timer background thread. start first stops
 * any earlier schedule and then builds a fresh Timer and task, because cancelled ones cannot be
 * rescheduled. stop cancels both and sets the flag that TimerTick checks before each onTick.
 */
package com.selvinor.adeasy.inner.identity

import java.util.Timer
import java.util.TimerTask

abstract class PeriodicTimer {

    @Volatile
    private var timer: Timer? = null

    @Volatile
    private var task: TimerTick? = null

    @Volatile
    private var stopped = true


    @Synchronized
    fun start(delay: Long, period: Long): PeriodicTimer {
        stop()
        stopped = false
        timer = Timer()
        task = TimerTick()
        timer!!.schedule(task, delay, period)

        return this
    }

    abstract fun onTick()

    fun isStopped(): Boolean {
        return stopped
    }

    fun isRunning(): Boolean {
        return !stopped
    }

    @Synchronized
    fun stop() {
        stopped = true
        timer?.cancel()
        timer = null
        task?.cancel()
        task = null
    }

    inner class TimerTick : TimerTask() {
        override fun run() {
            if (!stopped) {
                onTick()
            }
        }
    }

}
