// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAd: a blank native ad and
// its loaded-listener interface.
package com.google.android.gms.ads.formats;

/**
 * Holds no assets; the SDK's ad has getters like getHeadline().
 */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
