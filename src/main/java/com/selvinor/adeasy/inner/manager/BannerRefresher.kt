/*
 * Drives periodic banner refresh: a PeriodicTimer calls the registered listener's onRefresh on
 * each tick. The period is read from the ADEasy banner config each time scheduleRefresh runs, and
 * a non-positive value stops the timer.
 */
package com.selvinor.adeasy.inner.manager

import androidx.annotation.WorkerThread
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.inner.identity.PeriodicTimer
import kotlin.math.max

/**
 * Banner 定时刷新
 */
class BannerRefresher {

    interface RefreshListener {

        @WorkerThread
        fun onRefresh()
    }

    private val refreshTask: PeriodicTimer = object : PeriodicTimer() {
        override fun onTick() {
            // Before setListener is called the listener is null, so a tick does nothing.
            listener?.onRefresh()
        }
    }

    private var listener: RefreshListener? = null

    fun cancelRefresh() {
        if (refreshTask.isRunning()) {
            refreshTask.stop()
        }
    }

    fun setListener(listener: RefreshListener) {
        this.listener = listener
    }

    fun start() {
        scheduleRefresh()
    }

    fun scheduleRefresh() {
        val refreshTime = ADEasy.adCtrlConfig.bannerCtrl.refreshTime
        // The config value is in seconds; for example 1 becomes 1000 ms, which the 3000 ms floor
        // below raises to 3000.
        val refreshMillis = refreshTime * 1000L
        if (refreshMillis > 0) {
            // 设置最小刷新时间
            val finalRefreshTime = max(3000L, refreshMillis)
            // A running timer is left alone, so a changed refresh time only takes effect after the
            // timer has been stopped.
            if (refreshTask.isStopped()) {
                refreshTask.start(finalRefreshTime, finalRefreshTime)
            }
        } else {
            // A zero or negative refresh time turns refreshing off.
            if (!refreshTask.isStopped()) {
                refreshTask.stop()
            }
        }
    }

}
