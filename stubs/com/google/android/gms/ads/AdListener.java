// Stand-in for AdMob's com.google.android.gms.ads.AdListener: load events, empty in the base class.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's open, close and click callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
