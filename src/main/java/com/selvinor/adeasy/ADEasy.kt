/*
 * Central static entry point for the ad SDK, plus a per-Activity wrapper that forwards lifecycle
 * calls and ad requests to an AdManager. At application start, init loads platform settings from a
 * server config or from manifest meta-data and fills the shared AdConfig. It then calls
 * onInitSuccess, which marks the SDK initialised and wakes every registered ADEasyInstance. An
 * ADEasyInstance created before that queues onCreate/onResume/onPause and replays them once woken;
 * ad start-up (pending splash, then onAdInit) waits for an unqueued onCreate and initialisation.
 * AdManager events come back through MyADHandlerListener, which logs and records them, updates the
 * shared interstitial timer and posts them to the activity implementation and to per-type
 * listeners.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.ViewGroup

import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.info.OLParameter
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.identity.EventReporter
import com.selvinor.adeasy.inner.identity.IdentityManager
import com.selvinor.adeasy.inner.identity.PrefsCache
import com.selvinor.adeasy.inner.identity.ServerClient
import com.selvinor.adeasy.inner.db.EventDatabaseHelper
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener
import com.selvinor.adeasy.manager.AdManager
import com.selvinor.adeasy.manager.ConfigManager
import com.selvinor.adeasy.utils.UmengHelper

/**
 * 广告总入口
 */
class ADEasy private constructor() {
    
