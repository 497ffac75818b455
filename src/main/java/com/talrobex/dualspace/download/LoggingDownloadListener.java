/*
 * Logs a Downloader's start, errors with full stack trace, and completion under the "FlashGet"
 * tag, tagged with the item id; progress events are ignored. Downloader installs one as the first
 * listener of each instance.
 */
package com.talrobex.dualspace.download;

import android.util.Log;

import com.talrobex.framework.utils.log.AppLogger;

final class LoggingDownloadListener implements Downloader.DownloadListener {

    final Downloader downloader;

    LoggingDownloadListener(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onStart() {
        AppLogger.debug("FlashGet", "onStart() called " + downloader.item.id);
    }

    @Override
    public final void onProgress(float progress) {
    }

    @Override
    public final void onError(Throwable e) {
        AppLogger.debug("FlashGet", "onError() called with: e = [" +
                Log.getStackTraceString(e) + "]" + downloader.item.id);
    }

    @Override
    public final void onDone() {
        AppLogger.debug("FlashGet", "onDone() called " + downloader.item.id);
    }
}
