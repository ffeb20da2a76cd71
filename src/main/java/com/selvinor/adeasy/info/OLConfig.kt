/*
 * Filters a parsed ad configuration against the running device and app, then hands what survives
 * to callers through callbacks. Each level can carry a Ctrl: the global adCtrl, each ADPlatform,
 * each of its placements, each Native entry, each native placement and each Parameter. check()
 * tests a Ctrl against locale country, device brand and model, channel, app versionCode and SDK
 * level. toADConfig passes each entry of ads through toAppConfig, which builds a PlatformConfig
 * with the createCheck overloads and attaches the placements that pass. toNativeList does the same
 * for nativeList, and toParameterMap picks one value per parameter name; none of these three
 * methods changes the stored configuration.
 */
package com.selvinor.adeasy.info

import android.content.Context
import android.os.Build
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import java.util.Locale
import kotlin.math.abs

// 配置文件，解析之后转成 ADConfig 对象
class OLConfig {
    /**
     * Keys recognised in a Ctrl's whiteMap and blackMap; any other key is ignored by both checks,
     * so it neither admits nor rejects.
     */
    companion object {
        private const val CTRL_MAP_CHANNEL = "channel"
        private const val CTRL_MAP_COUNTRY = "country"
        private const val CTRL_MAP_BRAND = "brand"
        private const val CTRL_MAP_MODEL = "model"
    }

    var userOpt: UserOpt? = null
        private set
    /**
     * The per-format control objects are created at construction, so each starts non-null even
     * though its type allows null.
     */
    val insCtrl: InsCtrl? = InsCtrl()
    val videoCtrl: VideoCtrl? = VideoCtrl()
    val bannerCtrl: BannerCtrl? = BannerCtrl()
    val splashCtrl: SplashCtrl? = SplashCtrl()
    val baseCtrl: BaseCtrl? = BaseCtrl()
    val nativeCtrl: NativeCtrl? = NativeCtrl()

    /**
     * When false, toADConfig and toNativeList return false at once without invoking their
     * callbacks; toParameterMap does not read it.
     */
    private var adSwitch = true //广告控制
    /**
     * Global Ctrl, checked before any platform or native entry; null means no global restriction.
     */
    private var adCtrl: Ctrl? = null //总控
    // 广告配置
    private var ads: Array<ADPlatform> = arrayOf()

    // 其他参数
    private val parameterMap = mutableMapOf<String, MutableList<Parameter>>()

    /**
     * Native entries that toNativeList turns into AdNative objects, in list order.
     */
    private val nativeList = mutableListOf<Native>()

