/*
 * Runs queued tasks one at a time, in insertion order, on the main thread. addTask queues a task
 * unless its taskId is already present; refreshTaskQueue then starts the head by posting a
 * TaskRunner, which schedules a timeout check and calls execute. The head leaves through
 * completeTask, or is cancelled when a check finds it running past timeoutMillis, and the next
 * head is started. All queue access locks taskQueue, and once a group's ad count reaches its limit
 * every queued task of that group is dropped.
 */
package com.selvinor.adeasy.utils

import android.os.Handler
import android.os.Looper
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.handler.ActivityAdHandler

/*
    Task 队列
 */
class TaskConsole<T : TaskConsole.Task>(val timeoutMillis: Long = 10000) {
    private val handler = Handler(Looper.getMainLooper())
    private val taskQueue = ArrayList<T>()

    private val groupLimits = LinkedHashMap<String, Int>()

    companion object {
        private val log = ADEasyLog.create(ADEasyLog.TYPE_SYS_TASK_CONSOLE)

        // Read once, when the companion is first used, so later config changes do not alter it.
        private val defaultGroupSize = AdConfig.getAdConfig().adAppConfigMap.size
    }

    /**
     * Nested, so through console.run it can reach the console's private handler and
     * refreshTaskQueue.
     */
    private class TaskRunner(private val task: Task,private val console: TaskConsole<*>) : Runnable {
        override fun run() {
            console.run {
                // Posted before execute so the timeout check is always scheduled; it fires
                // timeoutMillis later.
                handler.postDelayed({
                    refreshTaskQueue()
                }, timeoutMillis)
                task.execute()
            }
        }
    }

    fun clearTasks() {
        synchronized(taskQueue) {
            taskQueue.clear()
            // Also drops any posted TaskRunner and pending timeout checks; a task already running
            // is not cancelled.
            handler.removeCallbacksAndMessages(null)
        }
    }

    /*
        添加任务
     */
    fun addTask(task: T) {
        synchronized(taskQueue) {
            if (!containsTask(task)) {
                taskQueue.add(task)
                logMessage("[addTask]:${task.group},${task.taskId}")
            } else {
                logMessage("[addTask-out]:${task.group},${task.taskId}")
            }
            refreshTaskQueue()
        }
    }

    /*
        完成任务
     */
    fun completeTask(tag: String) {
        logMessage("[complete]:$tag")
        synchronized(taskQueue) {
            findTask(tag)?.apply {
                // Clears the pending timeout check of the finished task, along with any other
                // posts on this handler.
                handler.removeCallbacksAndMessages(null)
                state = Task.STATE_END

                // Example: a limit of 3 with countAds returning 3 removes every queued task of
                // this group, this one included.
                val limit = groupLimits[group] ?: defaultGroupSize

                ActivityAdHandler.countAds(group).let { size ->
                    if (size >= limit) {
                        logMessage("[complete][removeTaskByGroup]:size:$size,group:$group")
                        removeTasksByGroup(group)
                    }
                }
                // Removed after the group, so the next task started is not one of those dropped.
                removeTask(this)
            }
        }
    }

    /**
     * Overrides defaultGroupSize for one group; completeTask reads it.
     */
    fun setGroupLimit(group: String, limit: Int) {
        groupLimits[group] = limit
    }

    /*
        查询任务
     */
    private fun findTask(taskId: String): T? {
        taskQueue.forEach {
            if (it.taskId == taskId) {
                return it
            }
        }
        return null
    }

    /*
        是否包含任务
     */
    private fun containsTask(task: T): Boolean {
        return findTask(task.taskId) != null
    }

    private fun refreshTaskQueue() {
        synchronized(taskQueue) {
            logMessage("[refreshTaskQueue]:size=${taskQueue.size}")
            if (taskQueue.isEmpty()) {
                return
            }
            val topTask = taskQueue.first()
            when (topTask.state) {
                // 任务处于未执行状态，直接执行任务
                Task.STATE_NONE -> {
                    topTask.run {
                        state = Task.STATE_RUNNING
                        timestamp = System.currentTimeMillis()
                        handler.post(TaskRunner(this, this@TaskConsole))
                    }
                }
                // 任务处于执行中状态，检查是否超时
                Task.STATE_RUNNING -> {
                    // Example: a task started at 1000 and checked at 11005 with a timeout of 10000
                    // has run 10005, so it is cancelled and the new head handled.
                    if (System.currentTimeMillis() - topTask.timestamp > timeoutMillis) { // 超时
                        topTask.cancel()
                        taskQueue.remove(topTask)
                        refreshTaskQueue()
                    }
                }
            }
        }
    }

    private fun removeTask(task: T) {
        logMessage("[removeTask]:${task.group},${task.taskId}")
        synchronized(taskQueue) {
            taskQueue.remove(task)
            refreshTaskQueue()
        }
    }

    private fun logMessage(message: String) {
        log.logInfo("[TaskConsole]:$message")
    }

    private fun removeTasksByGroup(group: String) {
        // Walks backwards so removeAt does not shift entries still to be visited.
        for (i in taskQueue.size - 1 downTo 0) {
            if (taskQueue[i].group == group) {
                taskQueue.removeAt(i)
            }
        }
    }

    abstract class Task {

        companion object {
            const val STATE_NONE = 0    // 未执行
            const val STATE_RUNNING = 1 // 执行中
            const val STATE_END = 2    // 执行结束


        }

        /**
         * Goes from NONE to RUNNING in refreshTaskQueue and to END in completeTask.
         */
        var state = STATE_NONE
        var timestamp: Long = 0
        var group = ""

        var taskId = ""

        abstract fun execute()

        abstract fun cancel()

    }
}