    /**
     * Holds all process-wide state: the config, registered instances, init flags and interstitial
     * pacing. Every activity shares it.
     */
    companion object {
        /**
         * A single AdConfig obtained once. init, the setters below and every instance read and
         * write this same object, so a change made from one activity applies to all of them.
         */
        private val adConfig: AdConfig = AdConfig.getAdConfig()

        /**
         * Keyed by activity simple class name. getInstance overwrites an earlier entry with the
         * same name, and onInitSuccess calls init() on whatever is registered here at that moment.
         */
        private val instances = mutableMapOf<String, ADEasyInstance>()

        /**
         * Replaced wholesale only by the server config path. When init falls back to meta-data it
         * stays empty, so getOLParameter then returns OLParameter(null) for every key.
         */
        private var olParameters: Map<String, OLParameter> = mutableMapOf()

        private val lifecycleLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_ACTIVITY_LIFE)
        private val adCallLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_CALL_METHOD)
        private val adEventLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_CALL_BACK)
        private val interstitialLog = ADEasyLog.create(ADEasyLog.TYPE_ADEASY_DETAILED_STEPS)

        init {
            // The TYPE_ADEASY_REPEATED log is created but not kept.
            ADEasyLog.create(ADEasyLog.TYPE_ADEASY_REPEATED)
            ADEasyLogUtil.VERSION_NAME = "3.2103-t16"
        }

        /**
         * Passed to UmengHelper.preInit during init, so setChannel has to run before init for that
         * call to see it.
         */
        private var channel: String = "Order"

        /**
         * Guards initUmeng so UmengHelper.init runs at most once per process, whether it is
         * reached from init or from agreePrivacy.
         */
        private var firstRun: Boolean = true
        /**
         * Set only in onInitSuccess, which may run later from the ServerClient.loadConfig
         * callback. Until then, newly created instances queue their lifecycle calls.
         */
        private var initialized: Boolean = false
        /**
         * Set by the first instance whose onCreate runs unqueued. tryInitAds in every instance
         * waits for it.
         */
        private var launched: Boolean = false
        private lateinit var applicationImp: ADEasyApplicationImp
        /**
         * Time in ms of the last interstitial; 0 means none yet, which canShowInterstitial treats
         * as the interval having elapsed. All instances share it, so the interval carries over
         * activity switches.
         */
        private var lastInterstitialTime: Long = 0

        @JvmStatic
        internal val isTestMode: Boolean get() = testMode

        private var offlineMode = false
        private var umengEnabled = false

        @JvmStatic
        internal val adCtrlConfig: AdConfig get() = ADEasy.adConfig

        /**
         * Counts auto-controlled interstitial checks skipped by insCtrl.intStep. Shared across
         * instances.
         */
        private var interstitialStep = 0

        /**
         * Builds a fresh ConfigManager on every access, each wrapping the same adConfig.
         */
        @JvmStatic
        val configManager: ConfigManager get() = ConfigManager(adConfig)

        private var testMode = false

        /**
         * Outer object needed to construct the inner ADEasyInstance class in getInstance.
         */
        private val instance: ADEasy = ADEasy()

        @JvmStatic
        fun getChannel(): String = channel

        @JvmStatic
        fun setChannel(channel: String) {
            // Both the companion field and adConfig are updated so getChannel and the config
            // agree.
            ADEasy.channel = channel
            adConfig.channel = channel
        }

        @JvmStatic
        fun agreePrivacy(context: Context) {
            // Persisted, so a later init on this or a future launch initialises UmengHelper
            // straight away.
            PrefsCache.putBoolean("is_agree_privacy", true)
            initUmeng(context)
        }

        @JvmStatic
        fun init(context: Application, applicationImp: ADEasyApplicationImp) {
            // A repeat call after onInitSuccess does nothing.
            if (initialized) return
            ADEasy.applicationImp = applicationImp
            // PrefsCache is set up first because the privacy flag read at the end of init comes
            // from it.
            PrefsCache.init(context)
            EventDatabaseHelper.initDbHelper(context)
            // When the debug meta-data yields false, testMode is also cleared, so in that case
            // toTestMode only sticks if called after init.
            ADEasyTools.getAppMetaData(context, "adEasyDebug", true)?.let {
                setDebug(it)
                if (!it) {
                    testMode = false
                }
            }
            IdentityManager.init(context)
            EventReporter.setContext(context)
            // The three Umeng values are read only when the switch is on. preInit is skipped
            // unless a non-empty key and a device type are available; the push secret is passed as
            // read, even if empty.
            umengEnabled = ADEasyTools.getAppMetaData(context, "adEasyUmengSwitch", false) ?: false
            if (umengEnabled) {
                val umengKey = ADEasyTools.getAppMetaData(context, "adEasyUmengKey", "")
                val umengType = ADEasyTools.getAppMetaData(context, "adEasyUmengDeviceType", 1)
                val pushSecret = ADEasyTools.getAppMetaData(context, "adEasyUmengPushSecret", "")
                if (!umengKey.isNullOrEmpty() && umengType != null) {
                    UmengHelper.preInit(context, umengKey, channel, umengType, pushSecret)
                }
            }
            // Offline mode or no network goes straight to meta-data. Otherwise the server config
            // is fetched asynchronously, and a null result also falls back, so onInitSuccess is
            // reached on either path.
            if (!offlineMode && ADEasyTools.isNetworkConnected(context)) {
                ServerClient.loadConfig(context) { config ->
                    if (config == null) {
                        initFromMetaData(context)
                    } else {
                        initFromOLConfig(context, config)
                    }
                }
            } else {
                initFromMetaData(context)
            }
            // Runs right after the config load has only been started, so UmengHelper.init can
            // happen before onInitSuccess.
            if (PrefsCache.getBoolean("is_agree_privacy", false)) {
                initUmeng(context)
            }
        }

        private fun initUmeng(context: Context) {
            if (firstRun) {
                firstRun = false
                UmengHelper.init(context)
            }
        }

        /**
         * Order matters: the flag is set before waking instances so their init() and tryInitAds
         * see the SDK as initialised. Then the application hook runs and recorded events are
         * reported.
         */
        private fun onInitSuccess() {
            initialized = true
            // Instances created before initialisation were hung up in their constructor; init()
            // replays their queued lifecycle calls.
            instances.values.forEach { it.init() }
            applicationImp.onInitAfter()
            EventReporter.reportEvents()
        }

        /**
         * Applies the server config. Platforms come from it but are filtered by the "adEasyAds"
         * meta-data list and by whether each platform's class is present; platforms not on the
         * list are only logged.
         */
        private fun initFromOLConfig(context: Application, olConfig: OLConfig) {
            // List entries are matched exactly after splitting on commas, so "x, y" yields " y"
            // with a leading space, which matches no group. An empty value skips platform
            // registration, but the remaining sections still apply.
            ADEasyTools.getAppMetaData(context, "adEasyAds", "")?.takeIf { it.isNotEmpty() }?.let {
                it.split(",").takeIf { list -> list.isNotEmpty() }?.let { openList ->
                    olConfig.toADConfig(context) { platformConfig ->
                        if (openList.contains(platformConfig.group)) {
                            // A listed platform whose class is absent is dropped without a log
                            // line. Unlike initFromMetaData, weight is not checked here.
                            if (ADEasyTools.containsClass(platformConfig.getClassName())) {
                                ADEasyLogUtil.i("[initOLConfig][putAppConfig]:${platformConfig.group}")
                                adConfig.putAppConfig(platformConfig.group, platformConfig)
                                ActivityAdHandler.initApplication(context, platformConfig.group)
                            }
                        } else {
                            ADEasyLogUtil.w("[initOLConfig][putAppConfig]:未启用的平台:${platformConfig.group}")
                        }
                    }
                }
            }
            // Native configs are appended to the existing list rather than replacing it.
            olConfig.toNativeList(context) { nativeADConfig ->
                adConfig.nativeList.add(nativeADConfig)
            }
            // Each control section replaces the one in adConfig only when the server sent it. A
            // replacement discards values written earlier through setInterstitialTime or the
            // isAutoShow setters.
            olConfig.insCtrl?.let { adConfig.insCtrl = it }
            olConfig.videoCtrl?.let { adConfig.videoCtrl = it }
            olConfig.bannerCtrl?.let { adConfig.bannerCtrl = it }
            olConfig.splashCtrl?.let { adConfig.splashCtrl = it }
            olConfig.userOpt?.let { adConfig.userOpt = it }
            olConfig.baseCtrl?.let { adConfig.baseCtrl = it }
            olConfig.nativeCtrl?.let { adConfig.nativeCtrl = it }
            olParameters = olConfig.toParameterMap(context)
            onInitSuccess()
        }

        /**
         * Fallback configuration: walks the known groups from ADInfo.allGroup() in that order,
         * keeps those named in "adEasyAds" and asks applicationImp to build each one's config.
         */
        private fun initFromMetaData(context: Application) {
            ADEasyTools.getAppMetaData(context, "adEasyAds", "")?.takeIf { it.isNotEmpty() }?.let { openList ->
                val list = openList.split(",")
                if (list.isNotEmpty()) {
                    ADInfo.allGroup().forEach {
                        if (list.contains(it)) {
                            applicationImp.createAdPlatformConfig(it)?.let { config ->
                                if (ADEasyTools.containsClass(config.getClassName()) && config.weight > 0) {
                                    ADEasyLogUtil.i("[putAppConfig]:$it")
                                    adConfig.putAppConfig(it, config)
                                    ActivityAdHandler.initApplication(context, it)
                                }
                            }
                        }
                    }
                }
            }
            // Reached even when nothing was registered, so initialisation always completes on this
            // path.
            onInitSuccess()
        }

        @JvmStatic
        fun isInit(): Boolean = initialized

        @JvmStatic
        fun toOfflineMode() {
            // Has effect only if called before init, which reads it once.
            offlineMode = true
        }

        @JvmStatic
        fun toTestMode() {
            // init clears this again when the "adEasyDebug" meta-data is false; call it after init
            // to keep it.
            testMode = true
        }

        @JvmStatic
        fun setDebug(bool: Boolean) {
            ADEasyLogUtil.setDebug(bool)
            // Unlike openLog, this also stores the flag in adConfig.isDebug.
            adConfig.isDebug = bool
        }

        @JvmStatic
        fun openLog() {
            // Turns on logging only; adConfig.isDebug is left unchanged.
            ADEasyLogUtil.setDebug(true)
        }

        @JvmStatic
        fun setInitListener(initListener: ADInitListener) {
            ActivityAdHandler.setInitListener(initListener)
        }

        @JvmStatic
        fun setInterstitialTime(time: Long) {
            // Interval in ms used by canShowInterstitial. This writes the current insCtrl object,
            // which the server config may later replace.
            adConfig.insCtrl.intTime = time
        }

        @JvmStatic
        fun getInstance(activity: Activity, imp: ADEasyActivityImp): ADEasyInstance {
            // Creates a new instance on every call and registers it under the activity's simple
            // class name, replacing an earlier one of the same class. The constructor runs before
            // registration.
            return instance.ADEasyInstance(activity, imp).apply {
                instances[activity.javaClass.simpleName] = this
            }
        }

        @JvmStatic
        fun getOLParameter(key: String): OLParameter {
            // Returns OLParameter(null) both for unknown keys and for keys mapped to null, so
            // callers never get null.
            return if (olParameters.containsKey(key)) {
                olParameters[key] ?: OLParameter(null)
            } else {
                OLParameter(null)
            }
        }

        @Suppress("unused")
        @JvmStatic
        fun changeWeight(group: String, weight: Int) {
            // Does nothing when the group was not registered during init.
            adConfig.getAppConfig(group)?.weight = weight
        }

        @JvmStatic
        fun exitApp(context: Context) {
            // UmengHelper.onKillProcess is called only if the switch was on during init.
            if (umengEnabled) {
                UmengHelper.onKillProcess(context)
            }
            ActivityAdHandler.onExitApp()
        }
    }

    /**
     * Wraps one activity. It queues lifecycle calls until the SDK is ready, gates ad calls on
     * adReady and routes AdManager callbacks to adImp and registered listeners.
     */
    inner class ADEasyInstance(private val activity: Activity, var adImp: ADEasyActivityImp) :
        ADEasyLifeImp, ADEasyADImp {
        /**
         * Names of lifecycle calls made while hung up, replayed in order by hangLifeDown.
         */
        private val pendingLifeEvents = mutableListOf<String>()
        private var hangUp = false
        /**
         * Cleared by closeAD. Afterwards, lifecycle and result calls are ignored, except the
         * UmengHelper resume/pause hooks and the unregistration in onDestroy.
         */
        private var enabled = true
        private val activityName: String get() = activity.javaClass.simpleName
        /**
         * Built before adManager because adManager receives it as its callback sink.
         */
        private val handlerListener = MyADHandlerListener(activityName)
        /**
         * Holds at most one listener per ad type, enforced by ADPrivateListener.addAdListener.
         */
        private val adListeners = mutableListOf<AdListener>()
        private val adPlatforms = mutableMapOf<String, ActivityAdHandler>()
        private var adReady = false
        private val adManager = AdManager(activity, handlerListener, adImp, ADPrivateListener())
        private var destroyed = false
        /**
         * The no-argument Handler binds to the constructing thread's Looper, so instances must be
         * created on a thread that has one, normally the main thread. All posted callbacks and
         * delayed shows run there.
         */
        private val handler = Handler()
        /**
         * Makes init() run once per instance even if both the constructor and onInitSuccess reach
         * it.
         */
        private var initPending = true
        private var adInitPending = true
        /**
         * Set by notShowInterstitialOnce to skip the next auto-controlled interstitial check. It
         * is cleared by that check or at the end of any unqueued onResume.
         */
        private var skipInterstitialOnce = false
        private var autoLoad = true

        init {
            // Before initialisation, lifecycle calls are queued; onInitSuccess calls init() later
            // if the instance is registered by then.
            if (!ADEasy.initialized) {
                hangLifeUp()
            } else {
                init()
            }
        }

        internal fun init() {
            if (initPending) {
                initPending = false
                // Platforms are set up before the queued calls are replayed, so a replayed
                // onCreate finds them ready.
                adManager.initPlatforms(activity)
                hangLifeDown()
                // If the replay contained onCreate, tryInitAds has already run, and adInitPending
                // makes this call a no-op.
                tryInitAds()
            }
        }

        private fun tryInitAds() {
            // Ads start only after some instance has had an unqueued onCreate (launched is shared)
            // and the SDK is initialised. adInitPending limits this to once per instance, and the
            // 300 ms delay runs the pending splash before onAdInit.
            if (launched) {
                if (ADEasy.initialized) {
                    if (adInitPending) {
                        adInitPending = false
                        handler.postDelayed({
                            adManager.showPendingSplash()
                            adImp.onAdInit()
                        }, 300)
                    }
                }
            }
        }

        /**
         * The flag is also kept here because onAdClose uses it to decide whether to reload the
         * closed ad type.
         */
        fun setAutoLoad(value: Boolean) {
            autoLoad = value
            adManager.setAutoLoad(autoLoad)
        }

        /**
         * Before the first unqueued onCreate this returns false and logs nothing; afterwards the
         * manager's answer is logged and returned.
         */
        override fun hasVideo() = if (!adReady) false else adManager.hasVideo().also {
            adCallLog.logInfo(activityName, "callHasVideo", null, it)
        }

        override fun hasBanner() = if (!adReady) false else adManager.hasBanner().also {
            adCallLog.logInfo(activityName, "callHasBanner", null, it)
        }

        /**
         * Not queued while disabled. An unqueued onCreate sets adReady and the shared launched
         * flag, then tries to start ads.
         */
        override fun onCreate() {
            if (!enabled) return
            if (hangUp) {
                lifecycleLog.logInfo(activityName, "hangUpOnCreate")
                pendingLifeEvents.add("onCreate")
            } else {
                lifecycleLog.logInfo(activityName, "onCreate")
                adManager.onCreate()
                adReady = true
                launched = true
                tryInitAds()
            }
        }

        override fun onResume() {
            // The UmengHelper page hooks run before the enabled check, so they keep running after
            // closeAD.
            if (umengEnabled) {
                UmengHelper.onResume(activity)
            }
            if (!enabled) return
            if (hangUp) {
                lifecycleLog.logInfo(activityName, "hangUpOnResume")
                pendingLifeEvents.add("onResume")
            } else {
                lifecycleLog.logInfo(activityName, "onResume")
                adManager.onResume()
                // Auto-show passes isAutoCtrl = true, so pacing, the step count and the skip flag
                // apply. skipInterstitialOnce is cleared after this on every unqueued resume, so
                // notShowInterstitialOnce suppresses only one resume.
                if (adConfig.insCtrl.autoShow) {
                    showInterstitial(true)
                }
                if (adConfig.bannerCtrl.autoShow) {
                    showBanner()
                }
                skipInterstitialOnce = false
            }
        }

        override fun onPause() {
            if (umengEnabled) {
                UmengHelper.onPause(activity)
            }
            if (!enabled) return
            if (hangUp) {
                lifecycleLog.logInfo(activityName, "hangUpOnPause")
                pendingLifeEvents.add("onPause")
            } else {
                lifecycleLog.logInfo(activityName, "onPause")
                adManager.onPause()
            }
        }

        /**
         * Ad teardown runs only while enabled, but the instance is always unregistered and its
         * lists emptied. destroyed makes later ad callbacks return early.
         */
        override fun onDestroy() {
            if (enabled) {
                lifecycleLog.logInfo(activityName, "onDestroy")
                adManager.onDestroy()
                destroyed = true
                if (hangUp) {
                    pendingLifeEvents.clear()
                    lifecycleLog.logInfo(activityName, "onDestroy-hangUp-clean")
                }
            }
            // The two-argument remove drops the entry only if it still points to this instance, so
            // destroying an old activity does not unregister a newer instance of the same class.
            instances.remove(activityName, this)
            adPlatforms.clear()
            pendingLifeEvents.clear()
            adListeners.clear()
        }

        // Replays the lifecycle calls queued while the SDK was not yet initialised.
        fun hangLifeDown() {
            if (hangUp) {
                // Cleared before replaying so the replayed onCreate/onResume/onPause take their
                // real branch instead of being queued again.
                hangUp = false
                pendingLifeEvents.forEach {
                    when (it) {
                        "onCreate" -> onCreate()
                        "onResume" -> onResume()
                        "onPause" -> onPause()
                        "onDestroy" -> onDestroy()
                    }
                }
                pendingLifeEvents.clear()
            }
        }

        /**
         * Called from the constructor before initialisation. Calling it later makes subsequent
         * lifecycle calls queue until hangLifeDown.
         */
        fun hangLifeUp() {
            hangUp = true
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (!enabled) return
            adManager.onActivityResult(requestCode, resultCode, data)
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (!enabled) return
            adManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        @JvmOverloads
        fun showInterstitial(isAutoCtrl: Boolean = true): Boolean {
            return showInterstitial(isAutoCtrl) {}
        }

        /**
         * Returns true as soon as the checks pass, but the show itself runs 300 ms later on the
         * handler and its result is only logged. So true means scheduled, not shown.
         */
        fun showInterstitial(isAutoCtrl: Boolean, onClose: (ADInfo) -> Unit): Boolean {
            if (!canShowInterstitial(isAutoCtrl) || !hasInterstitial()) {
                return false
            }
            handler.postDelayed({
                val result = adManager.showInterstitial(onClose)
                // The timer is reset when the delayed show runs, whatever adManager returned.
                // onAdClose resets it again for "ins".
                lastInterstitialTime = System.currentTimeMillis()
                adCallLog.logInfo(activityName, "callShowInterstitial", null, result)
            }, 300)
            return true
        }

        /**
         * Manual path: isAutoCtrl false bypasses the step, interval and level checks, leaving only
         * adReady and hasInterstitial.
         */
        override fun showInterstitial(onClose: (ADInfo) -> Unit): Boolean {
            return showInterstitial(false, onClose)
        }

        override fun hasInterstitial() = if (!adReady) false else adManager.hasInterstitial().also {
            adCallLog.logInfo(activityName, "callHasInterstitial", null, it)
        }

        override fun hasInterstitialVideo() = if (!adReady) false else adManager.hasInterstitialVideo().also {
            adCallLog.logInfo(activityName, "callHasInterstitialVideo", null, it)
        }

        /**
         * Delegates with a no-op close callback.
         */
        fun showVideo(): Boolean = showVideo { _, _ -> }

        /**
         * The AdListener variant goes to showVideoInternal, while the lambda overload uses
         * showVideo.
         */
        fun showVideo(listener: AdListener): Boolean {
            if (!adReady) return false
            return adManager.showVideoInternal(listener).also {
                adCallLog.logInfo(activityName, "callShowVideo", null, it)
            }
        }

        override fun showVideo(onClose: (ADInfo, Boolean) -> Unit): Boolean {
            if (!adReady) return false
            return adManager.showVideo(onClose).also {
                adCallLog.logInfo(activityName, "callShowVideo", null, it)
            }
        }

        override fun showInterstitialVideo(onClose: (ADInfo) -> Unit): Boolean {
            if (!adReady) return false
            return adManager.showInterstitialVideo(onClose).also {
                adCallLog.logInfo(activityName, "callShowInterstitialVideo", null, it)
            }
        }

        /**
         * Returns true whenever adReady is set, regardless of whether adManager displayed
         * anything.
         */
        override fun showNative(viewGroup: ViewGroup, tag: String, position: Int): Boolean {
            if (!adReady) return false
            adManager.showNative(viewGroup, tag, position)
            adCallLog.logInfo(activityName, "callShowNative")
            return true
        }

        override fun showBanner(): Boolean {
            if (!adReady) return false
            return adManager.showBanner().also {
                adCallLog.logInfo(activityName, "callShowBanner", null, it)
            }
        }

        override fun hideBanner() {
            if (!adReady) return
            adCallLog.logInfo(activityName, "callHideBanner")
            adManager.hideBanner()
        }

        /**
         * Not gated on adReady, unlike the show methods; destroyNative and showSplash reach
         * adManager at any time.
         */
        override fun destroyNative(tag: String, position: Int) {
            adManager.destroyNative(tag, position)
            adCallLog.logInfo(activityName, "callDestroyNative")
        }

        override fun loadAd(vararg types: String) {
            if (!adReady) return
            // Copies the vararg names into a mutable list for the manager. Ignored before adReady,
            // which also makes the reload in onAdClose a no-op then.
            adManager.loadTypes(types.toMutableList())
        }

        override fun showSplash(viewGroup: ViewGroup, listener: SplashListener) {
            adManager.showSplash(viewGroup, listener)
            adCallLog.logInfo(activityName, "callShowSplash")
        }

        /**
         * Writes the shared adConfig, so the setting applies to every instance and is overwritten
         * if the server config replaces bannerCtrl.
         */
        fun isAutoShowBanner(bool: Boolean) {
            adConfig.bannerCtrl.autoShow = bool
        }

        fun isAutoShowInterstitial(bool: Boolean) {
            adConfig.insCtrl.autoShow = bool
        }

        fun isAutoLoadAD(bool: Boolean) {
            setAutoLoad(bool)
        }

        /**
         * For auto-controlled calls the checks run in order: skip flag, intStep counter, interval,
         * then level and availability.
         */
        fun canShowInterstitial(isAutoCtrl: Boolean = true): Boolean {
            if (!adReady) return false
            if (!isAutoCtrl) return true
            val canShow = !skipInterstitialOnce && run {
                val insCtrl = adConfig.insCtrl
                // Example with intStep = 2: calls 1 and 2 raise the counter to 1 and 2 and return
                // false; call 3 sees 2, resets it to 0 and continues. So at most every third auto
                // call reaches the interval check, and intStep 0 disables this gate.
                if (insCtrl.intStep > 0 && interstitialStep < insCtrl.intStep) {
                    interstitialStep++
                    adCallLog.logInfo(
                        activityName,
                        "callShowInterstitial",
                        null,
                        "false:intStep=${insCtrl.intStep},nowStep=$interstitialStep"
                    )
                    // This return leaves canShowInterstitial directly from the inline run block,
                    // skipping the skip-flag reset and the final log line.
                    return false
                } else {
                    interstitialStep = 0
                }
                // Example: with intTime 30000 and the last show 10 s ago, insTime is 10000, so the
                // result is false and a 20 s countdown is logged. After 30 s it moves on to the
                // level test.
                val insTime = System.currentTimeMillis() - lastInterstitialTime
                val result = if (0L == lastInterstitialTime || insTime >= insCtrl.intTime) {
                    val completeLevel = applicationImp.completeLevel
                    interstitialLog.logInfo(
                        activityName,
                        "canShowInterstitial",
                        null,
                        "false:completeLevel:$completeLevel,offset:${insCtrl.offset}"
                    )
                    // Requires a non-negative completeLevel that is at least insCtrl.offset, plus
                    // a loaded interstitial. For example, offset 3 blocks until applicationImp
                    // reports level 3.
                    completeLevel >= 0 && completeLevel >= insCtrl.offset && hasInterstitial()
                } else {
                    interstitialLog.logInfo(
                        activityName,
                        "canShowInterstitial",
                        null,
                        "false:auto show ins countdown:${Math.max(0L, (insCtrl.intTime - insTime) / 1000)}s"
                    )
                    if (0L == lastInterstitialTime) {
                        lastInterstitialTime = System.currentTimeMillis()
                    }
                    false
                }
                skipInterstitialOnce = false
                result
            }
            adCallLog.logInfo(activityName, "canShowInterstitial", null, canShow)
            return canShow
        }

        fun notShowInterstitialOnce() {
            skipInterstitialOnce = true
        }

        /**
         * After a "video" close, the remaining wait becomes max(intTime - elapsed, afVideoTime).
         * Example with intTime 60000 and afVideoTime 20000: a last show 50 s ago gives min(50000,
         * 40000) = 40000, so 20 s remain; a last show 10 s ago keeps 10000, so 50 s remain as
         * before. Other closes restart the full interval.
         */
        private fun updateInterstitialTime(isAfterVideo: Boolean) {
            lastInterstitialTime = if (isAfterVideo) {
                val insCtrl = adConfig.insCtrl
                val insTime = System.currentTimeMillis() - lastInterstitialTime
                System.currentTimeMillis() - kotlin.math.min(insTime, insCtrl.intTime - insCtrl.afVideoTime)
            } else {
                System.currentTimeMillis()
            }
        }

        fun closeAD() {
            // Only flips the flag. Ad callbacks are not gated by it; only lifecycle and result
            // calls are.
            enabled = false
            adCallLog.logInfo(activityName, "closeAD")
        }

        /**
         * Receives AdManager events. Each handler drops the event once the activity is finishing
         * or this instance is destroyed; otherwise it logs and records the event, then posts
         * delivery to adImp and same-type listeners on the handler.
         */
        inner class MyADHandlerListener(tag: String) : ADHandlerListener {
            override var tag: String = tag

            override fun onAdClick(adInfo: ADInfo) {
                if (adImp.isActivityFinish() || destroyed) return
                adEventLog.logInfo(tag, "onAdClick", adInfo, null)
                UmengHelper.onEvent(activity, "adEasy", mutableMapOf("onAdClick" to adInfo.group + "-" + adInfo.type))
                EventReporter.recordEvent(adInfo, "onAdClick")
                handler.post {
                    adImp.onAdClick(adInfo)
                    // Walked by index from the end, so a listener that removes itself during its
                    // callback does not shift entries not yet visited.
                    for (index in adListeners.size - 1 downTo 0) {
                        val adListener = adListeners[index]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdClick(adInfo)
                        }
                    }
                }
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                if (adImp.isActivityFinish() || destroyed) return
                adEventLog.logInfo(tag, "onAdClose", adInfo, "isReward:$isReward")
                UmengHelper.onEvent(activity, "adEasy", mutableMapOf("onAdClose" to adInfo.group + "-" + adInfo.type))
                EventReporter.recordEvent(adInfo, "onAdClose")
                // "ins" always restarts the interval; "ins_video" does so only when
                // baseCtrl.isMergeInterstitial treats it as an interstitial.
                if (adInfo.type == "ins" || (adCtrlConfig.baseCtrl.isMergeInterstitial && adInfo.type == "ins_video")) {
                    updateInterstitialTime(false)
                }
                if (adInfo.type == "video" && adCtrlConfig.insCtrl.afVideoTime > 0) {
                    updateInterstitialTime(true)
                }
                handler.post {
                    adImp.onAdClose(adInfo, isReward)
                    for (index in adListeners.size - 1 downTo 0) {
                        val adListener = adListeners[index]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdClose(adInfo, isReward)
                        }
                    }
                    // The reload is posted after the listeners run and goes through loadAd, so it
                    // does nothing before adReady.
                    if (autoLoad) {
                        this@ADEasyInstance.loadAd(adInfo.type)
                    }
                }
            }

            override fun onAdError(adInfo: ADInfo?, message: String?) {
                if (adImp.isActivityFinish() || destroyed) return
                // A null adInfo gives code "" for the log name and skips recording and listener
                // delivery, but adImp still receives the error.
                val code = adInfo?.code ?: ""
                adEventLog.logError(tag, "onAdError-${ActivityAdHandler.getCodeName(code)}", adInfo, message)
                if (adInfo != null) {
                    EventReporter.recordEvent(adInfo, "onAdError")
                    UmengHelper.onEvent(
                        activity, "adEasy", mutableMapOf("onAdError" to adInfo.group + "-" + adInfo.type,
                            "onAdErrorDetails" to adInfo.group + "-" + adInfo.type+"-"+message)
                    )
                    handler.post {
                        for (index in adListeners.size - 1 downTo 0) {
                            val adListener = adListeners[index]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdError(adInfo, message)
                            }
                        }
                    }
                }
                handler.post {
                    adImp.onAdError(adInfo, message)
                }
            }

            /**
             * Records the event only for successful loads, but always logs the ad count and
             * notifies adImp and listeners, with isLoad telling them which case it is.
             */
            @Keep
            override fun onAdLoad(isLoad: Boolean, adInfo: ADInfo) {
                if (adImp.isActivityFinish() || destroyed) return
                if (isLoad) {
                    UmengHelper.onEvent(activity, "adEasy", mutableMapOf("onAdLoad" to adInfo.group + "-" + adInfo.type))
                    EventReporter.recordEvent(adInfo, "onAdLoad")
                }
                adEventLog.logInfo(tag, "onAdLoad", adInfo, ActivityAdHandler.countAds(adInfo.type))
                handler.post {
                    adImp.onAdLoad(adInfo, isLoad)
                    for (index in adListeners.size - 1 downTo 0) {
                        val adListener = adListeners[index]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdLoad(isLoad, adInfo)
                        }
                    }
                }
            }

            /**
             * Gated only on the activity finishing, not on destroyed. adImp is not notified; only
             * listeners of the same type are.
             */
            override fun onAdLoadFail(adInfo: ADInfo?, message: String?) {
                if (adImp.isActivityFinish()) return
                val code = adInfo?.code ?: ""
                adEventLog.logError(tag, "onAdLoadFail-${ActivityAdHandler.getCodeName(code)}", adInfo, message)
                if (adInfo != null) {
                    EventReporter.recordEvent(adInfo, "onAdLoadFail")
                    handler.post {
                        for (index in adListeners.size - 1 downTo 0) {
                            val adListener = adListeners[index]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdLoadFail(adInfo, message)
                            }
                        }
                    }
                }
            }

            /**
             * Like onAdLoadFail, only per-type listeners are notified, not adImp.
             */
            override fun onAdShowFail(adInfo: ADInfo?, message: String?) {
                if (adImp.isActivityFinish() || destroyed) return
                adEventLog.logWarning(tag, "onAdShowFail", adInfo, message)
                if (adInfo != null) {
                    EventReporter.recordEvent(adInfo, "onAdShowFail")
                    handler.post {
                        for (index in adListeners.size - 1 downTo 0) {
                            val adListener = adListeners[index]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdShowFail(adInfo, message)
                            }
                        }
                    }
                }
            }

            override fun onAdShow(adInfo: ADInfo) {
                if (adImp.isActivityFinish() || destroyed) return
                adEventLog.logInfo(tag, "onAdShow", adInfo, null)
                UmengHelper.onEvent(activity, "adEasy", mutableMapOf("onAdShow" to adInfo.group + "-" + adInfo.type))
                EventReporter.recordEvent(adInfo, "onAdShow")
                handler.post {
                    adImp.onAdShow(adInfo)
                    for (index in adListeners.size - 1 downTo 0) {
                        val adListener = adListeners[index]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdShow(adInfo)
                        }
                    }
                }
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                if (adImp.isActivityFinish() || destroyed) return
                adEventLog.logInfo(tag, "onAdRewarded", adInfo, null)
                UmengHelper.onEvent(activity, "adEasy", mutableMapOf("onAdRewarded" to adInfo.group + "-" + adInfo.type))
                EventReporter.recordEvent(adInfo, "onAdRewarded")
                handler.post {
                    adImp.onAdRewarded(adInfo)
                    for (index in adListeners.size - 1 downTo 0) {
                        val adListener = adListeners[index]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdRewarded(adInfo)
                        }
                    }
                }
            }
        }
        /**
         * Handed to AdManager so it can register per-type listeners on this instance.
         */
        @Keep
        inner class ADPrivateListener : AdManager.AdPrivateListener {
            override fun addAdListener(listener: AdListener) {
                // Replacing rather than appending keeps one listener per adType, so registering a
                // second video listener removes the first.
                synchronized(adListeners) {
                    for (index in adListeners.size - 1 downTo 0) {
                        val l = adListeners[index]
                        if (l.adType == listener.adType) {
                            adListeners.remove(l)
                        }
                    }
                    adListeners.add(listener)
                }
            }

            override fun removeAdListener(listener: AdListener) {
                // Removes only this exact listener object.
                adListeners.remove(listener)
            }
        }

    }
}
