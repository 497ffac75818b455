/*
 * Runs on the main thread after a finished download, clearing downloading so the manager can start
 * it again, then passes the target path to the caller's callback if set.
 */
package com.talrobex.dualspace.download.manager;

final class DoneRunnable implements Runnable {
    final DownloadTaskListener listener;

    DoneRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.task.item.downloading = false;
        if (listener.task.item.listener != null) {
            listener.task.item.listener.onDone(listener.task.item.filePath);
        }
    }
}
