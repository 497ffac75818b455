package com.talrobex.dualspace.ad;

/**
 * Reports a dismissed or failed FB show as closed to the listener stored for the placement.
 */
final class ShowClosedRunnable implements Runnable {
    final String placement;
    /**
     * Kept so that the helper's showCallbacks map can be reached when this runs.
     */
    final FbAdListener listener;

    ShowClosedRunnable(FbAdListener fbAdListener, String placementKey) {
        this.listener = fbAdListener;
        this.placement = placementKey;
    }

    @Override
    public final void run() {
        // The entry stays in the map; a later show for the same placement replaces it.
        AdManager.AdListener adlistener = listener.helper.showCallbacks.get(placement);
        // Null when show was never called for this placement.
        if (adlistener != null) {
            // A dismissed show and a failed show both arrive here, so the listener cannot tell
            // them apart.
            adlistener.onAdClosed();
        }
    }
}
