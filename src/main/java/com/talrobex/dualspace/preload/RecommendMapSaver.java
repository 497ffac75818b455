/*
 * Runnable that saves RecommendAppCache's deleted-package map to AppPrefs, so the next cache
 * instance starts from it.
 */
package com.talrobex.dualspace.preload;

final class RecommendMapSaver implements Runnable {
    final RecommendAppCache cache;

    RecommendMapSaver(RecommendAppCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        AppPrefs.setLocalDelRecommendApps(this.cache.deletedApps);
    }
}
