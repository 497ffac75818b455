// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAdView: the plain view a
// native ad is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    /**
     * Ignores the ad; the SDK binds it to the view.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
