/*
 * Task that blocks on AppDataManager for the launch app list, then passes the result to
 * ShowAppsTask on the UI thread, where the grid is updated.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.framework.utils.AsyncUtils;

import java.util.List;

final class LoadAppsTask implements Runnable {
    final MainActivity activity;

    LoadAppsTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        List launchApps = AppDataManager.getInstance().getLaunchAppsBlocking();
        AsyncUtils.runOnUiThread(new ShowAppsTask(this, launchApps));
    }
}
