// Stand-in for the Appnext SDK's com.appnext.banners.BannerListener: the banner events, each
// empty in the base class.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public BannerListener() {
    }

    public void onError(AppnextError error) {
    }

    public void onAdLoaded(String adId) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
