/*
 * Handles taps on MainActivity's app grid. Taps are ignored while launching is set. The plus cell
 * opens the add-app dialog and does not set launching. An item marked preinstalled goes straight
 * to the start tips. Any other item is installed into the virtual space, either directly from its
 * source directory or, for packages needing the 32-bit fix, through a download whose callback
 * installs the file. Both install branches set launching before any work starts, and their
 * callbacks report back to the activity.
 */
package com.talrobex.dualspace;

import android.view.View;
import android.widget.AdapterView;

import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    AppItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (!this.activity.launching) {
            AppItem appItem = (AppItem) adapterView.getAdapter().getItem(position);
            // The tag is compared by reference with Boolean.TRUE, so only a tag set to that boxed
            // value marks the plus cell.
            if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
                StatisticsManager.getInstance().send("main_click", "add_item_click", false);
                this.activity.showAddAppDialog();
            } else if (appItem.preinstalled) {
                this.activity.launching = true;
                StatisticsManager.getInstance().send("main_click", "app_item_click", false);
                this.activity.hideAdViews();
                this.activity.showAppStartTips(appItem);
            } else {
                this.activity.launching = true;
                this.activity.hideAdViews();
                StatisticsManager.getInstance().send("main_click", "app_item_click", false);
                this.activity.showInstallingTips(appItem.getLabel());
                VirtualManager.getInstance();
                // The return skips the direct install below, and ItemDownloadCallback installs the
                // downloaded file instead.
                if (VirtualManager.needs32BitFix(appItem.packageName)) {
                    this.activity.downloading = true;
                    this.activity.showUpdateTips(appItem.getLabel(), "");
                    DownloadManager.getInstance().download(new ItemDownloadCallback(this, appItem, view));
                    return;
                }
                this.activity.showInstallingTips(appItem.getLabel());
                VirtualManager.getInstance().installPackage(appItem.getSourceDir(), new ItemInstallCallback(this, appItem, view));
            }
        }
    }
}
