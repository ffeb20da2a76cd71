package com.selvinor.adeasy.inner.manager

/**
 * Whether an ad of each type is showing, and whether it has been shown, for one AdManager.
 */
class AdStateManager {
    private var bannerShowing = false
    private var insShowing = false
    private var videoShowing = false
    private var bannerAdShown = false
    private var insAdShown = false
    private var videoAdShown = false

    fun isBannerShowing(): Boolean = bannerShowing

    fun setBannerShowing(showing: Boolean) {
        bannerShowing = showing
    }

    fun setInsShowing(showing: Boolean) {
        insShowing = showing
    }

    fun setVideoShowing(showing: Boolean) {
        videoShowing = showing
    }

    fun setBannerAdShown(shown: Boolean) {
        bannerAdShown = shown
    }

    fun setInsAdShown(shown: Boolean) {
        insAdShown = shown
    }

    fun setVideoAdShown(shown: Boolean) {
        videoAdShown = shown
    }
}
