package com.talrobex.dualspace.ad;

import android.content.Context;
import android.view.View;

/**
 * One ad unit of one network: its format, unit id and the scene (placement) it serves. AdManager
 * keeps one per unit id.
 */
public abstract class AdUnit {
    final AdConfig.AdFormat adType;
    final String unitId;
    final String placement;
    /**
     * The network: 2 for Admob, 3 for Appnext.
     */
    private final int type;

    /**
     * The network type is fixed by the subclass; AdmobAdUnit always passes 2.
     */
    AdUnit(AdConfig.AdFormat format, String unitId, String scene, int type) {
        this.adType = format;
        this.unitId = unitId;
        this.placement = scene;
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * Shows the banner of this unit in the given container.
     */
    public void showBanner(View adContainer) {
        // Showing is the same as loading into the container, so a subclass whose loadBanner is
        // empty shows no banner here.
        loadBanner(adContainer);
    }

    public abstract void loadBanner(View adContainer);

    /**
     * Returns whether a native ad was put into the container.
     */
    public abstract boolean showNative(Context context, View nativeAdContainer, AdManager.AdListener listener);

    /**
     * In AdmobAdUnit a call while a load is in flight, or while a loaded ad waits, does nothing.
     */
    public abstract void preloadNative(Context context);

    /**
     * Returns whether a loaded interstitial was shown.
     */
    public abstract boolean showInterstitial(Context context);

    /**
     * forceToLoad marks the first unit of a scene; a failed load of it falls back to the other
     * network.
     */
    public abstract void preloadInterstitial(Context context, boolean forceToLoad);
}
