/*
 * Bridges Downloader events from the worker thread to the main thread by posting a runnable to the
 * manager's mainHandler for each event. Start, failure and finish also send a statistics event.
 * Handler posts run in order, so the callbacks arrive in the same order the events fired.
 */
package com.talrobex.dualspace.download.manager;

import com.talrobex.dualspace.download.Downloader;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.log.AppLogger;

final class DownloadTaskListener implements Downloader.DownloadListener {
    final DownloadTask task;

    DownloadTaskListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onStart() {
        // Reset before the first progress post, so an initial 0 is not forwarded as a change.
        task.progress = 0;
        StatisticsManager.getInstance().send("DOWNLOAD", "down_start", false);
        task.manager.mainHandler.post(new OnStartRunnable(this));
    }

    @Override
    public final void onProgress(float progress) {
        task.manager.mainHandler.post(new ProgressRunnable(this, progress));
    }

    @Override
    public final void onError(Throwable e) {
        AppLogger.debug("HUDEBUG_error",e.getMessage());
        StatisticsManager.getInstance().send("DOWNLOAD", "down_fail", false);
        task.manager.mainHandler.post(new ErrorRunnable(this));
    }

    @Override
    public final void onDone() {
        StatisticsManager.getInstance().send("DOWNLOAD", "down_finish", false);
        task.manager.mainHandler.post(new DoneRunnable(this));
    }
}
