/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Answers on the main looper: an ad, or a LoadAdError for an empty ad unit id. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answerLoad(adUnitId, callback::onAdFailedToLoad, () -> callback.onAdLoaded(new InterstitialAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports the ad shown, then dismissed, as a user closing it at once would. */
    public void show(Activity activity) {
        MobileAds.answerShow(fullScreenContentCallback, null);
    }
}
