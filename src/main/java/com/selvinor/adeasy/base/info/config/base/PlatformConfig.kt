/*
 * Base for per-platform ad settings: each subclass names an adapter class, and the companion maps
 * a group key to that name by building a fresh subclass instance. A config is built by chaining
 * initWeight and the add methods, which drop entries whose weight is not above 0 and stamp the
 * config's current group on the ones they keep. Weight and group are read only at add time, so set
 * both before adding. Readers then get the stored entries whole, filtered by type, or looked up by
 * code.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.Au4399Config
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.DangBeiConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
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
import com.selvinor.adeasy.base.info.config.YomobConfig

abstract class PlatformConfig : Weight() {

    companion object {
        var PARAMETER_ORIENTATION = "orientation"
            private set

        var PARAMETER_BANNER_WIDTH= "width"//设置Banner 横幅宽
            private set
        var PARAMETER_BANNER_HEIGHT= "height"//设置Banner 横幅高
            private set

        /**
         * Matches group case-sensitively against fixed keys such as "gdt" or "233". A null or
         * unknown key yields null, and each match constructs a new config just to read its class
         * name.
         */
        fun getClassName(group: String?): String? {
            if (group != null) {
                return when (group) {
                    "byteDance" -> ByteDanceConfig().getClassName()
                    "mintegral_gp" -> MintegralGpConfig().getClassName()
                    "au4399" -> Au4399Config().getClassName()
                    "oneWay" -> OneWayConfig().getClassName()
                    "mi" -> MIConfig().getClassName()
                    "233" -> M233Config().getClassName()
                    "gdt" -> GDTConfig().getClassName()
                    "oppo" -> OPPOConfig().getClassName()
                    "vivo" -> VIVOConfig().getClassName()
                    "adMob" -> AdmobConfig().getClassName()
                    "baidu" -> BaiduConfig().getClassName()
                    "omSdk" -> OMConfig().getClassName()
                    "topOn" -> TopOnConfig().getClassName()
                    "unity" -> UnityConfig().getClassName()
                    "yomob" -> YomobConfig().getClassName()
                    "facebook" -> FacebookConfig().getClassName()
                    "mintegral" -> MintegralConfig().getClassName()
                    "dangBei" -> DangBeiConfig().getClassName()
                    else -> null
                }
            }
            return null
        }

        /**
         * Uses the same key table as getClassName but returns the native-ad class name. A config
         * that does not override getNativeClassName gives an empty string rather than null, so
         * callers must check for both.
         */
        fun getNativeClassName(group: String?): String? {
            if (group != null) {
                return when (group) {
                    "byteDance" -> ByteDanceConfig().getNativeClassName()
                    "mintegral_gp" -> MintegralGpConfig().getNativeClassName()
                    "au4399" -> Au4399Config().getNativeClassName()
                    "oneWay" -> OneWayConfig().getNativeClassName()
                    "mi" -> MIConfig().getNativeClassName()
                    "233" -> M233Config().getNativeClassName()
                    "gdt" -> GDTConfig().getNativeClassName()
                    "oppo" -> OPPOConfig().getNativeClassName()
                    "vivo" -> VIVOConfig().getNativeClassName()
                    "adMob" -> AdmobConfig().getNativeClassName()
                    "baidu" -> BaiduConfig().getNativeClassName()
                    "omSdk" -> OMConfig().getNativeClassName()
                    "topOn" -> TopOnConfig().getNativeClassName()
                    "unity" -> UnityConfig().getNativeClassName()
                    "yomob" -> YomobConfig().getNativeClassName()
                    "facebook" -> FacebookConfig().getNativeClassName()
                    "mintegral" -> MintegralConfig().getNativeClassName()
                    "dangBei" -> DangBeiConfig().getNativeClassName()
                    else -> null
                }
            }
            return null
        }
    }

    /**
     * Backing list in insertion order, filled by addInnerParameter and addParameter.
     */
    private val parameterList = mutableListOf<AdParameter>()

    override var group = "gdt"
    override var weight = 1

    abstract fun getClassName(): String

    open fun getNativeClassName(): String{
        return ""
    }

    /**
     * Call this before addInnerParameter, which checks the weight; for example,
     * initWeight(0).addInnerParameter(...) adds nothing.
     */
    fun initWeight(weight: Int): PlatformConfig {
        this.weight = weight
        return this
    }


    /**
     * 添加平台code，仅在平台权重大于0时添加
     */
    fun addInnerParameter(code: String, type: String): PlatformConfig {
        // Checks the platform's own weight, not the new entry's. Each entry created here gets
        // weight 1 and the current group.
        if (weight > 0) {
            val innerAdParameter = AdParameter()
            innerAdParameter.code = code
            innerAdParameter.type = type
            innerAdParameter.weight = 1
            innerAdParameter.group = group
            parameterList.add(innerAdParameter)
        }
        return this
    }

    /**
     * 添加AdParameter对象，仅在其权重大于0时添加
     */
    fun addParameter(parameter: AdParameter): PlatformConfig {
        // An entry with weight 0 or less is dropped silently, but this is still returned so chains
        // continue.
        if (parameter.weight > 0) {
            // Overwrites the group on the caller's own object.
            parameter.group = group
            parameterList.add(parameter)
        }
        return this
    }


    /**
     * 返回地址引用,修改后的值会反馈回来
     */
    fun parameterValues(): List<AdParameter> {
        // Returns the backing list itself, not a copy, so later additions appear in it and edits
        // to its entries change this config.
        return parameterList
    }

    /**
     * 返回指定类型的参数组成的新列表
     */
    fun parameterValues(vararg types: String): List<AdParameter> {
        // Read once per call; when true, an "ins" request also matches "ins_video" entries.
        val isMergeInterstitial = AdConfig.getAdConfig().baseCtrl.isMergeInterstitial
        val list = mutableListOf<AdParameter>()
        parameterList.forEach {
            for (type in types) {
                // Example: for entries typed ins, ins_video and video, types ("ins") give [ins,
                // ins_video] with merging on and [ins] with it off; the result keeps parameterList
                // order.
                if ((it.type == type) || (isMergeInterstitial && (it.type == "ins_video" && type == "ins"))) {
                    // AdParameter has no equals override, so this checks identity; it keeps an
                    // entry from appearing twice when types repeat, as in ("ins", "ins").
                    if (!list.contains(it)) {
                        list.add(it)
                    }
                }
            }
        }
        return list
    }

    /**
     * Scans in order and returns the first entry whose code matches, so with duplicate codes the
     * earliest added wins; a null code matches nothing.
     */
    fun findParameter(code:String?):AdParameter?{
        if(code==null){
            return null
        }
        for (parameter in parameterList) {
            if(parameter.code==code){
                return parameter
            }
        }
        return null
    }


}
