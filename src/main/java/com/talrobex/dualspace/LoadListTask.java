package com.talrobex.dualspace;

import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.framework.utils.AsyncUtils;

import java.util.List;

/**
 * Loads the recommended apps in the background; a null result leaves the dialog unchanged.
 */
final class LoadListTask implements Runnable {
    final MainActivity activity;

    LoadListTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        List recommendApps = AppDataManager.getInstance().getRecommendApps();
        if (recommendApps != null) {
            AsyncUtils.runOnUiThread(new ShowListTask(this, recommendApps));
        }
    }
}
