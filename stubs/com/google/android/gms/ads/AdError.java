/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members that
 * lib/admob/AdMobHandler calls. Ads are filled on the main looper LOAD_TIME_MS after the load,
 * unless the ad unit id is empty, where it fails as the real SDK refuses it; nothing is fetched.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    public AdError getCause() {
        return null;
    }
}
