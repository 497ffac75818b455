package com.talrobex.dualspace.ad;

import android.content.Context;

import com.talrobex.framework.utils.log.AppLogger;

/**
 * Shows the FB shortcut insert once its preload is done. The FB ad package records the show times when
 * the ad is displayed; a dismissed ad, or a show that fails (no ad ready, no link), comes back as
 * onAdClosed.
 * FbAdHelper keeps the callback of a placement and may complete it again (a later load error), so
 * each check shows once: a failed show's reload must not start another show.
 */
final class ShortcutInsertCheck implements AdManager.AdCallback, AdManager.AdListener {
    /**
     * Set on the first onDone and never reset, so every later show needs a new check object.
     */
    private boolean done = false;

    /**
     * The arguments are not kept.
     */
    ShortcutInsertCheck(AdManager manager, Context context) {
    }

    @Override
    public final void onDone() {
        if (done) {
            return;
        }
        done = true;
        // This object is also the show listener, so a dismissed or failed show reaches onAdClosed
        // below.
        FbAdHelper.getInstance().show(AdConfig.FbAdIds.shortcutInsert, AdConfig.Scene.SHORTCUT_INSERT, this);
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onAdClosed() {
        AppLogger.debug("AdManager", "fb insert closed: " + AdConfig.Scene.SHORTCUT_INSERT);
    }
}
