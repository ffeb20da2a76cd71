/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.function.Consumer;

public final class MobileAds {
    /** Where every answer is posted. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a load takes, as a network would. */
    private static final long LOAD_TIME_MS = 50;

    private MobileAds() {
    }

    /** Reports one ready adapter to the listener on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus("Ready")));
        MAIN.post(() -> listener.onInitializationComplete(status));
    }

    /**
     * The stand-in's own: answers a load on the main looper LOAD_TIME_MS later, with [failed] where
     * the real SDK refuses the request (an empty ad unit id), else with [loaded].
     */
    public static void answerLoad(String adUnitId, Consumer<LoadAdError> failed, Runnable loaded) {
        LoadAdError error = adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(1, "Empty ad unit id", MobileAds.class.getPackage().getName()) : null;
        MAIN.postDelayed(() -> {
            if (error != null) {
                failed.accept(error);
            } else {
                loaded.run();
            }
        }, LOAD_TIME_MS);
    }

    /**
     * The stand-in's own: a full-screen ad that a user sees through: shown, then [reward] where
     * there is one, then dismissed, each posted on the main looper.
     */
    public static void answerShow(FullScreenContentCallback callback, Runnable reward) {
        if (callback != null) {
            MAIN.post(callback::onAdShowedFullScreenContent);
        }
        if (reward != null) {
            MAIN.post(reward);
        }
        if (callback != null) {
            MAIN.post(callback::onAdDismissedFullScreenContent);
        }
    }
}
