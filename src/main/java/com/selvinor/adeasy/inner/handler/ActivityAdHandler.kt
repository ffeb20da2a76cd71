/*
 * Binds a platform ad handler to an Activity's lifecycle, and its companion keeps process-wide
 * registries: handlers per group, error counts per placement code, and one listener and one task
 * console per activity class name. onCreate registers the handler and wraps the caller's listener.
 * loadAd queues LoadTask items on the activity's console, and each task calls onLoadAd. Platform
 * callbacks enter through AdListenerAdapter and reach ListenerWrapper through forEachListener.
 * ListenerWrapper completes tasks, clears or records errors and re-queues loads through
 * loadAdInternal, while onDestroy undoes the registration. The show methods check the type's
 * switch and onHasAd, then post the platform call to the main thread.
 */
package com.selvinor.adeasy.inner.handler

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.imp.BaseHandlerImp
import com.selvinor.adeasy.base.imp.PlatformHandlerImp
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.manager.DelayedManager
import com.selvinor.adeasy.inner.identity.EventReporter
import com.selvinor.adeasy.utils.TaskConsole

/*
 * 管理 activity 的PlatformHandlerImp
 *
 */
abstract class ActivityAdHandler(activity: Activity) : PlatformHandlerImp, BaseHandlerImp {

    companion object {
        /**
         * Read once when the companion is first used; the switches, fill limits and maxErrorNum
         * below all come from this one instance.
         */
        val adConfig: AdConfig = AdConfig.getAdConfig()
        /**
         * Handlers per group in creation order. The last entry is treated as the group's current
         * handler by findHandler and countAds.
         */
        private val handlersByGroup: MutableMap<String, MutableList<ActivityAdHandler>> = LinkedHashMap()
        /**
         * Keyed by placement code, because LoadTask uses adParameter.code as its taskId; an absent
         * key means zero errors.
         */
        private val errorCounts: MutableMap<String, Int> = LinkedHashMap()
        /**
         * Keyed by activity simple class name, so two live instances of one Activity class share a
         * single entry, and the later onCreate replaces the earlier wrapper.
         */
        private val listenersByTag: MutableMap<String, ADHandlerListener> = LinkedHashMap()
        /**
         * Keyed the same way as listenersByTag, so all instances of one Activity class share a
         * single console.
         */
        private val consolesByActivity: MutableMap<String, TaskConsole<ConsoleTask>> = LinkedHashMap()
        private val log: ADEasyLog = ADEasyLog.create(ADEasyLog.TYPE_HANDLER_BASE)

        fun setInitListener(adInitListener: ADInitListener) {
            BaseAdHandler.setInitListener(adInitListener)
        }

        fun initApplication(application: Application, group: String) {
            BaseAdHandler.initApplication(group, application)
        }

        /**
         * Copies only type and code from the placement and the group from the platform config;
         * adId and adPlatform stay null unless given.
         */
        fun createADInfo(platformConfig: PlatformConfig, adParameter: AdParameter, adId: String?, adPlatform: String?): ADInfo {
            val info = ADInfo()
            info.type = adParameter.type
            info.code = adParameter.code
            info.adPlatform = adPlatform
            info.adId = adId
            info.group = platformConfig.group
            return info
        }

        fun clearAllErrors() {
            errorCounts.clear()
        }

        /**
         * The placement's name for logs, or the code itself when it has none.
         */
        fun getCodeName(code: String): String {
            return adConfig.adParameterList.firstOrNull { it.code == code }?.name ?: code
        }

        fun onExitApp() {
            BaseAdHandler.destroy()
            clearAllErrors()
        }

        /**
         * Returns null when BaseAdHandler yields no handler for the group. The adapter is an inner
         * class of the new wrapper, so callbacks use that wrapper's activityTag. The wrapper is
         * not registered in handlersByGroup until its onCreate runs.
         */
        fun createHandler(group: String, activity: Activity): ActivityAdHandler? {
            val handler = BaseAdHandler.createHandler(group) ?: return null
            val activityAdHandler = AdHandlerWrapper(handler, activity)
            handler.setAdListener(activityAdHandler.AdListenerAdapter(group))
            return activityAdHandler
        }

        fun recordError(taskId: String) {
            // Starts from 0 for unknown codes, so the first failure stores 1.
            errorCounts[taskId] = (errorCounts[taskId] ?: 0) + 1
        }

        fun getErrorCount(taskId: String): Int {
            return errorCounts[taskId] ?: 0
        }

        /**
         * Strict comparison: with maxErrorNum 3, counts 0, 1 and 2 pass, and at 3 a non-retry load
         * takes the delayed path in loadAdInternal.
         */
        fun isErrorBelowLimit(taskId: String): Boolean {
            return getErrorCount(taskId) < adConfig.baseCtrl.maxErrorNum
        }

        fun clearError(taskId: String) {
            errorCounts.remove(taskId)
        }

        /**
         * The last entry is the most recently created handler for the group that has not been
         * destroyed yet.
         */
        fun findHandler(group: String): ActivityAdHandler? {
            synchronized(handlersByGroup) {
                val handlers = handlersByGroup[group]
                if (handlers != null && handlers.isNotEmpty()) {
                    return handlers.last()
                }
            }
            return null
        }

        /**
         * Walks the map without taking the handlersByGroup lock and adds only each group's current
         * handler.
         */
        fun countAds(type: String): Int {
            var count = 0
            for (group in handlersByGroup.keys) {
                val handlers = handlersByGroup[group]
                if (handlers != null && handlers.isNotEmpty()) {
                    count += handlers.last().countAds(type)
                }
            }
            return count
        }
    }

