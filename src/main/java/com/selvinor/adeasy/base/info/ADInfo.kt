/*
 * Holds the type and group key strings shared by the configs and handlers, plus a mutable record
 * describing one ad. `toString` serializes that record with Gson, so it prints as JSON.
 */
package com.selvinor.adeasy.base.info

import com.google.gson.Gson

/**
 * 广告信息类，广告相关基础信息都在这里
 */
class ADInfo {

    /**
     * Group constants are plain strings, so any comparison with a config's group is
     * case-sensitive: "adMob" and "admob" are different keys.
     */
    companion object {

        const val TYPE_BANNER = "banner"
        const val TYPE_SPLASH = "splash"
        const val TYPE_NATIVE = "native"
        const val TYPE_VIDEO = "video"
        const val TYPE_INTERSTITIAL = "ins"
        const val TYPE_INTERSTITIAL_VIDEO = "ins_video"

        const val GROUP_MI = "mi"
        const val GROUP_YOMOB = "yomob"
        const val GROUP_UNITY = "unity"
        const val GROUP_ADMOB = "adMob"
        const val GROUP_GDT = "gdt"
        const val GROUP_TOP_ON = "topOn"
        const val GROUP_FACEBOOK = "facebook"
        const val GROUP_BYTE_DANCE = "byteDance"
        const val GROUP_BAIDU = "baidu"
        const val GROUP_VIVO = "vivo"
        const val GROUP_OPPO = "oppo"
        const val GROUP_MINTEGRAL = "mintegral"
        const val GROUP_MINTEGRAL_GP = "mintegral_gp"
        const val GROUP_ONE_WAY = "oneWay"
        const val GROUP_OM_SDK = "omSdk"
        const val GROUP_DANG_BEI = "dangBei"
        const val GROUP_VUNGLE = "vungle"
        const val GROUP_HUAWEI = "huaWei"
        const val GROUP_233 = "233"
        const val GROUP_4399 = "au4399"

        /**
         * Builds a new mutable list on each call and returns it typed as read-only. It holds the
         * 20 group keys in insertion order, which differs from the order they are declared in.
         */
        @JvmStatic
        fun allGroup(): List<String> {
            val list = mutableListOf<String>()
            list.add(GROUP_MI)
            list.add(GROUP_YOMOB)
            list.add(GROUP_UNITY)
            list.add(GROUP_ADMOB)
            list.add(GROUP_GDT)
            list.add(GROUP_FACEBOOK)
            list.add(GROUP_BYTE_DANCE)
            list.add(GROUP_VUNGLE)
            list.add(GROUP_VIVO)
            list.add(GROUP_OPPO)
            list.add(GROUP_BAIDU)
            list.add(GROUP_MINTEGRAL)
            list.add(GROUP_MINTEGRAL_GP)
            list.add(GROUP_ONE_WAY)
            list.add(GROUP_HUAWEI)
            list.add(GROUP_OM_SDK)
            list.add(GROUP_DANG_BEI)
            list.add(GROUP_TOP_ON)
            list.add(GROUP_4399)
            list.add(GROUP_233)
            return list
        }
    }

    /**
     * Marked transient so that Gson, which skips transient fields by default, does not try to
     * serialize its own instance from `toString`.
     */
    @Transient
    private val gson = Gson()

    //广告平台
    var adPlatform: String? = null

    //广告编号
    var adId: String? = null

    //广告平台id
    var id: String? = null

    //广告名称
    var name: String? = null

    //广告类型
    var adType: String? = null

    //原生广告布局
    var code: String? = null

    /**
     * An ADInfo whose type and group are never set reports the video type and the mi group rather
     * than null.
     */
    var type: String = TYPE_VIDEO
    var group: String = GROUP_MI

    /**
     * Gson omits null fields by default, so a fresh instance prints as
     * {"type":"video","group":"mi"}.
     */
    override fun toString(): String {
        return gson.toJson(this)
    }
}
