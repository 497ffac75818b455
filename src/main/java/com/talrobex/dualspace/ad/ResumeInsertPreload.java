package com.talrobex.dualspace.ad;

import android.content.Context;

import com.talrobex.framework.utils.log.AppLogger;

/**
 * Callback of the FB preload of the resume insert. The loaded ad stays in the FB ad package until the
 * insert is shown, so nothing is left to do here but log the end of the preload.
 */
final class ResumeInsertPreload implements AdManager.AdCallback {

    /**
     * The arguments are not kept; onDone only logs, so no state is needed.
     */
    ResumeInsertPreload(AdManager manager, Context context) {
    }

    @Override
    public final void onDone() {
        AppLogger.debug("AdManager", "fb preload done: " + AdConfig.Scene.RESUME_INSERT);
    }
}
