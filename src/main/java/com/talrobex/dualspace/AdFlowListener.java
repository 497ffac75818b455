/*
 * Reacts to AdManager events by updating MainActivity. When an ad is shown, it resets the native
 * arrow to rotation 0 and shows it. When the ad closes, it calls showCleanAdBanner.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.ad.AdManager;

final class AdFlowListener implements AdManager.AdListener {
    final MainActivity activity;

    AdFlowListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdShown() {
        this.activity.nativeArrowContainer.setRotation(0.0f);
        this.activity.showNativeAdArrow();
    }

    @Override
    public final void onAdClosed() {
        this.activity.showCleanAdBanner();
    }
}
