// Stand-in for AdMob's com.google.android.gms.ads.InterstitialAd: loads a blank interstitial on
// the main thread (nothing is fetched); show() uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final int errorCode = adUnitId == null || adUnitId.length() == 0 ? ERROR_CODE_INVALID_REQUEST : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = errorCode == 0;
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and calls no listener; the SDK opens the ad and calls onAdOpened.
     */
    public void show() {
        loaded = false;
    }
}
