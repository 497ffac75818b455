/*
 * Receives the apps picked in LoadingDialog. A null or empty list does nothing. Otherwise the
 * dialog is set to loading and AppDataManager installs the whole list.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.dualspace.custom.LoadingDialog;
import com.talrobex.dualspace.preload.AppDataManager;

import java.util.List;

final class AppSelectionListener implements LoadingDialog.ListCallback {
    final MainActivity activity;

    AppSelectionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAppsSelected(List list) {
        if (list != null && list.size() != 0) {
            this.activity.loadingDialog.setLoading(true);
            AppDataManager.getInstance().installApps(list);
        }
    }
}
