// Stand-in for the Facebook Audience Network's com.facebook.ads.InterstitialAdListener: the
// interstitial events (FbAdItem implements it by a reflection proxy).
package com.facebook.ads;

/**
 * Fewer events than the SDK's listener, which also reports dismissal and errors.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
