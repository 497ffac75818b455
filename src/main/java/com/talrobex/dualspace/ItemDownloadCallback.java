/*
 * Download callback for a tapped grid item whose package needs the 32-bit fix. Each progress
 * string goes to the debug log and to the update tips. An error hides the tips and clears both
 * launching and downloading, so new taps are accepted again. When the download is done, the file
 * goes to the fallback installer. DownloadInstallCallback then finishes, reading appItem, view and
 * the activity through this object.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.virtual.VirtualManager;
import com.talrobex.framework.utils.log.AppLogger;

final class ItemDownloadCallback implements DownloadManager.DownloadCallback {
    final AppItem appItem;
    final AppItemClickListener listener;
    final View view;

    ItemDownloadCallback(AppItemClickListener appItemClickListener, AppItem appItem, View view) {
        this.listener = appItemClickListener;
        this.appItem = appItem;
        this.view = view;
    }

    @Override
    public final void onError() {
        this.listener.activity.hideOpenTips();
        this.listener.activity.launching = false;
        this.listener.activity.downloading = false;
    }

    @Override
    public final void onProgress(String progress) {
        AppLogger.debug("HUDEBUG", "progress:" + progress);
        this.listener.activity.showUpdateTips(this.appItem.getLabel(), progress);
    }

    @Override
    public final void onDone(String filePath) {
        // Only downloading is cleared here; launching is left as it is until the
        // install result.
        this.listener.activity.downloading = false;
        AppLogger.debug("HUDEBUG", "filePath:" + filePath);
        VirtualManager.getInstance().installPackageFallback(filePath, new DownloadInstallCallback(this));
    }
}