    /**
     * Returns true only when every rule passes, stopping at the first failure: each whitelist key
     * must match, no blacklist key may match, then versionCode and SDK_INT must satisfy their
     * ranges. A map entry whose value is null is skipped.
     */
    private fun check(ctrl: Ctrl, context: Context): Boolean {
        for (key in ctrl.whiteMap.keys) {
            val value = ctrl.whiteMap[key]
            if (value != null && !ctrlCheckWhiteMap(key, value)) {
                return false
            }
        }
        for (key in ctrl.blackMap.keys) {
            val value = ctrl.blackMap[key]
            if (value != null && !ctrlCheckBlackMap(key, value)) {
                return false
            }
        }
        // With both bounds non-negative this is an inclusive allow range: [100, 200] admits
        // versionCode 150 and rejects 201. A negative bound switches it to a block range of
        // absolute values: [-100, -200] rejects 100 through 200. An empty array skips the rule; a
        // non-empty one must hold at least two entries.
        val appVer = ctrl.appVer
        if (appVer != null && appVer.isNotEmpty()) {
            // Flag 0 asks for no extra package details; only versionCode is used.
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val ctrlMin = appVer[0]
            val ctrlMax = appVer[1]
            if (ctrlMin >= 0 && ctrlMax >= 0) { //应用内打开
                if (info.versionCode < ctrlMin || info.versionCode > ctrlMax) {
                    return false
                }
            } else { //应用外打开
                if (info.versionCode >= abs(ctrlMin) && info.versionCode <= abs(ctrlMax)) {
                    return false
                }
            }
        }
        // Same scheme for the SDK level, with negation in place of abs: [-21, -23] rejects SDK 21
        // to 23 and admits the rest.
        val androidVer = ctrl.androidVer
        if (androidVer != null && androidVer.isNotEmpty()) {
            val ctrlMin = androidVer[0]
            val ctrlMax = androidVer[1]
            val currentVersion = Build.VERSION.SDK_INT
            if (ctrlMin >= 0 && ctrlMax >= 0) { //应用内打开
                if (currentVersion < ctrlMin || currentVersion > ctrlMax) {
                    return false
                }
            } else { //应用外打开
                if (currentVersion >= -ctrlMin && currentVersion <= -ctrlMax) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 开关校验：白名单
     */
    private fun ctrlCheckWhiteMap(key: String, value: Array<String>): Boolean {
        // A key passes when the current value appears in its array. Country comes from the default
        // Locale's region, not from the network, and brand here is Build.MANUFACTURER.
        val country = Locale.getDefault().country
        val brand = Build.MANUFACTURER
        val model = Build.MODEL
        // Logged once for each whitelist key evaluated.
        ADEasyLogUtil.i("country:$country,brand:$brand,model:$model,channel:${ADEasy.getChannel()}")
        when (key) {
            CTRL_MAP_COUNTRY -> {
                if (!value.contains(country)) {
                    return false
                }
            }
            CTRL_MAP_BRAND -> {
                if (!value.contains(brand)) {
                    return false
                }
            }
            CTRL_MAP_MODEL -> {
                if (!value.contains(model)) {
                    return false
                }
            }
            CTRL_MAP_CHANNEL -> {
                if (!value.contains(ADEasy.getChannel())) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 开关校验：黑名单
     */
    private fun ctrlCheckBlackMap(key: String, value: Array<String>): Boolean {
        val country = Locale.getDefault().country
        // Unlike the whitelist, brand here is Build.BRAND rather than Build.MANUFACTURER.
        val brand = Build.BRAND
        val model = Build.MODEL
        // Rejects when the current value is listed: country list ["US"] with a US locale makes
        // check() return false.
        when (key) {
            CTRL_MAP_COUNTRY -> {
                if (value.contains(country)) {
                    return false
                }
            }
            CTRL_MAP_BRAND -> {
                if (value.contains(brand)) {
                    return false
                }
            }
            CTRL_MAP_MODEL -> {
                if (value.contains(model)) {
                    return false
                }
            }
            CTRL_MAP_CHANNEL -> {
                if (value.contains(ADEasy.getChannel())) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns null when the platform's Ctrl fails, its weight is zero or negative, its group is
     * unknown, a required id or key is empty, or initWeight yields null.
     */
    private fun toAppConfig(adPlatform: ADPlatform, context: Context): PlatformConfig? {
        // 配置控制
        val ctrl = adPlatform.ctrl
        if (ctrl != null && !check(ctrl, context)) {
            return null
        }

        // 权重准入
        if (adPlatform.weight <= 0) {
            return null
        }

        // Most groups need only appId. mintegral_gp, topOn and mintegral need appId and appKey,
        // omSdk needs only appKey, and dangBei needs appKey and appToken. adMob and facebook need
        // no ids, and huaWei's check passes whatever the ids are.
        val appConfig: PlatformConfig? = when (adPlatform.group) {
            "gdt" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createGDT(key, 0) }
            }
            "baidu" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createBaidu(key) }
            }
            "byteDance" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createByteDance(key) }
            }
            "adMob" -> {
                AdConfig.createAdmob()
            }
            "mi" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createMI(key) }
            }
            "vungle" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createVungle(key) }
            }
            "vivo" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createVIVO(key) }
            }
            "oppo" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createOPPO(key) }
            }
            "huaWei" -> {
                // Uses the default appId, which is non-empty, so the factory always runs; the
                // lambda ignores its argument.
                createCheck { AdConfig.createHuawei() }
            }
            "mintegral_gp" -> {
                createCheck(adPlatform.appId, adPlatform.appKey) { key1, key2 ->
                    AdConfig.createMintegralGp(key1, key2)
                }
            }
            "au4399" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.create4399(key) }
            }
            "oneWay" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createOneWay(key) }
            }
            "topOn" -> {
                createCheck(adPlatform.appId, adPlatform.appKey) { key1, key2 ->
                    AdConfig.createTopOn(key1, key2)
                }
            }
            "omSdk" -> {
                createCheck(adPlatform.appKey) { key -> AdConfig.createOMSdk(key) }
            }
            "mintegral" -> {
                createCheck(adPlatform.appId, adPlatform.appKey) { key1, key2 ->
                    AdConfig.createMintegral(key1, key2)
                }
            }
            "dangBei" -> {
                createCheck(adPlatform.appKey, adPlatform.appToken) { key1, key2 ->
                    AdConfig.createDangBei(key1, key2)
                }
            }
            "facebook" -> {
                AdConfig.createFacebook()
            }
            "yomob" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createYomob(key, null) }
            }
            "unity" -> {
                createCheck(adPlatform.appId) { key -> AdConfig.createUnity(key) }
            }
            else -> null
        }

        // Applies the platform weight; a null here, whether from the factory or initWeight, drops
        // the platform.
        val result = appConfig?.initWeight(adPlatform.weight)
        if (result == null) {
            return null
        }

        // Placements with weight zero or less, or with a failing Ctrl, are skipped. The platform
        // is still returned when none remain.
        for (scene in adPlatform.placements) {
            //权重准入
            if (scene.weight <= 0) {
                continue
            }
            //配置控制
            val sceneCtrl = scene.ctrl
            if (sceneCtrl != null && !check(sceneCtrl, context)) {
                continue
            }
            val adParameter = AdParameter()
            adParameter.code = scene.code
            // toMutableMap builds a new map, so the AdParameter does not share the placement's
            // map.
            adParameter.parameter = scene.parameter?.toMutableMap()
            adParameter.type = scene.type
            adParameter.name = scene.name
            adParameter.weight = scene.weight
            // group is non-null here, because a null group takes the else branch and has already
            // returned null.
            adParameter.group = adPlatform.group!!
            result.addParameter(adParameter)
        }
        return result
    }

    /**
     * Returns true if at least one platform passed. The callback runs once for each surviving
     * platform, in the order of ads.
     */
    fun toADConfig(context: Context, function: (platform: PlatformConfig) -> Unit): Boolean {
        if (!adSwitch) {
            return false
        }
        //总控
        val ctrl = adCtrl
        if (ctrl != null && !check(ctrl, context)) {
            return false
        }
        var result = false
        for (each in ads) {
            val appConfig = toAppConfig(each, context)
            if (appConfig != null) {
                result = true
                function(appConfig)
            }
        }
        return result
    }

    /**
     * Unlike platforms, native entries and placements admit weight zero and reject only negative
     * weights; an entry with a null or empty tag is dropped.
     */
    fun toNativeList(context: Context, function: (adNative: AdNative) -> Unit): Boolean {
        if (!adSwitch) {
            return false
        }
        //总控
        val ctrl = adCtrl
        if (ctrl != null && !check(ctrl, context)) {
            return false
        }
        var result = false
        for (each in nativeList) {
            val tag = each.tag
            val entryCtrl = each.ctrl
            //准入
            if (tag.isNullOrEmpty() || each.weight < 0) {
                continue
            }
            //配置控制
            if (entryCtrl != null && !check(entryCtrl, context)) {
                continue
            }
            val adNative = AdNative()
            adNative.name = each.name
            adNative.tag = tag
            adNative.weight = each.weight

            for (scene in each.parameterList) {
                val className = PlatformConfig.getNativeClassName(scene.group)
                // Skips placements whose group has no native class name or whose class is not
                // present at runtime, so their adapters never reach AdNative.
                if (className.isNullOrEmpty() || !ADEasyTools.containsClass(className)) {
                    ADEasyLogUtil.i("[addNative] class not contains : ${scene.group} : $className")
                    continue
                }
                //准入
                if (scene.weight < 0 || scene.group.isNullOrEmpty()) {
                    continue
                }
                //配置控制
                val placementCtrl = scene.ctrl
                if (placementCtrl != null && !check(placementCtrl, context)) {
                    continue
                }
                val adParameter = AdParameter()
                adParameter.code = scene.code
                adParameter.group = scene.group!!
                adParameter.weight = scene.weight
                adParameter.type = scene.type
                adParameter.parameter = scene.parameter?.toMutableMap()
                adNative.addParameter(adParameter)
            }

            // An AdNative with no admitted placements is not passed to the callback and does not
            // count toward the result.
            if (adNative.parameterList.size > 0) {
                result = true
                function(adNative)
            }
        }

        return result
    }

    /**
     * For each key, walks its list in order and keeps the first Parameter whose Ctrl is null or
     * passes. Example: for [A with country whitelist ["DE"], B without ctrl], a German locale
     * yields A's value and any other locale yields B's. Keys with an empty list, or with no
     * passing entry, are absent from the result.
     */
    fun toParameterMap(context: Context): Map<String, OLParameter> {
        val map = mutableMapOf<String, OLParameter>()
        for (each in parameterMap.keys) {
            val list = parameterMap[each]
            if (list.isNullOrEmpty()) {
                continue
            }
            for (parameter in list) {
                val ctrl = parameter.ctrl
                //配置控制
                if (ctrl != null && !check(ctrl, context)) {
                    continue
                }
                map[each] = OLParameter(parameter.value)
                break
            }
        }
        return map
    }

    private fun createCheck(
        appId: String? = "abc",
        function: (data: String) -> PlatformConfig?
    ): PlatformConfig? {
        // A null or empty id returns null without running the factory, which drops the platform in
        // toAppConfig.
        if (appId.isNullOrEmpty()) {
            return null
        }
        return function(appId)
    }

    /**
     * Both strings must be non-empty; the first is passed as data and the second as data2.
     */
    private fun createCheck(
        appId: String?,
        appKey: String?,
        function: (data: String, data2: String) -> PlatformConfig?
    ): PlatformConfig? {
        if (appId.isNullOrEmpty()) {
            return null
        }
        if (appKey.isNullOrEmpty()) {
            return null
        }
        return function(appId, appKey)
    }

    // 控制器
    inner class Ctrl {
        // 白名单
        val whiteMap = mutableMapOf<String, Array<String>>()
        // 黑名单
        val blackMap = mutableMapOf<String, Array<String>>()

        // 应用版本号（上下界），正数为应用内打开，负数为应用外打开
        val appVer: IntArray? = intArrayOf(-1, -1)

        // 系统版本号（上下界），正数为应用内打开，负数为应用外打开
        val androidVer: IntArray? = intArrayOf(-1, -1)
    }

    // 广告平台
    inner class ADPlatform {
        // 广告联盟
        var group: String? = null

        // 媒体id
        var appId: String? = null

        // 密钥
        var appKey: String? = null

        // Token
        var appToken: String? = null

        // 权重
        var weight = 1

        // 控制条件
        var ctrl: Ctrl? = null

        // 广告点位列表
        var placements = arrayOf<Placement>()

        // 广告点位
        inner class Placement {
            // 点位id
            var code: String = ""
            // 媒体名称
            var name: String? = null
            // 权重
            var weight = 1
            // 控制条件
            var ctrl: Ctrl? = null
            // 广告类型
            var type = "video"
            // 扩展参数
            var parameter: Map<String, String>? = null
        }
    }

    /**
     * One candidate value for a parameter name. It is used only if its ctrl is null or passes, and
     * a null value is wrapped as it is.
     */
    inner class Parameter {
        var value: String? = null
        var ctrl: Ctrl? = null
    }

    inner class Native {
        // 媒体名称
        var name: String? = null
        /**
         * The default tag is non-empty, so it passes toNativeList's tag check unless it is set to
         * null or empty.
         */
        var tag: String? = "Any"
        var weight = 1

        // 控制条件
        var ctrl: Ctrl? = null
            /**
             * Only code inside Native can assign ctrl; toNativeList reads it as the entry-level
             * control.
             */
            private set

        // 广告点位
        val parameterList = mutableListOf<Placement>()

        // 增加广告点位
        fun addParameter(parameter: Placement) {
            // Appends in call order, which is the order in which toNativeList visits the
            // placements.
            parameterList.add(parameter)
        }

        /**
         * Unlike ADPlatform.Placement, it carries its own group, which is used for the class
         * lookup and copied to AdParameter, so one native entry can mix groups.
         */
        inner class Placement {
            // 点位id
            var code: String = ""
            // 媒体名称
            var name: String? = null
            // 权重
            var weight = 1
            // 控制条件
            var ctrl: Ctrl? = null
            // 广告类型
            var type = "video"
            // 扩展参数
            var parameter: Map<String, String>? = null
            // 广告联盟
            var group: String? = "gdt"
        }
    }
}
