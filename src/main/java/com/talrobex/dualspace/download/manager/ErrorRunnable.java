/*
 * Runs on the main thread after a failed or aborted download, clearing downloading so a later
 * download call can retry, then calls the caller's onError if a callback is set; the throwable
 * itself is not passed on.
 */
package com.talrobex.dualspace.download.manager;

final class ErrorRunnable implements Runnable {
    final DownloadTaskListener listener;

    ErrorRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }
    @Override
    public final void run() {
        listener.task.item.downloading = false;
        if (listener.task.item.listener != null) {
            listener.task.item.listener.onError();
        }
    }
}
