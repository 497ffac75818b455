/*
 * Runs on the UI thread for each download progress update. When a listener is set, it formats the
 * update_app string with the item's label and appends the progress and a percent sign, so a
 * progress of "42" ends in " 42%".
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.AppLogger;

final class ProgressRunnable implements Runnable {
    final InstallCallback callback;
    final String progress;

    ProgressRunnable(InstallCallback callback, String progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (callback.task.manager.listener != null) {
            AppLogger.debug("HUDEBUG", "progress:" + this.progress);
            String progressText = String.format(SuperBoostApplication.getInstance().getString(R.string.update_app), callback.item.getLabel()) + " "
                    + progress + "%";
            callback.task.manager.listener.onProgressText(progressText);
        }
    }
}
