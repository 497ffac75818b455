package com.talrobex.dualspace.ad;

import com.talrobex.dualspace.application.SuperBoostApplication;

/**
 * Runs a moment after a clone launched from a home-screen shortcut finished an activity: the user
 * is back on the launcher, so the shortcut exit insert is shown (its checks are in
 * AdManager.showShortcutInsert).
 */
final class ShortcutInsertTask implements Runnable {
    /**
     * The receiver is not kept.
     */
    ShortcutInsertTask(AdManager.VappStateReceiver receiver) {
    }

    @Override
    public final void run() {
        // Unlike ResumeInsertTask, this does not require the main screen to be in front.
        InsertAdHandlerActivity.start(SuperBoostApplication.getAppContext(), 5);
    }
}
