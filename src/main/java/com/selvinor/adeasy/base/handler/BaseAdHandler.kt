/*
 * Abstract base for per-platform ad handlers, with a companion object that ties handlers to their
 * SDK setup. The companion maps a group string to an implementation class name taken from a config
 * object. It creates handlers by reflection and calls a static init(Application) for the app-level
 * setup. Init results come through one shared callback, which wakes every handler that registered
 * for that group and tells an optional app listener. State is process-wide: the pending-listener
 * map and the app listener are shared by every handler instance. Handlers are expected to get
 * onCreate first, so that activity is set, and onDestroy last, so their pending listener is
 * removed.
 */
package com.selvinor.adeasy.base.handler

import android.app.Activity
import android.app.Application
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.Au4399Config
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
import com.selvinor.adeasy.base.info.config.HuaweiConfig
import com.selvinor.adeasy.base.info.config.M233Config
import com.selvinor.adeasy.base.info.config.MIConfig
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.MintegralGpConfig
import com.selvinor.adeasy.base.info.config.OMConfig
import com.selvinor.adeasy.base.info.config.OPPOConfig
import com.selvinor.adeasy.base.info.config.OneWayConfig
import com.selvinor.adeasy.base.info.config.TopOnConfig
import com.selvinor.adeasy.base.info.config.UnityConfig
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.VungleConfig
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener

import java.util.LinkedHashMap
import java.util.UUID

/**
 * Ad处理者
 */
abstract class BaseAdHandler {


    /**
     * 广告回调
     */
    lateinit var listener: BaseAdHandlerListener

    @get:Keep
    var activity: Activity? = null
        private set

    /**
     * Random for each instance; after the group, this handler's key in the shared successListeners
     * map, so a handler holds at most one pending listener and its group's init result finds it.
     */
    private val handlerId: String = UUID.randomUUID().toString()

    /**
     * 保存当前Activity
     */
    @CallSuper
    open fun onCreate(activity: Activity, listener: ADHandlerListener) {
        // Subclasses must call super, as @CallSuper requires, or activity stays null. The listener
        // argument is not stored here, so the listener property is filled only through
        // setAdListener.
        this.activity = activity
    }

    abstract fun onInitActivity(activity: Activity)

    abstract fun getConfig(): PlatformConfig


    //加载广告
    abstract fun onLoadAd(activity: Activity, parameter: AdParameter)


    //是否有广告可以显示
    abstract fun onHasAd(parameter: AdParameter): Boolean


    //显示Ad
    abstract fun onShowAd(activity: Activity, parameter: AdParameter)


    /**
     * 切换到后台
     */
    open fun onPause(activity: Activity) {

    }

    /**
     * 切换到前台
     */
    open fun onResume(activity: Activity) {

    }


