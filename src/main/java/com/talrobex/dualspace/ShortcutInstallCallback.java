/*
 * Install result used when a shortcut is requested through a DragGridCallback host. On success it
 * sends the install statistic, marks the item preinstalled, and stores and saves the app list. It
 * then asks VirtualCore to create a shortcut, with ShortcutEmitListener choosing the icon and
 * name, and shows a success toast. On failure it hides the tips and toasts app_install_failed with
 * the item label.
 */
package com.talrobex.dualspace;

import android.widget.Toast;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

final class ShortcutInstallCallback implements VirtualManager.InstallListener {
    final AppItem appItem;
    final DragGridCallback host;

    ShortcutInstallCallback(DragGridCallback dragGridCallback, AppItem appItem) {
        this.host = dragGridCallback;
        this.appItem = appItem;
    }

    @Override
    public final void onSuccess() {
        StatisticsManager.getInstance().send("install_vapp", this.appItem.packageName, false);
        this.host.activity.hideOpenTips();
        this.appItem.preinstalled = true;
        AppDataManager.getInstance().addApp(this.appItem);
        AppDataManager.getInstance().saveLaunchApps();
        // The success toast follows this call directly, without waiting for any result from
        // shortcut creation.
        VirtualCore.get().createShortcut(0, this.appItem.packageName, null, new ShortcutEmitListener(this));
        Toast.makeText(this.host.activity, this.host.activity.getString(R.string.create_short_cut_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure() {
        this.host.activity.hideOpenTips();
        Toast.makeText(this.host.activity, String.format(this.host.activity.getString(R.string.app_install_failed), this.appItem.getLabel()), Toast.LENGTH_SHORT).show();
    }
}
