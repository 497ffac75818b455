/*
 * Install result that launches the app through handleAppClick on success. On failure it hides the
 * tips and shows a short toast, made by formatting app_install_failed with the item label as the
 * argument.
 */
package com.talrobex.dualspace;

import android.widget.Toast;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.virtual.VirtualManager;

final class InstallAndLaunchCallback implements VirtualManager.InstallListener {
    final MainActivity activity;
    final AppItem appItem;

    InstallAndLaunchCallback(MainActivity mainActivity, AppItem appItem) {
        this.activity = mainActivity;
        this.appItem = appItem;
    }

    @Override
    public final void onSuccess() {
        this.activity.hideOpenTips();
        this.activity.handleAppClick(this.appItem);
    }

    @Override
    public final void onFailure() {
        this.activity.hideOpenTips();
        Toast.makeText(this.activity, String.format(this.activity.getString(R.string.app_install_failed), this.appItem.getLabel()), Toast.LENGTH_SHORT).show();
    }
}
