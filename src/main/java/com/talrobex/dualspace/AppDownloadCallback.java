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
    public final void onStart() {
        this.activity.hideOpenTips();
        // Both flags are reset so later taps and the update tip are not blocked.
        this.activity.appLaunching = false;
        this.activity.launchingFromShortcut = false;
    }

    @Override
    public final void onProgress(String str) {
        Object[] objArr = new Object[1];
        objArr[0] = "progress:" + str;
        AppLogger.debug("HUDEBUG", objArr);
        this.activity.showUpdateTips(this.appItem.getLabel(), str);
    }

    @Override
    public final void onDone(String str) {
        // appLaunching is cleared before the install starts; launchingFromShortcut stays set until
        // the install callbacks run.
        this.activity.appLaunching = false;
        Object[] objArr = new Object[1];
        objArr[0] = "filePath:" + str;
        AppLogger.debug("HUDEBUG", objArr);
        // The downloaded file at path str is installed with the fallback installer.
        VirtualManager.getInstance().installPackageFallback(str, new InstallAfterDownloadCallback(this));
    }
}
