/*
 * Install result for a grid item installed directly from its source directory. On success it sends
 * the install statistic, marks the item preinstalled, shows iv_recommend on the tapped cell, and
 * stores and saves the app list. It then shows the start tips instead of launching at once. On
 * failure it hides the tips and shows a toast formatted with the item label.
 */
package com.talrobex.dualspace;

import android.view.View;
import android.widget.Toast;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

final class ItemInstallCallback implements VirtualManager.InstallListener {
    final AppItem appItem;
    final AppItemClickListener listener;
    final View view;

    ItemInstallCallback(AppItemClickListener appItemClickListener, AppItem appItem, View view) {
        this.listener = appItemClickListener;
        this.appItem = appItem;
        this.view = view;
    }

    @Override
    public final void onSuccess() {
        StatisticsManager.getInstance().send("install_vapp", this.appItem.packageName, false);
        this.listener.activity.hideOpenTips();
        this.appItem.preinstalled = true;
        this.view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
        AppDataManager.getInstance().addApp(this.appItem);
        // Saving comes after addApp, so the stored launch list includes the new entry.
        AppDataManager.getInstance().saveLaunchApps();
        this.listener.activity.showAppStartTips(this.appItem);
    }

    @Override
    public final void onFailure() {
        this.listener.activity.hideOpenTips();
        Toast.makeText(this.listener.activity, String.format(this.listener.activity.getString(R.string.app_install_failed), this.appItem.getLabel()), Toast.LENGTH_SHORT).show();
    }
}
