/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
