/*
 * Runs work on a shared pool of five threads. executeWithUi runs runInBackground there and posts
 * its result to a main-looper Handler, so onUIRun runs on the main thread whichever thread started
 * the task.
 */
package com.selvinor.adeasy.inner.identity

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * 描述:后台任务执行器
 */
object TaskExecutor {


    private val threadPool = Executors.newFixedThreadPool(5)


    fun executeInBackground(function: () -> Unit) {
        threadPool.execute(function)
    }

    fun <T> executeWithUi(task: TaskCallback<T>) {
        val handler = Handler(Looper.getMainLooper())
        executeInBackground {
            val t = task.runInBackground()
            handler.post { task.onUIRun(t) }
        }
    }

    interface TaskCallback<T> {
        fun runInBackground(): T?
        fun onUIRun(t: T?)
    }
}