    private var activity: Activity? = activity
    /**
     * Replaced in onCreate and used as the key for the listener and console maps.
     */
    private var activityTag: String = activity.javaClass.simpleName
    private var bannerContainer: ViewGroup? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts the placements of the type whose onHasAd is true; for example, 3 banner placements
     * with 2 loaded give 2.
     */
    fun countAds(type: String): Int {
        var count = 0
        for (adParameter in getConfig().parameterValues(type)) {
            if (onHasAd(adParameter)) {
                count++
            }
        }
        return count
    }

    /**
     * No-op hook that showSplash calls inside the posted block, right after onShowSplash.
     */
    fun onSplashFinished(isSelf: Boolean) {}

    /**
     * Only listeners whose tag equals this handler's activityTag are reached. With isSelf true,
     * delivery also requires that activityTag match the tag of the group's current handler from
     * findHandler. With isSelf false, every tag-matching listener is called.
     */
    fun forEachListener(isSelf: Boolean = true, function: (ADHandlerListener) -> Unit) {
        for (listener in listenersByTag.values) {
            if (listener.tag == activityTag) {
                if (isSelf) {
                    val current = findHandler(getConfig().group)
                    if (listener.tag == current?.activityTag) {
                        function(listener)
                    }
                } else {
                    function(listener)
                }
            }
        }
    }

    fun getTaskConsole(): TaskConsole<ConsoleTask> {
        // Created lazily on first use, and the same console is returned for every handler whose
        // activity has this class name.
        val console = if (consolesByActivity.containsKey(activityTag)) {
            consolesByActivity[activityTag]!!
        } else {
            TaskConsole<ConsoleTask>(5000L).also {
                consolesByActivity[activityTag] = it
            }
        }
        // Limits are re-applied on every call from the current config. ins and ins_video share
        // insCtrl.maxFill but remain separate task groups, matching LoadTask's group = type.
        adConfig.let {
            console.setGroupLimit("ins", it.insCtrl.maxFill)
            console.setGroupLimit("ins_video", it.insCtrl.maxFill)
            console.setGroupLimit("video", it.videoCtrl.maxFill)
            console.setGroupLimit("banner", it.bannerCtrl.maxFill)
        }
        return console
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun getActivityTag(): String {
        return activityTag
    }

    @CallSuper
    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        this.activity = activity
        activityTag = activity.javaClass.simpleName
        listenersByTag[activityTag] = ListenerWrapper(listener)
        var handlers = handlersByGroup[getConfig().group]
        if (handlers == null) {
            handlers = ArrayList()
            handlersByGroup[getConfig().group] = handlers
        }
        handlers.add(this)
    }

