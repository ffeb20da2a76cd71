/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Answers on the main looper: an ad, or a LoadAdError for an empty ad unit id. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.answerLoad(adUnitId, callback::onAdFailedToLoad, () -> callback.onAdLoaded(new RewardedAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports the ad shown, the reward earned, then dismissed, as a user who watched it all. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        MobileAds.answerShow(fullScreenContentCallback, () -> rewardListener.onUserEarnedReward(new RewardItem()));
    }
}
