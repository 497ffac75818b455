/*
 * Main-thread step posted when a download starts; run is empty, so the caller's callback gets no
 * start event.
 */
package com.talrobex.dualspace.download.manager;

final class OnStartRunnable implements Runnable {
    final DownloadTaskListener listener;

    OnStartRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }
    @Override
    public final void run() {
    }
}
