/*
 * Install result for an app that first had to be downloaded through ItemDownloadCallback. On
 * success it sends the install statistic, marks the item preinstalled, shows iv_recommend on the
 * tapped cell, and adds and saves the app in AppDataManager. It then launches the app through
 * handleAppClick. On failure it only hides the tips.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

final class DownloadInstallCallback implements VirtualManager.InstallListener {
    final ItemDownloadCallback parent;

    DownloadInstallCallback(ItemDownloadCallback itemDownloadCallback) {
        this.parent = itemDownloadCallback;
    }

    @Override
    public final void onSuccess() {
        StatisticsManager.getInstance().send("install_vapp", this.parent.appItem.packageName, false);
        this.parent.listener.activity.hideOpenTips();
        this.parent.appItem.preinstalled = true;
        this.parent.view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
        AppDataManager.getInstance().addApp(this.parent.appItem);
        AppDataManager.getInstance().saveLaunchApps();
        this.parent.listener.activity.handleAppClick(this.parent.appItem);
    }

    @Override
    public final void onFailure() {
        this.parent.listener.activity.hideOpenTips();
    }
}
