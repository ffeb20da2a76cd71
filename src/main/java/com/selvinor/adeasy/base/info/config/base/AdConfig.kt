/*
 * Holds the app's ad setup in one shared instance and builds per-network configs for it. Each
 * companion factory creates a PlatformConfig subclass stamped with a fixed group string plus that
 * network's ids or keys. putAppConfig stores a config under a group and copies its scaled
 * parameters into a flat list. allParameter and getNative filter those lists for callers, and the
 * to…Config methods cast a stored entry back to its concrete type. A config must be registered
 * with putAppConfig before any lookup can see it or its parameters.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.Au4399Config
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.DangBeiConfig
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
import com.selvinor.adeasy.base.info.config.YomobConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

class AdConfig {

    companion object {

        /**
         * Created when the companion initializes; getAdConfig returns this same object on every
         * call, so the fields below act as shared global state.
         */
        private val adConfig: AdConfig = AdConfig()

        /**
         * The group string each factory writes is the key its matching to…Config method reads,
         * here "233" for to233Config.
         */
        @JvmStatic
        fun create233(appId: String): M233Config {
            return M233Config().apply {
                this.group = "233"
                this.appId = appId
            }
        }

        @JvmStatic
        fun create4399(appId: String): Au4399Config {
            return Au4399Config().apply {
                this.group = "au4399"
                this.appId = appId
            }
        }


        /**
         * Sets only the group and takes no ids, unlike most factories here.
         */
        @JvmStatic
        fun createAdmob(): AdmobConfig {
            return AdmobConfig().apply {
                this.group = "adMob"
            }
        }

        @JvmStatic
        fun createBaidu(appId: String): BaiduConfig {
            return BaiduConfig().apply {
                this.appId = appId
                this.group = "baidu"
            }
        }

        @JvmStatic
        fun createByteDance(appId: String): ByteDanceConfig {
            return ByteDanceConfig().apply {
                this.appId = appId
                this.group = "byteDance"
            }
        }


        /**
         * This network is identified by an appKey and appSecret pair rather than an appId.
         */
        @JvmStatic
        fun createDangBei(appKey: String, appSecret: String): DangBeiConfig {
            return DangBeiConfig().apply {
                this.group = "dangBei"
                this.appKey = appKey
                this.appSecret = appSecret
            }
        }

        @JvmStatic
        fun createFacebook(): FacebookConfig {
            return FacebookConfig().apply {
                this.group = "facebook"
            }
        }

        /**
         * channelId is the only Int identifier among these factories.
         */
        @JvmStatic
        fun createGDT(appId: String, channelId: Int): GDTConfig {
            return GDTConfig().apply {
                this.appId = appId
                this.channelId = channelId
                this.group = "gdt"
            }
        }

        @JvmStatic
        fun createHuawei(): HuaweiConfig {
            return HuaweiConfig().apply {
                this.group = "huaWei"
            }
        }

        @JvmStatic
        fun createMI(appId: String): MIConfig {
            return MIConfig().apply {
                this.appId = appId
                this.group = "mi"
            }
        }

        @JvmStatic
        fun createMintegral(appId: String, appKey: String): MintegralConfig {
            return MintegralConfig().apply {
                this.appId = appId
                this.appKey = appKey
                this.group = "mintegral"
            }
        }

        @JvmStatic
        fun createMintegralGp(appId: String, appKey: String): MintegralGpConfig {
            return MintegralGpConfig().apply {
                this.appId = appId
                this.appKey = appKey
                this.group = "mintegral_gp"
            }
        }

        @JvmStatic
        fun createOMSdk(appKey: String): OMConfig {
            return OMConfig().apply {
                this.group = "omSdk"
                this.appKey = appKey
            }
        }

        @JvmStatic
        fun createOPPO(appId: String): OPPOConfig {
            return OPPOConfig().apply {
                this.appId = appId
                this.group = "oppo"
            }
        }

        @JvmStatic
        fun createOneWay(appId: String): OneWayConfig {
            return OneWayConfig().apply {
                this.appId = appId
                this.group = "oneWay"
            }
        }

        @JvmStatic
        fun createTopOn(appId: String, appKey: String): TopOnConfig {
            return TopOnConfig().apply {
                this.group = "topOn"
                this.appId = appId
                this.appKey = appKey
            }
        }

        @JvmStatic
        fun createUnity(appId: String): UnityConfig {
            return UnityConfig().apply {
                this.appId = appId
                this.group = "unity"
            }
        }

        /**
         * This network's identifier is stored as mediaID, not appId.
         */
        @JvmStatic
        fun createVIVO(mediaID: String): VIVOConfig {
            return VIVOConfig().apply {
                this.mediaID = mediaID
                this.group = "vivo"
            }
        }


        @JvmStatic
        fun createVungle(appId: String): VungleConfig {
            return VungleConfig().apply {
                this.appId = appId
                this.group = "vungle"
            }
        }

        /**
         * channel is nullable and is stored as given, so the YomobConfig may carry a null channel.
         */
        @JvmStatic
        fun createYomob(appId: String, channel: String?): YomobConfig {
            return YomobConfig().apply {
                this.appId = appId
                this.channel = channel
                this.group = "yomob"
            }
        }


        @JvmStatic
        fun getAdConfig(): AdConfig = adConfig

    }


    var channel: String = ""


    var isDebug: Boolean = false


    var insCtrl: InsCtrl = InsCtrl()

    var videoCtrl: VideoCtrl = VideoCtrl()

    var bannerCtrl: BannerCtrl = BannerCtrl()

    var splashCtrl: SplashCtrl = SplashCtrl()

    var baseCtrl: BaseCtrl = BaseCtrl()

    var userOpt: UserOpt = UserOpt()

    var nativeCtrl: NativeCtrl = NativeCtrl()

    /**
     * Keyed by group, and a mutableMapOf keeps insertion order. A second putAppConfig with the
     * same group replaces the entry here, while the earlier config's parameters stay in
     * adParameterList.
     */
    val adAppConfigMap = mutableMapOf<String, PlatformConfig>()

    val adParameterList = mutableListOf<AdParameter>()

    val nativeList = mutableListOf<AdNative>()


    /**
     * Returns null for a group that was never registered.
     */
    fun getAppConfig(group: String): PlatformConfig? {
        if (adAppConfigMap.containsKey(group)) {
            return adAppConfigMap[group]
        } else {
            return null
        }
    }

    /**
     * Visits the registered configs in the order they were first put.
     */
    fun allAppConfig(function: (PlatformConfig) -> Unit) {
        adAppConfigMap.values.forEach(function)
    }

    /**
     * A null tag returns every entry; otherwise only entries whose tag equals it. The result is a
     * new list, so changing it leaves nativeList untouched.
     */
    fun getNative(tag: String?): List<AdNative> {
        val list = mutableListOf<AdNative>()
        nativeList.forEach {
            if (tag != null && it.tag != tag) {
                return@forEach
            }
            list.add(it)
        }
        return list
    }

    /**
     * The merge flag is read once per call. For example, with entries typed ins, ins_video and
     * video, allParameter("ins") returns the first two when merging is on and only the first when
     * it is off. Querying "ins_video" never pulls in "ins" entries.
     */
    fun allParameter(type: String): List<AdParameter> {
        val list = mutableListOf<AdParameter>()
        val mergeInterstitial: Boolean = baseCtrl.isMergeInterstitial
        adParameterList.forEach {
            if (it.type == type || mergeInterstitial && (it.type == "ins_video" && type == "ins")) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Must run before allParameter can return this platform's parameters, since they are only
     * collected here.
     */
    fun putAppConfig(group: String, appConfig: PlatformConfig) {
        adAppConfigMap[group] = appConfig
        appConfig.parameterValues().forEach {
            // Each parameter's weight is overwritten in place with the platform weight times its
            // own. For example, platform weight 2 and parameter weight 3 give 6.
            it.weight = appConfig.weight * it.weight
            adParameterList.add(it)
        }
    }

    /**
     * Like every to…Config method, this casts the entry for a fixed key. It throws if nothing is
     * registered under that key or if the entry has another type.
     */
    fun to233Config(): M233Config {
        return adAppConfigMap["233"] as M233Config
    }

    fun to4399Config(): Au4399Config {
        return adAppConfigMap["au4399"] as Au4399Config
    }


    fun toBaiduConfig(): BaiduConfig {
        return adAppConfigMap["baidu"] as BaiduConfig
    }


    fun toByteDanceConfig(): ByteDanceConfig {
        return adAppConfigMap["byteDance"] as ByteDanceConfig
    }

    fun toDangBeiConfig(): DangBeiConfig {
        return adAppConfigMap["dangBei"] as DangBeiConfig
    }

    fun toFacebookConfig(): FacebookConfig {
        return adAppConfigMap["facebook"] as FacebookConfig
    }

    fun toGDTConfig(): GDTConfig {
        return adAppConfigMap["gdt"] as GDTConfig
    }


    fun toHuaweiConfig(): HuaweiConfig {
        return adAppConfigMap["huaWei"] as HuaweiConfig
    }


    fun toMIConfig(): MIConfig {
        return adAppConfigMap["mi"] as MIConfig
    }


    fun toMintegralConfig(): MintegralConfig {
        return adAppConfigMap["mintegral"] as MintegralConfig
    }


    fun toMintegralGpConfig(): MintegralGpConfig {
        return adAppConfigMap["mintegral_gp"] as MintegralGpConfig
    }


    /**
     * Reads the "adMob" key written by createAdmob.
     */
    fun toMobConfig(): AdmobConfig {
        return adAppConfigMap["adMob"] as AdmobConfig
    }


    fun toOPPOConfig(): OPPOConfig {
        return adAppConfigMap["oppo"] as OPPOConfig
    }


    /**
     * Reads the "omSdk" key written by createOMSdk.
     */
    fun toOmSDKConfig(): OMConfig {
        return adAppConfigMap["omSdk"] as OMConfig
    }


    fun toOneWayConfig(): OneWayConfig {
        return adAppConfigMap["oneWay"] as OneWayConfig
    }


    fun toTopOnConfig(): TopOnConfig {
        return adAppConfigMap["topOn"] as TopOnConfig
    }


    fun toUnityConfig(): UnityConfig {
        return adAppConfigMap["unity"] as UnityConfig
    }


    fun toVIVOConfig(): VIVOConfig {
        return adAppConfigMap["vivo"] as VIVOConfig
    }


    fun toVungleConfig(): VungleConfig {
        return adAppConfigMap["vungle"] as VungleConfig
    }


    /**
     * Reads the "yomob" key written by createYomob; the channel it returns may be null.
     */
    fun toYomobConfig(): YomobConfig {
        return adAppConfigMap["yomob"] as YomobConfig
    }

}
