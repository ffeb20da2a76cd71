/*
 * Exposes chained setters over the ad control settings held in one AdConfig. Each get method wraps
 * the matching ctrl object from adCtrlConfig in a small inner manager. Every setter writes one
 * field straight into that object and returns the same manager, so calls can be chained, e.g.
 * getInsCtrlManager().setStep(3).setSwitch(true). No value is checked or clamped, and no order of
 * calls is required.
 */
package com.selvinor.adeasy.manager

import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

@Keep
class ConfigManager(private val adCtrlConfig: AdConfig) {

    @Keep
    fun getInsCtrlManager() = InsCtrlManager(adCtrlConfig.insCtrl)

    @Keep
    fun getSplashCtrlManager() = SplashCtrlManager(adCtrlConfig.splashCtrl)

    @Keep
    fun getBannerCtrlManager() = BannerCtrlManager(adCtrlConfig.bannerCtrl)

    @Keep
    fun getBaseCtrlManager() = BaseCtrlManager(adCtrlConfig.baseCtrl)

    @Keep
    fun getVideoCtrlManager() = VideoCtrlManager(adCtrlConfig.videoCtrl)


    @Keep
    inner class InsCtrlManager(private val ctrl: InsCtrl) {

        fun setStep(step: Int): InsCtrlManager {
            ctrl.intStep = step
            return this
        }

        fun setIntervalTime(time: Long): InsCtrlManager {
            ctrl.intTime = time
            return this
        }

        fun setSwitch(bool: Boolean): InsCtrlManager {
            ctrl.switch = bool
            return this
        }

        fun setMaxFill(maxFill: Int): InsCtrlManager {
            ctrl.maxFill = maxFill
            return this
        }

        fun setOffset(offset: Int): InsCtrlManager {
            ctrl.offset = offset
            return this
        }

        fun setAutoShow(bool: Boolean): InsCtrlManager {
            ctrl.autoShow = bool
            return this
        }

    }

    @Keep
    inner class BaseCtrlManager(private val ctrl: BaseCtrl) {

        /**
         * When this is set, BaseCtrl.isMergeInterstitial changes for every reader of
         * adCtrlConfig.baseCtrl.
         */
        fun setIsMergeInterstitial(bool: Boolean): BaseCtrlManager {
            ctrl.isMergeInterstitial = bool
            return this
        }

        /**
         * Stores the count as given; zero or negative values are not rejected here.
         */
        fun setMaxErrorNum(num: Int): BaseCtrlManager {
            ctrl.maxErrorNum = num
            return this
        }

    }


    @Keep
    inner class BannerCtrlManager(private val ctrl: BannerCtrl) {

        fun setAutoShow(bool: Boolean): BannerCtrlManager {
            ctrl.autoShow = bool
            return this
        }

        fun setMaxFill(maxFill: Int): BannerCtrlManager {
            ctrl.maxFill = maxFill
            return this
        }

        /**
         * The value goes into refreshTime without conversion.
         */
        fun setRefreshTime(second: Int): BannerCtrlManager {
            ctrl.refreshTime = second
            return this
        }

        fun setSwitch(bool: Boolean): BannerCtrlManager {
            ctrl.switch = bool
            return this
        }

    }

    @Keep
    inner class SplashCtrlManager(private val ctrl: SplashCtrl) {

        /**
         * maxWaitTime is a Long, like intTime, and is stored unchanged.
         */
        fun setMaxWaitTime(time: Long): SplashCtrlManager {
            ctrl.maxWaitTime = time
            return this
        }

        fun setSwitch(bool: Boolean): SplashCtrlManager {
            ctrl.switch = bool
            return this
        }

    }

    @Keep
    inner class NativeCtrlManager(private val ctrl: NativeCtrl) {

        fun setSwitch(bool: Boolean): NativeCtrlManager {
            ctrl.switch = bool
            return this
        }

    }

    @Keep
    inner class VideoCtrlManager(private val ctrl: VideoCtrl) {

        /**
         * Same rule as the other setMaxFill methods: the count is written straight to VideoCtrl.
         */
        fun setMaxFill(maxFill: Int): VideoCtrlManager {
            ctrl.maxFill = maxFill
            return this
        }

        fun setSwitch(bool: Boolean): VideoCtrlManager {
            ctrl.switch = bool
            return this
        }

    }

}
