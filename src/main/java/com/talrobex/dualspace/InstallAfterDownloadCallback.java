/*
 * Install result for a file downloaded by AppDownloadCallback. On success it hides the tips and
 * launches the item with handleAppClick. On failure it only hides the tips and leaves launching as
 * it is.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.virtual.VirtualManager;

final class InstallAfterDownloadCallback implements VirtualManager.InstallListener {
    final AppDownloadCallback parent;

    InstallAfterDownloadCallback(AppDownloadCallback downloadCallback) {
        this.parent = downloadCallback;
    }

    @Override
    public final void onSuccess() {
        this.parent.activity.hideOpenTips();
        this.parent.activity.handleAppClick(this.parent.appItem);
    }

    @Override
    public final void onFailure() {
        this.parent.activity.hideOpenTips();
    }
}