    override fun onInitActivity(activity: Activity) {}

    @CallSuper
    override fun onResume(activity: Activity) {
        super.onResume(activity)
    }

    @CallSuper
    override fun onDestroy(activity: Activity) {
        // Once activity is null, queued LoadTasks skip onLoadAd and ListenerWrapper stops
        // recording errors and retrying.
        this.activity = null
        // Removes the entry for this class name, whichever instance stored it.
        listenersByTag.remove(activityTag)
        bannerContainer?.removeAllViews()
        synchronized(handlersByGroup) {
            val handlers = handlersByGroup[getConfig().group]
            if (handlers != null && handlers.isNotEmpty()) {
                // this handler goes wherever it stands, so a newer activity's handler stays current
                handlers.removeAll { it === this }
            }
        }
        // Clears the tasks before dropping the console; the next getTaskConsole for this tag
        // builds a fresh one with no pending work.
        synchronized(consolesByActivity) {
            val taskConsole = consolesByActivity[activityTag]
            taskConsole?.clearTasks()
            consolesByActivity.remove(activityTag)
        }
    }

    @CallSuper
    override fun loadAd(activity: Activity, vararg types: String) {
        // When offline, it logs and returns without queuing anything or recording errors.
        if (!ADEasyTools.isNetworkConnected(activity)) {
            log.logError("Network not available!")
            return
        }
        if (types.isNotEmpty()) {
            for (type in types) {
                loadAdInternal(type, false)
            }
        } else {
            // With no types given, loads video, ins, ins_video and banner in that order; splash is
            // never loaded here.
            loadAdInternal("video", false)
            loadAdInternal("ins", false)
            loadAdInternal("ins_video", false)
            loadAdInternal("banner", false)
        }
    }

    /**
     * Only ins, ins_video and video are gated by a switch; banner is checked only in showBanner.
     * Nothing is queued while any placement of the type already has an ad.
     */
    private fun loadAdInternal(type: String, isRetry: Boolean = false) {
        if ("ins" == type || "ins_video" == type) {
            if (!adConfig.insCtrl.`switch`) return
        } else if ("video" == type) {
            if (!adConfig.videoCtrl.`switch`) return
        }
        if (!hasAd(type)) {
            log.logInfo(activityTag, "callLoadAd", null, "${getConfig().group}:${type}")
            for (adParameter in getConfig().parameterValues(type)) {
                // A first attempt under the error limit is queued at once. A retry, or a code at
                // or over maxErrorNum, is handed to DelayedManager.retry, which queues the task
                // later. For example, with maxErrorNum 2 and two recorded errors, even a fresh
                // load is delayed.
                if (!isRetry && isErrorBelowLimit(adParameter.code)) {
                    getTaskConsole().addTask(LoadTask(adParameter))
                } else {
                    // On a retry every placement of the type is scheduled again, not only the code
                    // that failed.
                    DelayedManager.retry(mainHandler, type) {
                        getTaskConsole().addTask(LoadTask(adParameter))
                    }
                    log.logInfo(activityTag, "callLoadAd-retry", null, "${getConfig().group}:${type}:${adParameter.code}")
                }
            }
        }
    }

    fun createADInfo(adParameter: AdParameter, adId: String? = null, adPlatform: String? = null): ADInfo {
        return createADInfo(getConfig(), adParameter, adId, adPlatform)
    }

    @CallSuper
    override fun hasAd(type: String): Boolean {
        for (adParameter in getConfig().parameterValues(type)) {
            if (onHasAd(adParameter)) {
                return true
            }
        }
        return false
    }

