/*
 * Coordinates ad display for one Activity across several ad platform handlers. initPlatforms
 * builds one ActivityAdHandler per configured group, and every show, has and load call then picks
 * handlers or per-type parameters by a random weighted draw, moving on to another draw when the
 * chosen one fails. Each successful show registers a one-shot AdListener wrapper through
 * AdPrivateListener, which feeds show and close events back into AdStateManager flags and the
 * caller's callback. Failed availability checks start throttled reloads capped by each type's
 * maxFill. Banner refreshes and the splash timeout run on a main-thread Handler, and Activity
 * lifecycle calls are passed on to the handlers.
 */
package com.selvinor.adeasy.manager

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.Keep

import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.Weight
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.manager.AdStateManager
import com.selvinor.adeasy.inner.manager.BannerRefresher
import com.selvinor.adeasy.inner.manager.NativeAdManager
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener

/**
 * Needs initPlatforms before onCreate or any ad call. Until it runs, platformMap is empty, so
 * every weighted pick logs "no platform" and returns false.
 */
class AdManager(
        private val activity: Activity,
        private val adHandlerListener: ADHandlerListener,
        private val adImp: ADEasyActivityImp,
        private val adListener: AdPrivateListener
) : ADEasyADImp, ADEasyLifeImp {


    /**
     * When true, onCreate ends with loadAd() with no arguments, which preloads video, ins,
     * ins_video and banner.
     */
    private var autoLoad = true

    /**
     * Timestamps in epoch milliseconds that throttle reloadAdAfterFail. 0 means no mark has been
     * set yet. A successful has* check also moves the mark to now, which pushes the next reload
     * back.
     */
    private var lastVideoLoad = 0L
    private var lastInsLoad = 0L
    private var lastInsVideoLoad = 0L
    private var lastBannerLoad = 0L

    companion object {
        /**
         * Shared by every AdManager in the process, so onInitActivity runs at most once while the
         * class stays loaded.
         */
        private var inited = false
    }

    private val config = AdConfig.getAdConfig()
    /**
     * Keyed by the config group. assignWeightedParameter looks up handlers here by Weight.group. A
     * parameter whose group has no handler is treated as a failed pick.
     */
    private val platformMap = mutableMapOf<String, ActivityAdHandler>()
    /**
     * Its refresh callback may arrive off the main thread, which is why init posts the work to
     * mainHandler.
     */
    private val refreshHelper = BannerRefresher()
    private val nativeManager = NativeAdManager(activity, adHandlerListener)

    private val log = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)

    private val adStateManager = AdStateManager()

    // 加载失败后重新加载的间隔，以毫秒为单位
    private val videoInterval = 5000
    private val bannerInterval = 5000
    private val insInterval = 5000
    private val insVideoInterval = 5000

    /**
     * Bound to the main looper. It carries the banner refresh posts and the splash timeout, and
     * every removeCallbacksAndMessages(null) on it clears both kinds at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        refreshHelper.setListener(object : BannerRefresher.RefreshListener {
            override fun onRefresh() {
                // Checks the showing flag again on the main thread, so a refresh that arrives
                // after hideBanner does not bring the banner back.
                mainHandler.post {
                    log.logInfo("[onAutoRefreshBanner]:${adStateManager.isBannerShowing()}")
                    if (adStateManager.isBannerShowing()) {
                        showBanner()
                    }
                }
            }
        })
    }


    /**
     * Asks the factory for a handler for each group in the config and skips groups that return
     * null. A repeated group replaces the earlier entry.
     */
    fun initPlatforms(activity: Activity) {
        config.allAppConfig {
            val handler = ActivityAdHandler.createHandler(it.group, activity)
            if (handler != null) {
                platformMap[it.group] = handler
            }
        }
        if (platformMap.isEmpty()) {
            ADEasyLogUtil.e("空的AdConfig,请为广告平台配置AdConfig")
        }
    }

    fun setAutoLoad(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    /**
     * Kept even when ADEasy is not yet initialized, so showPendingSplash can repeat the request
     * later.
     */
    private var splashContainer: ViewGroup? = null
    private var splashListener: SplashListener? = null

    /**
     * Guards against a second splash while one is on screen. Close, error and timeout clear it.
     */
    private var splashShowing = false


    /**
     * Weighted random pick with fallback. The draw is an integer in [0, total). The loop scans
     * from the end, adding up the positive weights, and takes the first handler whose running sum
     * passes the draw. For example, with weights A=2 and B=3 in list order, B gets draws 0–2 and A
     * gets draws 3–4. When the function returns false, that entry is dropped and the remaining
     * entries are drawn again. Entries with zero or negative weight never raise the sum, so they
     * are never passed to the function. When only such entries remain, total is 0 and the result
     * is false.
     */
    private fun assignWeighted(tempList: List<ActivityAdHandler> = platformMap.values.toMutableList(), function: (ActivityAdHandler) -> Boolean): Boolean {
        if (tempList.isEmpty()) {
            log.logWarning(getActivityName(), "assignHandler", null, "fail - no platform")
            return false
        }
        // Works on a copy, so the removals during fallback never touch the caller's list or
        // platformMap.
        val list = mutableListOf<ActivityAdHandler>()
        list.addAll(tempList)
        val total = list.sumBy {
            if (it.getConfig().weight > 0) {
                it.getConfig().weight
            } else {
                0
            }
        }
        val selectIndex = (Math.random() * total).toInt()
        var sum = 0
        for (i in (list.size - 1) downTo 0) {
            val weight = list[i].getConfig().weight
            sum += maxOf(weight, 0)
            if (selectIndex < sum) {
                val result = function(list[i])
                log.logInfo(getActivityName(), "assignHandler", null, "${list[i].getConfig().group}:$result")
                if (result) {
                    return true
                } else {
                    list.remove(list[i])
                    if (list.isNotEmpty())
                        return assignWeighted(list, function)
                }
                break
            }
        }
        return false
    }

    /**
     * Same weighted draw and fallback as assignWeighted, but over the per-type parameter entries
     * from config rather than over handlers. This lets one group carry its own weight for each ad
     * type.
     */
    private fun <T : Weight> assignWeightedParameter(tempList: List<T>, function: (T) -> Boolean): Boolean {
        if (tempList.isEmpty()) {
            log.logWarning(getActivityName(), "assignParameter", null, "fail - no platform")
            return false
        }
        val list = mutableListOf<T>()
        list.addAll(tempList)
        val total = list.sumBy {
            if (it.weight > 0) {
                it.weight
            } else {
                0
            }
        }

        val selectIndex = (Math.random() * total).toInt()
        var sum = 0
        for (i in (list.size - 1) downTo 0) {
            val weight = list[i].weight
            sum += maxOf(weight, 0)
            if (selectIndex < sum) {
                val result = function(list[i])
                log.logInfo(getActivityName(), "assignParameter", null, "${list[i].group}:$result")
                if (result) {
                    return true
                } else {
                    list.remove(list[i])
                    if (list.isNotEmpty())
                        return assignWeightedParameter(list, function)
                }
                break
            }
        }
        return false
    }

    /**
     * Because the lambda always returns false, each draw drops the visited handler and draws
     * again. The function therefore runs once for every positive-weight handler, in random
     * weighted order. Handlers with weight zero or less are skipped.
     */
    private fun forEachPlatform(function: (ActivityAdHandler) -> Unit) {
        assignWeighted {
            function(it)
            false
        }
    }

    // -------------------- Ad Events ----------------------

    override fun onPause() {
        forEachPlatform {
            it.onPause(activity)
        }
        // Stops banner refresh while the Activity is paused. onResume restarts it only if a banner
        // is still marked as showing.
        refreshHelper.cancelRefresh()
    }

    override fun onResume() {
        forEachPlatform {
            it.onResume(activity)
        }
        if (adStateManager.isBannerShowing()) {
            refreshHelper.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        forEachPlatform {
            it.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        forEachPlatform {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        forEachPlatform {
            // The exception is caught inside the lambda, so one handler that throws still lets the
            // rest be destroyed.
            try {
                it.onDestroy(activity)
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
            }
        }
        try {
            nativeManager.destroyAll()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
        }

        // Drops the splash references and the pending splash timeout, so neither reaches the
        // listener after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        splashContainer = null
        splashListener = null
    }

    // -------------------- Ad Methods ----------------------

    override fun hasInterstitial(): Boolean {
        // True as soon as any handler in weighted order reports an ad of this type. The has*
        // methods below follow the same pattern for their own type and timestamp.
        val result = assignWeighted {
            it.hasAd("ins")
        }
        if (!result) {
            // No handler has an ad, so a throttled reload may start. The else branch resets the
            // throttle mark instead.
            reloadAdAfterFail("ins")
        } else {
            lastInsLoad = System.currentTimeMillis()
        }
        return result
    }

    override fun hasInterstitialVideo(): Boolean {
        val result = assignWeighted {
            it.hasAd("ins_video")
        }
        if (!result) {
            reloadAdAfterFail("ins_video")
        } else {
            lastInsVideoLoad = System.currentTimeMillis()
        }
        return result
    }


    override fun hasBanner(): Boolean {
        val result = assignWeighted {
            it.hasAd("banner")
        }
        if (!result) {
            reloadAdAfterFail("banner")
        } else {
            lastBannerLoad = System.currentTimeMillis()
        }
        return result
    }

    override fun hasVideo(): Boolean {
        val result = assignWeighted {
            it.hasAd("video")
        }
        if (!result) {
            reloadAdAfterFail("video")
        } else {
            lastVideoLoad = System.currentTimeMillis()
        }
        return result
    }

    override fun onCreate() {
        // Runs the setup on every positive-weight handler. adImp.onCreateBanner() is called once
        // per visited handler, and a banner is attached only when it returns a container.
        assignWeighted {
            // The flag flips on the first handler visited, so only that handler receives
            // onInitActivity.
            if (!inited) {
                inited = true
                it.onInitActivity(activity)
            }
            it.onCreate(activity, adHandlerListener)
            val bannerContainer = adImp.onCreateBanner()
            if (bannerContainer != null)
                it.attachBanner(activity, bannerContainer)
            false
        }
        if (autoLoad) {
            loadAd()
        }
    }

    /**
     * Adapts the close lambda to an AdListener. Only onAdClose reaches the caller.
     */
    override fun showVideo(onClose: (adInfo: ADInfo, isReward: Boolean) -> Unit): Boolean {
        return showVideoInternal(object : AdListener() {
            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                onClose(adInfo, isReward)
            }
        })
    }

    override fun loadAd(vararg types: String) {
        // With no types given, it loads the four defaults. Splash is never part of the default
        // set.
        val list = if (types.isNotEmpty()) {
            types.toMutableList()
        } else {
            mutableListOf<String>().apply {
                add("video")
                add("ins")
                add("ins_video")
                add("banner")
            }
        }
        loadTypes(list)
    }


    override fun showSplash(viewGroup: ViewGroup, listener: SplashListener) {
        if (splashShowing) return
        // Stored before the init check, so a call made before ADEasy is ready can be repeated
        // through showPendingSplash.
        splashContainer = viewGroup
        splashListener = listener
        if (!ADEasy.isInit()) {
            log.logInfo("[showSplash]:ADEasy not init")
            return
        }
        // Picks a splash parameter by weight. A group with no handler counts as a failure and
        // moves on to another draw.
        val isShow = assignWeightedParameter(config.allParameter("splash")) {
            val handler = platformMap[it.group]
            handler?.showSplash(activity, viewGroup, it) ?: false
        }
        if (isShow) {
            splashShowing = true
            addCloseWithResultCallback("splash") { adInfo, closeCase ->
                if (adInfo.type == "splash" && splashShowing) {
                    log.logInfo("[listenerOnAd]:$closeCase")
                    when (closeCase) {
                        // The splash appeared. Only the timeout is cancelled, and the flow stays
                        // open until a close or error event.
                        0 -> {
                            // 开屏展示
                            mainHandler.removeCallbacksAndMessages(null)
                        }
                        1 -> {
                            // 广告被关闭
                            mainHandler.removeCallbacksAndMessages(null)
                            listener.onFinish(true)
                            splashShowing = false
                        }
                        else -> {
                            // 广告发生错误
                            mainHandler.removeCallbacksAndMessages(null)
                            listener.onFinish(false)
                            splashShowing = false
                        }
                    }
                }
            }
            // The timeout fires after maxWaitTime milliseconds unless a show, close or error event
            // removes it first.
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    log.logInfo("[showSplash]:Time Out：${config.splashCtrl.maxWaitTime}")
                    listener.onFinish(false)
                    splashShowing = false
                }
            }, config.splashCtrl.maxWaitTime)
        } else {
            // Every pick failed, so the caller is finished at once with false and no timeout is
            // posted.
            listener.onFinish(false)
            log.logInfo("[showSplash]:no ads")
        }
    }

    /**
     * Repeats a splash request that was stored earlier, and does nothing if no container and
     * listener have been kept.
     */
    fun showPendingSplash() {
        val container = splashContainer
        val sListener = splashListener
        if (container != null && sListener != null) {
            showSplash(container, sListener)
        }
    }


    /**
     * On a successful show, marks video as showing and registers a one-shot typed listener. On a
     * failed pick, asks that handler to load more video while the fill cap allows, then moves on
     * to another parameter.
     */
    fun showVideoInternal(listener: AdListener): Boolean {
        return assignWeightedParameter(config.allParameter("video")) {
            val handler = platformMap[it.group]
            if (handler != null) {
                val showAd = handler.showAd(activity, it)
                if (showAd) {
                    adStateManager.setVideoShowing(true)
                    log.logInfo(getActivityName(), "callShowVideo", null,
                            "success :${handler.getConfig().group}")
                    addTypedListener("video", listener)
                } else {
                    log.logWarning(getActivityName(), "callShowVideo", null,
                            "no ad:${handler.getConfig().group}")
                    if (isBelowMaxFill("video")) {
                        handler.loadAd(activity, "video")
                    }
                }
                showAd
            } else {
                false
            }
        }
    }

    override fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        return assignWeightedParameter(config.allParameter("ins_video")) {
            val handler = platformMap[it.group]
            if (handler != null) {
                val showAd = handler.showAd(activity, it)
                if (showAd) {
                    log.logInfo(getActivityName(), "callShowInterstitialVideo", null,
                            "success :${handler.getConfig().group}")
                    // The close callback is registered only after a successful show. A failed pick
                    // registers nothing.
                    addCloseCallback("ins_video", onClose)
                } else {
                    log.logWarning(getActivityName(), "callShowInterstitialVideo", null,
                            "no ad:${handler.getConfig().group}")
                    if (isBelowMaxFill("ins_video")) {
                        handler.loadAd(activity, "ins_video")
                    }
                }
                showAd
            } else {
                false
            }
        }
    }

    override fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        return assignWeightedParameter(config.allParameter("ins")) {
            val handler = platformMap[it.group]
            if (handler != null) {
                val showAd = handler.showAd(activity, it)
                if (showAd) {
                    adStateManager.setInsShowing(true)
                    log.logInfo(getActivityName(), "callShowInterstitial", null,
                            "success :${handler.getConfig().group}")
                    // Uses the parameter's own type for the close callback and the reload, where
                    // the other show methods pass literal strings.
                    addCloseCallback(it.type, onClose)
                } else {
                    log.logWarning(getActivityName(), "callShowInterstitial", null,
                            "no ad:${handler.getConfig().group}")
                    if (isBelowMaxFill(it.type)) {
                        handler.loadAd(activity, it.type)
                    }
                }
                showAd
            } else {
                false
            }
        }
    }

    override fun showNative(viewGroup: ViewGroup, tag: String, position: Int): Boolean {
        // Native ads go straight to NativeAdManager, without a weighted pick or state flags.
        return nativeManager.loadNative(viewGroup, tag, position)
    }

    override fun hideBanner() {
        // Hides on every positive-weight handler, since it is not known which one showed the
        // banner.
        forEachPlatform {
            it.hideBanner(activity)
        }
        // Clearing the flag also makes any refresh that is still queued skip showBanner.
        adStateManager.setBannerShowing(false)
    }

    override fun showBanner(): Boolean {
        return assignWeightedParameter(config.allParameter("banner")) {
            val handler = platformMap[it.group]
            if (handler != null) {
                val result = handler.showBanner(activity, it)
                if (result) {
                    // Each successful show schedules the next refresh, so the banner cycles while
                    // it stays marked as showing.
                    refreshHelper.scheduleRefresh()
                    log.logInfo(getActivityName(), "callShowBanner", null,
                            "success :${handler.getConfig().group}")
                    adStateManager.setBannerShowing(true)
                } else {
                    // A failed pick cancels the refresh. A later pick in the same call can
                    // schedule it again.
                    refreshHelper.cancelRefresh()
                    log.logWarning(getActivityName(), "callShowBanner", null,
                            "no ad:${handler.getConfig().group}")
                    if (isBelowMaxFill("banner")) {
                        handler.loadAd(activity, "banner")
                    }
                }
                result
            } else {
                false
            }
        }
    }


    override fun destroyNative(tag: String, position: Int) {
        nativeManager.destroyNativeByTag(tag, position)
    }


    /**
     * Wraps the caller's listener with the given type and adds it to the shared registry. Every
     * event is forwarded, and the state flags are updated before the caller hears about a show or
     * a close.
     */
    fun addTypedListener(type: String, listener: AdListener) {
        val wrapper = object : AdListener(type) {
            override fun onAdClick(adInfo: ADInfo) {
                listener.onAdClick(adInfo)
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                // Removes itself on close or a failed show, so each wrapper serves a single show.
                adListener.removeAdListener(this)
                resetAdState(adInfo, isReward)
                listener.onAdClose(adInfo, isReward)
            }

            override fun onAdError(adInfo: ADInfo?, msg: String?) {
                listener.onAdError(adInfo, msg)
            }

            override fun onAdLoad(isSelf: Boolean, adInfo: ADInfo) {
                listener.onAdLoad(isSelf, adInfo)
            }

            override fun onAdLoadFail(adInfo: ADInfo?, msg: String?) {
                listener.onAdLoadFail(adInfo, msg)
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                listener.onAdRewarded(adInfo)
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
                listener.onAdShow(adInfo)
            }

            override fun onAdShowFail(adInfo: ADInfo?, msg: String?) {
                // A failed show ends it as a close does.
                adListener.removeAdListener(this)
                adInfo?.let { resetAdState(it, false) }
                listener.onAdShowFail(adInfo, msg)
            }
        }
        adListener.addAdListener(wrapper)
    }

    /**
     * Registers a one-shot listener that reports only the close. Show events update the shown
     * flags but are not passed on.
     */
    fun addCloseCallback(type: String, callback: (adInfo: ADInfo) -> Unit) {
        ADEasyLogUtil.i("listenerOnAdClose:$type")
        val wrapper = object : AdListener(type) {
            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                adListener.removeAdListener(this)
                resetAdState(adInfo, isReward)
                callback(adInfo)
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
            }

            override fun onAdShowFail(adInfo: ADInfo?, msg: String?) {
                // A failed show ends it as a close does, without the close callback.
                adListener.removeAdListener(this)
                adInfo?.let { resetAdState(it, false) }
            }
        }
        adListener.addAdListener(wrapper)
    }

    // closeCase: 0 : show;   1 : close; -1 : error
    fun addCloseWithResultCallback(type: String, callback: (adInfo: ADInfo, closeCase: Int) -> Unit) {
        val wrapper = object : AdListener(type) {
            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                adListener.removeAdListener(this)
                resetAdState(adInfo, isReward)
                callback(adInfo, 1)
            }

            override fun onAdError(adInfo: ADInfo?, msg: String?) {
                super.onAdError(adInfo, msg)
                if (adInfo != null) {
                    callback(adInfo, -1)
                }
            }

            override fun onAdLoadFail(adInfo: ADInfo?, msg: String?) {
                super.onAdLoadFail(adInfo, msg)
                if (adInfo != null) {
                    callback(adInfo, -1)
                }
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
                callback(adInfo, 0)
            }

            override fun onAdShowFail(adInfo: ADInfo?, msg: String?) {
                super.onAdShowFail(adInfo, msg)
                if (adInfo != null) {
                    callback(adInfo, -1)
                }
            }
        }
        adListener.addAdListener(wrapper)
    }

    /**
     * Every positive-weight handler is asked to load every type in the list. The maxFill cap is
     * not checked here.
     */
    fun loadTypes(typeList: List<String>) {
        assignWeighted {
            for (type in typeList) {
                it.loadAd(activity, type)
            }
            false
        }
    }

    /**
     * Throttles reloads per type. The first failure only sets the mark. A later failure reloads
     * when at least the interval has passed, and the mark moves to now whether or not the fill cap
     * allowed the load. For example, with marks at t=0, failures at 3000 ms do nothing, and a
     * failure at 6000 ms reloads and moves the mark to 6000. Types outside these four are ignored.
     */
    fun reloadAdAfterFail(type: String) {
        when (type) {
            "video" -> {
                if (lastVideoLoad == 0L) lastVideoLoad = System.currentTimeMillis()
                if (System.currentTimeMillis() - lastVideoLoad >= videoInterval) {
                    if (isBelowMaxFill(type)) {
                        loadAd(type)
                    }
                    lastVideoLoad = System.currentTimeMillis()
                }
            }
            "ins_video" -> {
                if (lastInsVideoLoad == 0L) lastInsVideoLoad = System.currentTimeMillis()
                if (System.currentTimeMillis() - lastInsVideoLoad >= insVideoInterval) {
                    if (isBelowMaxFill(type)) {
                        loadAd(type)
                    }
                    lastInsVideoLoad = System.currentTimeMillis()
                }
            }
            "ins" -> {
                if (lastInsLoad == 0L) lastInsLoad = System.currentTimeMillis()
                if (System.currentTimeMillis() - lastInsLoad >= insInterval) {
                    if (isBelowMaxFill(type)) {
                        loadAd(type)
                    }
                    lastInsLoad = System.currentTimeMillis()
                }
            }
            "banner" -> {
                if (lastBannerLoad == 0L) lastBannerLoad = System.currentTimeMillis()
                if (System.currentTimeMillis() - lastBannerLoad >= bannerInterval) {
                    if (isBelowMaxFill(type)) {
                        loadAd(type)
                    }
                    lastBannerLoad = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * ins and ins_video share one shown flag. resetAdState clears the same flag for both types.
     */
    fun onAdShow(adInfo: ADInfo) {
        when (adInfo.type) {
            "ins", "ins_video" -> adStateManager.setInsAdShown(true)
            "video" -> adStateManager.setVideoAdShown(true)
            "banner" -> adStateManager.setBannerAdShown(true)
        }
    }

    /**
     * 重置 广告显示变量
     */
    fun resetAdState(adInfo: ADInfo, isReward: Boolean) {
        // Banner clears its own flags and returns early. Ins, ins_video and video clear their
        // showing and shown flags. Other types change nothing.
        when (adInfo.type) {
            "ins", "ins_video" -> adStateManager.setInsShowing(false)
            "video" -> adStateManager.setVideoShowing(false)
            "banner" -> {
                adStateManager.setBannerShowing(false)
                adStateManager.setBannerAdShown(false)
                return
            }
            else -> return
        }
        // Only ins, ins_video and video reach this line. ins_video clears the shared ins flag.
        if (adInfo.type == "video") adStateManager.setVideoAdShown(false) else adStateManager.setInsAdShown(false)
    }

    private fun getActivityName(): String {
        return activity::class.java.simpleName
    }

    /**
     * A negative cap means no limit. Otherwise a load is allowed only while the ads the handlers
     * already hold stay under the cap. For example, maxFill 2 with 2 ads held gives false.
     */
    private fun isBelowMaxFill(type: String): Boolean {
        val max = getMaxFill(type)
        if (max < 0) return true
        return countAvailable(type) < max
    }

    /**
     * ins and ins_video share the insCtrl cap. Any other type, splash included, gets -1, which
     * means no limit.
     */
    private fun getMaxFill(type: String): Int {
        return when (type) {
            "video" -> config.videoCtrl.maxFill
            "banner" -> config.bannerCtrl.maxFill
            "ins",
            "ins_video" -> config.insCtrl.maxFill
            else -> -1
        }
    }

    /**
     * Counts through forEachPlatform, so only positive-weight handlers add to the total.
     */
    private fun countAvailable(type: String): Int {
        var count = 0
        forEachPlatform {
            count += it.countAds(type)
        }
        return count
    }

    /**
     * Keeps the interface from being removed or renamed by the code shrinker.
     */
    @Keep
    interface AdPrivateListener {
        fun addAdListener(listener: AdListener)
        fun removeAdListener(listener: AdListener)
    }
}
