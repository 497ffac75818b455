package com.talrobex.dualspace.ad;

import com.talrobex.dualspace.application.SuperBoostApplication;

/**
 * Runs a moment after a clone launched from the main screen finished an activity: once the main
 * screen is back in front, the resume insert is shown over it.
 */
final class ResumeInsertTask implements Runnable {
    /**
     * The receiver is not kept.
     */
    ResumeInsertTask(AdManager.VappStateReceiver receiver) {
    }

    @Override
    public final void run() {
        // AdManager.initialized is true only while the main screen is in front.
        if (AdManager.initialized) {
            // The flag is read when the task runs, not when it is posted, so a main screen that
            // left during the delay gets no insert.
            InsertAdHandlerActivity.start(SuperBoostApplication.getAppContext(), 3);
        }
    }
}
