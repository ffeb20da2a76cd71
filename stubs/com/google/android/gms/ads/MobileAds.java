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

public final class MobileAds {
    /** The stand-in's own: where every answer is posted. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    /** Reports one ready adapter to the listener on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus("Ready")));
        MAIN.post(() -> listener.onInitializationComplete(status));
    }

    /** The stand-in's own: how long a load takes, as a network would. */
    public static final long LOAD_TIME_MS = 50;

    /** The stand-in's own: the error a load gets where the real SDK refuses it, else null. */
    public static LoadAdError checkRequest(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Empty ad unit id", MobileAds.class.getPackage().getName());
        }
        return null;
    }
}