    /**
     * Types other than ins, ins_video and video skip the switch check here.
     */
    override fun showAd(activity: Activity, adParameter: AdParameter): Boolean {
        if (adParameter.type == "ins" || adParameter.type == "ins_video") {
            if (!adConfig.insCtrl.`switch`) return false
        } else if (adParameter.type == "video") {
            if (!adConfig.videoCtrl.`switch`) return false
        }
        return if (onHasAd(adParameter)) {
            log.logInfo("[showAdParameter][${adParameter.group}][${adParameter.type}]:${adParameter.code}")
            // The display is posted, so true means an ad was available and the show was queued,
            // not that it has already appeared.
            mainHandler.post { onShowAd(activity, adParameter) }
            true
        } else false
    }

    /**
     * The container kept here is used by showBanner, hideBanner and onDestroy. Only the first
     * banner placement is created, and no switch is checked.
     */
    fun attachBanner(activity: Activity, parent: ViewGroup) {
        bannerContainer = parent
        val adParameters = getConfig().parameterValues("banner")
        if (adParameters.isNotEmpty()) {
            onCreateBanner(activity, parent, adParameters.first())
        }
    }

    @CallSuper
    override fun showBanner(activity: Activity, adParameter: AdParameter): Boolean {
        if (!adConfig.bannerCtrl.`switch`) return false
        val container = bannerContainer
        if (container == null) {
            log.logWarning("no banner parent")
            return false
        }
        if (onHasAd(adParameter)) {
            hideBanner(activity)
            mainHandler.post {
                onShowBanner(activity, container, adParameter)
            }
            return true
        }
        return false
    }

    /**
     * The splash uses the caller's parent, not bannerContainer, and onSplashFinished runs in the
     * same posted block right after onShowSplash.
     */
    override fun showSplash(activity: Activity, parent: ViewGroup, adParameter: AdParameter): Boolean {
        if (!adConfig.splashCtrl.`switch`) return false
        if (onHasAd(adParameter)) {
            mainHandler.post {
                log.logInfo("[showAdParameter][${adParameter.type}]:${adParameter.code}")
                onShowSplash(activity, parent, adParameter)
                onSplashFinished(true)
            }
            return true
        }
        return false
    }

    @CallSuper
    override fun hideBanner(activity: Activity) {
        bannerContainer?.removeAllViews()
        onHideBanner()
    }

    /**
     * taskId is the code so that ListenerWrapper's completeTask(code) finds this task, and group
     * is the type so that the fill limits set in getTaskConsole apply to it.
     */
    private inner class LoadTask(private val adParameter: AdParameter) : ConsoleTask() {
        init {
            taskId = adParameter.code
            group = adParameter.type
        }

        override fun execute() {
            // Does nothing once the activity is destroyed or finishing, or when the ad has loaded
            // meanwhile; the event is recorded only when onLoadAd is actually called.
            activity?.let {
                if (!it.isFinishing && !onHasAd(adParameter)) {
                    onLoadAd(it, adParameter)
                    EventReporter.recordEvent(createADInfo(adParameter), "loadAd")
                }
            }
        }

        /**
         * Only logs; error counts and retries are left untouched.
         */
        override fun cancel() {
            ADEasyLogUtil.i("[TaskConsole] timeOut:${this@ActivityAdHandler.getTag()},${adParameter.type}")
        }
    }

