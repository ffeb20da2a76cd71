/*
 * Static front for Umeng analytics. preInit stores the app key, channel, device type and push
 * secret and sets isInit; until then every event, error and lifecycle call returns without doing
 * anything. init hands the stored values to UMConfigure.init, so the order is preInit, then init.
 * Events carrying a map go to ABTest instead of MobclickAgent when that class is present.
 */
package com.selvinor.adeasy.utils

import android.content.Context
import com.selvinor.ab.test.ABTest
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UmengHelper {

    companion object {
        private const val TAG = "umeng"

        private val log = ADEasyLog.create(ADEasyLog.TYPE_TOOLS_UMENG)

        /**
         * Checked once at class load; true only when the ABTest class exists at runtime.
         */
        private var abTestSwitch = ADEasyTools.containsClass("com.selvinor.ab.test.ABTest")

        private var channel = ""
        private var umengId = ""
        /**
         * Default that init uses until preInit replaces it.
         */
        private var deviceType = 1
        private var pushSecret:String? = null

        private var isInit = false

        const val EVENT_AD_EASY = "adEasy"

        @JvmStatic
        fun onEvent(context: Context, eventId:String) {
            if(!isInit) {
                return
            }
            MobclickAgent.onEvent(context,eventId)
            log.logInfo("[$TAG]:onEvent:$eventId")
        }

        @JvmStatic
        fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
            if(!isInit) {
                return
            }
            // Sends to exactly one of ABTest or MobclickAgent, never both.
            if(abTestSwitch) {
                ABTest.getInstance(context).event(eventId,map)
            } else {
                MobclickAgent.onEvent(context,eventId,map)
            }
            log.logInfo("[$TAG]:onEvent:$eventId\n$map")
        }

        @JvmStatic
        fun onKillProcess(context: Context) {
            if(!isInit) {
                return
            }
            MobclickAgent.onKillProcess(context)
        }

        @JvmStatic
        fun onPause(context: Context) {
            if(!isInit) {
                return
            }
            MobclickAgent.onPause(context)
        }

        @JvmStatic
        fun onResume(context: Context) {
            if(!isInit) {
                return
            }
            MobclickAgent.onResume(context)
        }

        /**
         * 预初始化
         * @param context 上下文
         * @param umengId 友盟统计 appKey
         * @param channel 渠道id
         * @param deviceType 设备类型
         * @param pushSecret U-Push的通信密钥
         */
        @JvmStatic
        fun preInit(context: Context, umengId: String, channel: String, deviceType: Int, pushSecret: String?) {
            UMConfigure.preInit(context,umengId,channel)
            this.channel = channel
            this.umengId = umengId
            this.deviceType = deviceType
            this.pushSecret = pushSecret
            // Logs the app key, never the push secret.
            log.logInfo("[$TAG]:init:$umengId")
            // Set last, so if UMConfigure.preInit throws, every gated call stays a no-op.
            isInit = true
        }

        /**
         * 手动捕获错误
         * @param context 上下文
         * @param error 错误信息
         */
        @JvmStatic
        fun reportError(context: Context, error:String) {
            if(!isInit) {
                return
            }
            MobclickAgent.reportError(context,error)
            // Logs only that an error was reported, not its text.
            log.logInfo("[$TAG]:reportError")
        }

        /**
         * 手动捕获错误
         * @param context 上下文
         * @param e  Throwable
         */
        @JvmStatic
        fun reportError(context: Context, e: Throwable) {
            if(!isInit) {
                return
            }
            MobclickAgent.reportError(context,e)
            log.logInfo("[$TAG]:reportError")
        }

        @JvmStatic
        fun init(context: Context) {
            // Not gated by isInit; it uses whatever preInit stored.
            UMConfigure.init(context,umengId,channel,deviceType,pushSecret)
        }
    }

}
