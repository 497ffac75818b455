package com.talrobex.dualspace;

import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.framework.utils.AsyncUtils;

import java.util.List;

/**
 * Loads the apps to add, recommended first, in the background; null leaves the dialog as it is.
 */
final class LoadListTask implements Runnable {
    final MainActivity activity;

    LoadListTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        List allApps = AppDataManager.getInstance().getAllAppsBlocking();
        if (allApps != null) {
            AsyncUtils.runOnUiThread(new ShowListTask(this, allApps));
        }
    }
}
