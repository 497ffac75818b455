/*
 * Shows a short toast with the app's network-error string on the application context;
 * DownloadManager posts it to the UI thread when no network is available.
 */
package com.talrobex.dualspace.download.manager;

import android.widget.Toast;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;

final class NetworkErrorToast implements Runnable {
    final DownloadManager manager;

    NetworkErrorToast(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Toast.makeText(
                SuperBoostApplication.getInstance(),
                SuperBoostApplication.getInstance().getString(R.string.network_send_error),
                Toast.LENGTH_SHORT
        ).show();
    }
}
