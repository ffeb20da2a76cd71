/*
 * Picks and shows native ads for one activity. loadNative takes the weighted config entries for a
 * tag, draws one by weight, and posts a second weighted draw among that entry's parameters to the
 * layout. The chosen parameter is then shown through a BaseNativeHandler for its group, created on
 * first use and cached. Each handler gets a NativeListener that turns AdParameter callbacks into
 * ADInfo for the activity-level listener. destroyNativeByTag and destroyAll act on every cached
 * handler.
 */
package com.selvinor.adeasy.inner.manager

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.handler.BaseNativeHandler
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.Weight
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.BaseNativeHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog

internal class NativeAdManager(
    val activity: Activity,
    val listener: ADHandlerListener,
) {

    val log = ADEasyLog.create(ADEasyLog.TYPE_NATIVE_HANDLER)

    /**
     * Cache keyed by group; getHandler only stores non-null handlers, so a group whose handler
     * cannot be created is tried again on each show.
     */
    val handlers = mutableMapOf<String, BaseNativeHandler?>()

    inner class NativeListener(
        group: String
    ) : BaseNativeHandlerListener {

        // Copies group, code, name and type from the parameter into a new ADInfo on each callback.
        private fun AdParameter.toAdInfo(): ADInfo {
            val adInfo = ADInfo()
            adInfo.group = group
            adInfo.code = code
            adInfo.name = name
            adInfo.type = type
            return adInfo
        }

        override fun onAdClick(parameter: AdParameter) {
            listener.onAdClick(parameter.toAdInfo())
        }

        override fun onAdClose(parameter: AdParameter, isReward: Boolean) {
            listener.onAdClose(parameter.toAdInfo(), isReward)
        }

        override fun onAdError(parameter: AdParameter, msg: String?) {
            listener.onAdError(parameter.toAdInfo(), msg)
        }

        override fun onAdLoad(parameter: AdParameter) {
            // Native loads are always reported with true as the first argument.
            listener.onAdLoad(true, parameter.toAdInfo())
        }

        override fun onAdLoadFail(parameter: AdParameter, msg: String?) {
            listener.onAdLoadFail(parameter.toAdInfo(), msg)
        }

        override fun onAdShow(parameter: AdParameter) {
            listener.onAdShow(parameter.toAdInfo())
        }

        override fun onAdShowFail(parameter: AdParameter, msg: String?) {
            listener.onAdShowFail(parameter.toAdInfo(), msg)
        }
    }

    private fun getHandler(group: String): BaseNativeHandler? {
        if (handlers.containsKey(group)) {
            return handlers[group]
        }
        val handler = BaseNativeHandler.createHandler(group)
        if (handler != null) {
            handlers[group] = handler
        }
        return handler
    }

    private fun getActivityName(): String {
        return activity.javaClass.simpleName
    }

    private fun showWeightedNative(groupLayout: ViewGroup, tag: String, position: Int, ad: AdNative) {
        // The callback always returns true, so the first weighted pick is final and no other
        // parameter is tried if its show does nothing.
        assignNative(ad.parameterList) {
            showNative(groupLayout, tag, position, it)
            true
        }
    }

    private fun showNative(
        groupLayout: ViewGroup, tag: String, position: Int, parameter: AdParameter
    ) {
        val group = parameter.group
        val handler = getHandler(group)
        // Any native already shown for this tag and position is destroyed in every handler first.
        // This leaves at most one per tag and position.
        destroyNativeByTag(tag, position)
        // The listener is replaced before each show so callbacks from this show reach the activity
        // listener.
        handler?.listener = NativeListener(group)
        handler?.showAd(groupLayout, parameter, tag, position)
    }

    fun destroyNativeByTag(tag: String, position: Int) {
        for (handler in handlers.values) {
            handler?.destroyNative(tag, position)
        }
    }

    /**
     * 加载原生广告
     */
    fun loadNative(groupLayout: ViewGroup, tag: String, position: Int): Boolean {
        // True means an entry was picked, not that an ad was shown; showing happens later on the
        // layout's message queue. It returns false when the tag has no entries or no entry has a
        // positive weight.
        return assignNative(ADEasy.adCtrlConfig.getNative(tag)) {
            groupLayout.post {
                // The entry's own tag is passed on, not the tag argument.
                showWeightedNative(groupLayout, it.tag, position, it)
            }
            true
        }
    }

    private fun <T : Weight> assignNative(
        list: List<T>,
        function: (T) -> Boolean
    ): Boolean {
        if (list.isEmpty()) {
            log.logWarning(getActivityName(), "assignNative", null, "fail - no platform")
            return false
        }
        // 权重随机算法，权重越大，被抽中的概率越高
        // 浅拷贝配置列表
        val resultList = mutableListOf<T>()
        // Working on a copy lets failed items be removed without changing the caller's list.
        resultList.addAll(list)
        // 获取权重
        var totalWeight = 0
        for (item in resultList) {
            val weight = item.weight
            // Entries with zero or negative weight add nothing to the total.
            if (weight > 0) {
                totalWeight += weight
            }
        }
        // 获取随机
        val randomWeight = (Math.random() * totalWeight).toInt()
        // 遍历列表
        var nowWeight = 0
        // Example with weights A=1 and B=3 (total 4): going backwards B is checked first with
        // nowWeight 3, so random values 0 to 2 pick B and 3 picks A, giving B a 3 in 4 chance.
        for (i in resultList.indices.reversed()) {
            // 逆向遍历
            val item = resultList[i]
            nowWeight += item.weight
            if (randomWeight < nowWeight) {
                val result = function.invoke(item)
                log.logInfo(getActivityName(), "assignNative", null, "${item.group}:$result")
                return if (result) {
                    true
                } else {
                    // When the callback rejects an item it is dropped and a new weighted draw runs
                    // over the remaining items.
                    resultList.remove(item)
                    if (resultList.isNotEmpty()) {
                        assignNative(resultList, function)
                    } else {
                        false
                    }
                }
            }
        }
        // Reached when no item has a positive weight, for example all weights 0, where
        // randomWeight is 0 and nowWeight never exceeds it.
        return false
    }

    fun destroyAll() {
        for (handler in handlers.values) {
            handler?.destroyAll()
        }
        // Clearing the cache makes later shows create fresh handlers.
        handlers.clear()
    }

}
