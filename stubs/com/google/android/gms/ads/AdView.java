/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A real view that a container can hold; loadAd reports to its AdListener on the main looper. */
public class AdView extends FrameLayout {
    private String adUnitId = "";
    private AdListener adListener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(adUnitId, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