    /**
     * 显示 Banner广告条
     */
    abstract fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter)

    /**
     * 加载BannerAd
     */
    abstract fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter)


    /**
     *隐藏 Banner广告条
     */

    abstract fun onHideBanner()


    @Keep
    fun getBannerViewParameter(): ViewGroup.LayoutParams {
        // Returns a new object on each call, with WRAP_CONTENT for both width and height.
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    /**
     * 销毁广告展示资源
     *
     * @param activity
     */
    @CallSuper
    open fun onDestroy(activity: Activity) {
        // Removes this handler's entry from the shared static map, so a later init success does
        // not call back into a destroyed handler.
        unRegisterInitSuccessListener()
    }


    /**
     * 加载显示 开屏广告
     */
    abstract fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter)

    /**
     * Does nothing by default; a platform that requests runtime permissions overrides it.
     */
    open fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    fun registerInitSuccessListener(listener: OnInitSuccessListener) {
        // The key is "group/handlerId", for example "gdt/3f2a…". A second registration from the
        // same handler for the same group replaces the first. getConfig() must already work when
        // this is called.
        successListeners["${getConfig().group}/$handlerId"] = listener
    }

    fun unRegisterInitSuccessListener() {
        // Matches on the id suffix alone, so entries are removed without calling getConfig().
        // Removing from the keys view also removes the matching map entries.
        successListeners.keys.removeAll { it.endsWith("/$handlerId") }
    }

    /**
     * The listener is lateinit, so reading it before this call, or before a direct assignment,
     * throws UninitializedPropertyAccessException.
     */
    fun setAdListener(listener: BaseAdHandlerListener) {
        this.listener = listener
    }

    interface OnInitSuccessListener {
        fun onInitSuccess()
    }

    interface OnInitListener {
        fun onInit(group: String, result: Boolean, msg: String?)
    }

    companion object {
        /**
         * A LinkedHashMap, so listeners for one group fire in the order they registered.
         */
        private var successListeners: MutableMap<String, OnInitSuccessListener> = LinkedHashMap()
        private var appInitListener: ADInitListener? = null

        /**
         * SDK初始化结果回调
         */
        private var initCallback: OnInitListener = object : OnInitListener {
            // On success, each listener stored under group runs once and is then removed. The app
            // listener, if set, hears both success and failure.
            override fun onInit(group: String, result: Boolean, msg: String?) {
                // filter builds a separate list of keys first, so removing entries during forEach
                // does not change the collection being iterated.
                if (result) {
                    // The trailing slash keeps groups apart. With group "mi", the keys "mi/a" and
                    // "mi/b" fire and are removed, but "mintegral/c" does not match "mi/" and
                    // stays.
                    successListeners.keys.filter { it.startsWith("$group/") }.forEach {
                        successListeners.remove(it)?.onInitSuccess()
                    }
                    appInitListener?.onInitSuccess(group)
                } else {
                    // On failure the registered listeners stay in the map and can still fire on a
                    // later success for the same group.
                    appInitListener?.onInitFail(group, msg)
                }
            }
        }

        /**
         * 创建处理对象
         */
        fun createHandler(group: String) = when (group) {
            "mi" -> createInstance(MIConfig().getClassName())
            "gdt" -> createInstance(GDTConfig().getClassName())
            "huaWei" -> createInstance(HuaweiConfig().getClassName())
            "oppo" -> createInstance(OPPOConfig().getClassName())
            "vivo" -> createInstance(VIVOConfig().getClassName())
            "byteDance" -> createInstance(ByteDanceConfig().getClassName())
            "unity" -> createInstance(UnityConfig().getClassName())
            "vungle" -> createInstance(VungleConfig().getClassName())
            "oneWay" -> createInstance(OneWayConfig().getClassName())
            "mintegral" -> createInstance(MintegralConfig().getClassName())
            "mintegral_gp" -> createInstance(MintegralGpConfig().getClassName())
            "baidu" -> createInstance(BaiduConfig().getClassName())
            "topOn" -> createInstance(TopOnConfig().getClassName())
            "adMob" -> createInstance(AdmobConfig().getClassName())
            "facebook" -> createInstance(FacebookConfig().getClassName())
            "233" -> createInstance(M233Config().getClassName())
            "au4399" -> createInstance(Au4399Config().getClassName())
            "omSdk" -> createInstance(OMConfig().getClassName())
            else -> null
        }

        /**
         * 反射方式创建
         */
        private fun createInstance(className: String): BaseAdHandler {
            // The class needs a public no-arg constructor. A class that cannot be found, or one
            // that is not a BaseAdHandler, throws here rather than returning null.
            return Class.forName(className).newInstance() as BaseAdHandler
        }

        /**
         * 所有广告的Application注入
         * @param group 分组
         * @param app Application
         */
        fun initApplication(group: String, app: Application) {
            // Uses the same group keys as createHandler; an unknown group returns without doing
            // anything.
            val className = when (group) {
                "mi" -> MIConfig().getClassName()
                "gdt" -> GDTConfig().getClassName()
                "huaWei" -> HuaweiConfig().getClassName()
                "oppo" -> OPPOConfig().getClassName()
                "vivo" -> VIVOConfig().getClassName()
                "byteDance" -> ByteDanceConfig().getClassName()
                "unity" -> UnityConfig().getClassName()
                "vungle" -> VungleConfig().getClassName()
                "oneWay" -> OneWayConfig().getClassName()
                "mintegral" -> MintegralConfig().getClassName()
                "mintegral_gp" -> MintegralGpConfig().getClassName()
                "baidu" -> BaiduConfig().getClassName()
                "adMob" -> AdmobConfig().getClassName()
                "topOn" -> TopOnConfig().getClassName()
                "facebook" -> FacebookConfig().getClassName()
                "233" -> M233Config().getClassName()
                "au4399" -> Au4399Config().getClassName()
                "omSdk" -> OMConfig().getClassName()
                else -> return
            }
            invokeAppInit(className, app)
        }


        /**
         * Returns the single shared callback; calling onInit on it is what drives the dispatch
         * above.
         */
        fun getInitListener(): OnInitListener {
            return initCallback
        }

        /**
         * Clears pending listeners for every handler and group, not just one, and drops the app
         * listener.
         */
        fun destroy() {
            successListeners.clear()
            appInitListener = null
        }


        /**
         * getMethod looks up a public init(Application). invoke with a null receiver only works if
         * that method is static, and otherwise it throws.
         */
        private fun invokeAppInit(className: String, app: Application) {
            val handlerClass: Class<*> = Class.forName(className)
            val method = handlerClass.getMethod("init", Application::class.java)
            method.invoke(null, app)
        }

        /**
         * Recomputed on each access by delegating to AdConfig.getAdConfig().
         */
        val adConfig: AdConfig
            get() = AdConfig.getAdConfig()

        /**
         * 设置监听器 初始化成功后再请求对应广告
         */
        fun setInitListener(adInitListener: ADInitListener) {
            // Only one app listener is held at a time, so this replaces any earlier one.
            appInitListener = adInitListener
        }
    }

}
