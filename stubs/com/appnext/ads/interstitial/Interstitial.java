// Stand-in for the Appnext SDK's com.appnext.ads.interstitial.Interstitial: loads a blank
// interstitial on the main thread (nothing is fetched); the blank ad shows nothing and is never
// clicked.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    /** Test hook: when set, the next load reports this error instead of loading. */
    public static String nextError;

    private final String placementId;
    private OnAdLoaded loadedCallback;
    private OnAdError errorCallback;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        loadedCallback = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        errorCallback = callback;
    }

    public void loadAd() {
        final String error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (errorCallback != null) {
                        errorCallback.adError(error);
                    }
                    return;
                }
                if (loadedCallback != null) {
                    loadedCallback.adLoaded(placementId);
                }
            }
        });
    }

    public void showAd() {
    }
}
