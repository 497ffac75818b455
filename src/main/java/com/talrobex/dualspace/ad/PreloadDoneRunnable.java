package com.talrobex.dualspace.ad;

/**
 * Completes the preload callback stored for a placement after an FB load ends (loaded or error).
 */
final class PreloadDoneRunnable implements Runnable {
    /**
     * Kept so that the helper's preloadCallbacks map can be reached when this runs.
     */
    final FbAdListener listener;
    final String placement;

    PreloadDoneRunnable(FbAdListener fbAdListener, String placementKey) {
        this.listener = fbAdListener;
        this.placement = placementKey;
    }

    @Override
    public final void run() {
        // Reads the map without removing the entry, so the same callback can fire again on a later
        // error.
        AdManager.AdCallback callback = listener.helper.preloadCallbacks.get(placement);
        // Null when no preload was requested for this placement.
        if (callback != null) {
            // The check classes ignore a second call through their done flag.
            callback.onDone();
        }
    }
}
