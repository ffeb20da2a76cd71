/*
 * Connects the Google Mobile Ads SDK to BaseAdHandler: it loads, caches and shows interstitial,
 * rewarded and banner ads, choosing the ad kind by parameter.type and the ad unit by
 * parameter.code. onLoadAd starts an SDK load whose callback stores the ad in rewardedAds or
 * interstitialAds and reports onAdLoad. onHasAd checks those maps, and onShowAd attaches a
 * full-screen callback that drops the cached ad once it shows or fails to show. The single banner
 * must be built by onCreateBanner before onLoadAd or onShowBanner can act on it, since both do
 * nothing while bannerView is null. Every event goes to the inherited listener, and onDestroy
 * empties the caches and releases the banner.
 */
package com.selvinor.adeasy.lib.admob

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener

class AdMobHandler: BaseAdHandler() {
    companion object {
        /**
         * Built on first access and then shared by getConfig and the initialization listener, so
         * both report the same group.
         */
        private val configLazy = lazy { adConfig.toMobConfig() }

        @JvmStatic
        fun init(context: Application) {
            // This is static and needs no handler instance; the listener below runs once the SDK
            // finishes starting its adapters.
            MobileAds.initialize(context, MyOnInitializationCompleteListener())
        }

        class MyOnInitializationCompleteListener : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus?) {
                if (initializationStatus != null) {
                    // Makes one onInit call per adapter key and always passes true, so an
                    // adapter's real state appears only in the message, for example
                    // "key:A,msg:Ready"; a null status reports nothing.
                    initializationStatus.adapterStatusMap.keys.forEach {
                        val adapterStatus = initializationStatus.adapterStatusMap[it]
                        getInitListener().onInit(configLazy.value.group, true, "key:${it},msg:${adapterStatus?.description}")
                    }
                }
            }
        }
    }

    /**
     * An entry exists only between a successful load and the ad's shown or failed-to-show
     * callback, which is what onHasAd relies on.
     */
    private val rewardedAds = mutableMapOf<String, RewardedAd>()
    private val interstitialAds = mutableMapOf<String, InterstitialAd>()
    /**
     * Set only together with bannerView in onCreateBanner, so reading it inside bannerView?.run
     * never hits an uninitialized lateinit.
     */
    private lateinit var bannerAdListener: TJAdListener
    /**
     * Null until onCreateBanner and again after onDestroy.
     */
    private var bannerView: AdView? = null

    private fun AdError.toMessage(): String {
        return "code=$code,msg=$message,domain=$domain,cause=$cause"
    }

    private fun LoadAdError.toMessage(): String {
        return "code=$code,msg=$message,domain=$domain,cause=$cause"
    }

    override fun getConfig(): PlatformConfig {
        return configLazy.value
    }

    override fun onInitActivity(activity: Activity) {

    }

    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        super.onCreate(activity, listener)

    }

    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // A later call keeps the existing banner and listener, so its parameter, including the ad
        // unit code, is ignored.
        if (bannerView == null) {
            bannerAdListener = TJAdListener(parameter)
            bannerView = AdView(activity).apply {
                setAdSize(AdSize.BANNER)
            }
            // The view is not attached to any layout here; onShowBanner places it into a parent.
            bannerView?.adUnitId = parameter.code
            bannerView?.adListener = bannerAdListener
            bannerView?.visibility = View.VISIBLE
        }
    }

    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        // Any other type starts no load and produces no callback.
        when(parameter.type) {
            "ins_video", "ins" -> {
                InterstitialAd.load(activity,
                    parameter.code,
                    AdRequest.Builder().build(),
                    TJInterstitialAdLoadCallback(parameter))
            }
            "video" -> {
                RewardedAd.load(activity,
                    parameter.code,
                    AdRequest.Builder().build(),
                    TJRewardedAdLoadCallback(parameter))
            }
            "banner" -> {
                // A banner load before onCreateBanner is skipped without notifying the listener.
                if (bannerView == null) {
                    return
                }
                bannerView?.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        when(parameter.type) {
            "ins_video", "ins" -> {
                // The callback is set before show so that the show events arrive; if nothing is
                // cached for this code, both calls do nothing and no event fires.
                interstitialAds[parameter.code]?.fullScreenContentCallback = TJInsFullScreenContentCallback(parameter)
                interstitialAds[parameter.code]?.show(activity)
            }
            "video" -> {
                // The same reward listener goes to both the content callback and show, so
                // dismissal can report whether a reward was earned; a new one per show keeps an
                // earlier reward from carrying over.
                val userEarnedRewardListener = TJOnUserEarnedRewardListener(parameter)
                rewardedAds[parameter.code]?.fullScreenContentCallback = TJRewardVideoContentCallback(parameter, userEarnedRewardListener)
                rewardedAds[parameter.code]?.show(activity, userEarnedRewardListener)
            }
        }
    }

    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {

    }

    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // addView throws if the banner still has a parent, so it is taken from that parent before
        // it is shown again.
        bannerView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            // Uses the layout parameters from getBannerViewParameter.
            parent.addView(view, getBannerViewParameter())
            bannerView?.visibility = View.VISIBLE
        }
    }

    override fun onHideBanner() {
        if (bannerView != null) {
            // GONE hides the banner but leaves it attached to its parent; the next onShowBanner
            // moves it and makes it visible.
            bannerView?.visibility = View.GONE
        }
    }

    override fun onHasAd(parameter: AdParameter): Boolean {
        return when(parameter.type) {
            "ins_video", "ins" -> {
                // True only for an interstitial that has loaded and has not yet shown or failed to
                // show.
                interstitialAds.containsKey(parameter.code)
            }
            "banner" -> {
                // True from the SDK's onAdLoaded until the banner is opened; false whenever no
                // banner exists.
                bannerView?.run {
                    bannerAdListener.isAdLoaded
                } ?: false
            }
            "video" -> {
                rewardedAds.containsKey(parameter.code)
            }
            else -> false
        }
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        // Cached ads are only dropped here, not destroyed one by one.
        rewardedAds.clear()
        interstitialAds.clear()
        bannerView?.destroy()
        // Removing the listener after destroy keeps late banner events away from the handler
        // listener.
        bannerView?.adListener = null
        bannerView = null
    }

    inner class TJAdListener(
        private val parameter: AdParameter
    ) : AdListener() {
        /**
         * Read by onHasAd for banners.
         */
        var isAdLoaded = false
        override fun onAdClicked() {
            listener.onAdClick(parameter)
        }

        override fun onAdClosed() {
            // A closed banner asks for a new load first, then reports the close with no reward.
            listener.loadAd()
            listener.onAdClose(parameter, false)
        }

        override fun onAdLoaded() {
            isAdLoaded = true
            listener.onAdLoad(parameter)
        }

        override fun onAdOpened() {
            // Cleared on open, so onHasAd reports no banner until the next onAdLoaded.
            isAdLoaded = false
            listener.onAdShow(parameter)
        }
    }

    inner class TJRewardedAdLoadCallback(
        private val adParameter: AdParameter
    ) : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            listener.onAdLoadFail(adParameter, error.toMessage())
        }

        override fun onAdLoaded(ad: RewardedAd) {
            // Stored before notifying, as for interstitials. A later load for the same code
            // replaces the earlier ad.
            rewardedAds[adParameter.code] = ad
            listener.onAdLoad(adParameter)
        }
    }

    inner class TJInterstitialAdLoadCallback(
        private val parameter: AdParameter
    ) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            listener.onAdLoadFail(parameter, error.toMessage())
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAds[parameter.code] = ad
            listener.onAdLoad(parameter)
        }
    }

    inner class TJInsFullScreenContentCallback(
        private val parameter: AdParameter
    ) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            listener.onAdShow(parameter)
            // Removed once shown, so onHasAd turns false and showing again needs a new load;
            // dismissal still reports the close.
            interstitialAds.remove(parameter.code)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError?) {
            listener.onAdShowFail(parameter, error?.toMessage())
            // A failed show also discards the ad, so the caller must load again.
            interstitialAds.remove(parameter.code)
        }

        override fun onAdDismissedFullScreenContent() {
            listener.onAdClose(parameter, false)
        }
    }

    inner class TJRewardVideoContentCallback(
        private val parameter: AdParameter,
        private val rewardListener: TJOnUserEarnedRewardListener
    ) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            listener.onAdShow(parameter)
            rewardedAds.remove(parameter.code)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError?) {
            listener.onAdShowFail(parameter, error?.toMessage())
            rewardedAds.remove(parameter.code)
        }

        override fun onAdDismissedFullScreenContent() {
            // Reports the reward as earned only if onUserEarnedReward ran before dismissal.
            listener.onAdClose(parameter, rewardListener.isReward)
        }
    }

    inner class TJOnUserEarnedRewardListener(
        parameter: AdParameter
    ) : OnUserEarnedRewardListener {
        /**
         * Starts false for each show and becomes true at most once per listener.
         */
        var isReward = false
        override fun onUserEarnedReward(item: RewardItem) {
            isReward = true
        }
    }
}