    /**
     * Bound to a group: loadAd is sent to the group's current handler, which may belong to a newer
     * activity than this adapter's. Calling loadAd with no types loads all four.
     */
    inner class AdListenerAdapter(private val group: String) : BaseAdHandlerListener {
        override fun loadAd() {
            findHandler(group)?.let { handler ->
                handler.activity?.let {
                    handler.loadAd(it)
                }
            }
        }

        override fun onAdLoad(adParameter: AdParameter) {
            // Uses isSelf false, so a loaded ad is reported to tag-matching listeners even when
            // this handler is no longer the group's current one.
            forEachListener(false) { listener ->
                listener.onAdLoad(listener.tag == getActivityTag(), createADInfo(adParameter))
            }
        }

        override fun onAdRewarded(adParameter: AdParameter) {
            forEachListener { listener -> listener.onAdRewarded(createADInfo(adParameter)) }
        }

        override fun onAdError(adParameter: AdParameter?, msg: String?) {
            // Callbacks with a null adParameter reach no listener, so ListenerWrapper's error
            // handling does not run for them.
            forEachListener { listener ->
                adParameter?.let { listener.onAdError(createADInfo(it), msg) }
            }
        }

        override fun onAdClick(adParameter: AdParameter) {
            forEachListener { listener -> listener.onAdClick(createADInfo(adParameter)) }
        }

        override fun onAdClose(adParameter: AdParameter, isReward: Boolean) {
            forEachListener { listener -> listener.onAdClose(createADInfo(adParameter), isReward) }
        }

        override fun onAdShow(adParameter: AdParameter) {
            forEachListener { listener -> listener.onAdShow(createADInfo(adParameter)) }
        }

        override fun onAdLoadFail(adParameter: AdParameter, msg: String?) {
            forEachListener { listener -> listener.onAdLoadFail(createADInfo(adParameter), msg) }
        }

        override fun onAdShowFail(adParameter: AdParameter, msg: String?) {
            forEachListener { listener -> listener.onAdShowFail(createADInfo(adParameter), msg) }
        }

        override fun onAdShow(adParameter: AdParameter, adId: String?, adPlatform: String?) {
            forEachListener { listener ->
                listener.onAdShow(createADInfo(adParameter, adId, adPlatform))
            }
        }
    }

    /**
     * Each method forwards to the wrapped listener first and does its bookkeeping afterwards; tag
     * reads and writes go straight to the wrapped listener.
     */
    inner class ListenerWrapper(private val listener: ADHandlerListener) : ADHandlerListener {
        override var tag: String
            get() = listener.tag
            set(value) { listener.tag = value }
        override fun onAdLoad(isSelf: Boolean, adInfo: ADInfo) {
            listener.onAdLoad(isSelf, adInfo)
            // Frees the console slot for this code and resets its error count, so the next failure
            // counts from 1 again.
            val code = adInfo.code ?: return
            getTaskConsole().completeTask(code)
            clearError(code)
        }
        override fun onAdRewarded(adInfo: ADInfo) { listener.onAdRewarded(adInfo) }
        /**
         * Unlike onAdLoadFail, this does not complete the task. The error is counted and a delayed
         * reload of the whole type is scheduled only while the activity is alive and online. For
         * example, a failure on code A raises its count to 1, then loadAdInternal(type, true)
         * reschedules each placement when none has an ad.
         */
        override fun onAdError(adInfo: ADInfo?, msg: String?) {
            listener.onAdError(adInfo, msg)
            if (adInfo == null) return
            val code = adInfo.code ?: return
            val currentActivity = activity
            if (currentActivity == null || !ADEasyTools.isNetworkConnected(currentActivity)) return
            recordError(code)
            loadAdInternal(adInfo.type, true)
        }
        override fun onAdClick(adInfo: ADInfo) { listener.onAdClick(adInfo) }
        override fun onAdClose(adInfo: ADInfo, isReward: Boolean) { listener.onAdClose(adInfo, isReward) }
        override fun onAdShow(adInfo: ADInfo) { listener.onAdShow(adInfo) }
        override fun onAdLoadFail(adInfo: ADInfo?, msg: String?) {
            listener.onAdLoadFail(adInfo, msg)
            if (adInfo == null) return
            val code = adInfo.code ?: return
            // Completes the task even when offline, so the console slot is freed before the
            // network check decides whether to count the failure and retry.
            getTaskConsole().completeTask(code)
            val currentActivity = activity
            if (currentActivity == null || !ADEasyTools.isNetworkConnected(currentActivity)) return
            recordError(code)
            loadAdInternal(adInfo.type, true)
        }
        override fun onAdShowFail(adInfo: ADInfo?, msg: String?) { listener.onAdShowFail(adInfo, msg) }
    }

    /**
     * Common base for tasks run by the per-activity TaskConsole.
     */
    abstract class ConsoleTask : TaskConsole.Task()
}
