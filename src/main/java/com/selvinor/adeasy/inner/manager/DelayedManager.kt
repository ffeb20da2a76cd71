/*
 * Schedules delayed retries per string key with a growing wait: retry posts the function to the
 * given Handler after a delay chosen by how many times that key has been retried. Calls for a key
 * whose posted retry has not run yet are only logged. Both collections live in this singleton and
 * nothing shown removes entries from the retry map, so a key's count keeps rising and its wait
 * stays at the longest step.
 */
package com.selvinor.adeasy.inner.manager

import android.os.Handler
import com.selvinor.adeasy.base.utils.ADEasyLog

/**
 * 延时管理类
 */
internal object DelayedManager {

    private val log = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)
    /**
     * Retry count per key, created on first use and kept for the lifetime of the object.
     */
    private val retryMap = mutableMapOf<String, RetryState>()
    /**
     * Keys with a posted task that has not run yet; added in runRetry and removed by
     * RetryTask.run.
     */
    private val retryingKeyList = mutableListOf<String>()

    /**
     * 延时重试
     */
    fun retry(handler: Handler, key: String, retryFunction: () -> Unit) {
        if (retryingKeyList.contains(key)) {
            log.logInfo("[DelayedManager][retry]:key=$key,is retrying!")
        } else {
            val retryState = retryMap[key] ?: RetryState()
            retryMap[key] = retryState
            retryState.runRetry(handler, key, retryFunction)
        }
    }

    /**
     * 重试状态
     */
    private class RetryState {

        private var retryNum = 0

        fun getWaitTime(): Long {
            return when {
                // With retryNum counted before the increment: calls 1 to 3 wait 5 s, calls 4 and 5
                // wait 30 s, calls 6 to 10 wait 60 s, and later calls wait 120 s.
                retryNum < 3 -> 5000L
                retryNum < 5 -> 30000L
                retryNum < 10 -> 60000L
                else -> 120000L
            }
        }

        fun runRetry(handler: Handler, key: String, retryFunction: () -> Unit) {
            val waitTime = getWaitTime()
            log.logInfo("[DelayedManager][retry]:key=$key,retryNum=$retryNum,waitTime=$waitTime")
            if (waitTime == 0L) {
                retryNum++
                retryFunction()
            } else {
                retryingKeyList.add(key)
                retryNum++
                val retryTask = RetryTask(key, retryFunction)
                handler.postDelayed(retryTask, waitTime)
            }
        }

        /**
         * 重试任务
         */
        private class RetryTask(
            val key: String,
            val retryFunction: () -> Unit
        ) : Runnable {

            override fun run() {
                // The key is freed before the function runs, so the function can itself call retry
                // for the same key and be scheduled again.
                retryingKeyList.remove(key)
                retryFunction()
            }

        }

    }
}
