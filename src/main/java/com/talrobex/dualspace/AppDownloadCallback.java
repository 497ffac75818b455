package com.talrobex.dualspace;

import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.virtual.VirtualManager;
import com.talrobex.framework.utils.log.AppLogger;

/**
 * Download path for an app item; the launch flags are cleared on failure and on completion.
 */
final class AppDownloadCallback implements DownloadManager.DownloadCallback {
    final MainActivity activity;
    final AppItem appItem;

    AppDownloadCallback(MainActivity mainActivity, AppItem appItem) {
        this.activity = mainActivity;
        this.appItem = appItem;
    }

    @Override
    public final void onError() {
        this.activity.hideOpenTips();
        // Both flags are reset so later taps and the update tip are not blocked.
        this.activity.downloading = false;
        this.activity.launching = false;
    }

    @Override
    public final void onProgress(String progress) {
        AppLogger.debug("HUDEBUG", "progress:" + progress);
        this.activity.showUpdateTips(this.appItem.getLabel(), progress);
    }

    @Override
    public final void onDone(String filePath) {
        // downloading is cleared before the install starts; launching stays set until
        // the install callbacks run.
        this.activity.downloading = false;
        AppLogger.debug("HUDEBUG", "filePath:" + filePath);
        // The downloaded file at filePath is installed with the fallback installer.
        VirtualManager.getInstance().installPackageFallback(filePath, new InstallAfterDownloadCallback(this));
    }
}
