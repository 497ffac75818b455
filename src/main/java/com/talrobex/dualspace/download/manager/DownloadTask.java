/*
 * Worker-thread job that builds a fresh Downloader for the item, attaches a DownloadTaskListener
 * and runs the blocking download to its end.
 */
package com.talrobex.dualspace.download.manager;

import com.talrobex.dualspace.download.DownloadItem;
import com.talrobex.dualspace.download.Downloader;

final class DownloadTask implements Runnable {
    final DownloadManager manager;
    final DownloadItem item;

    /**
     * Last whole percentage sent to the callback; ProgressRunnable compares against it on the main
     * thread to skip repeats.
     */
    int progress;

    DownloadTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;

        progress = 0;
    }
    @Override
    public final void run() {
        Downloader downloader = new Downloader(item);
        downloader.addListener(new DownloadTaskListener(this));
        downloader.start();
    }
}
