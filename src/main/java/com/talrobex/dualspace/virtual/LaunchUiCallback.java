/*
 * Engine callback tied to one launch intent. When the engine reports the app opened, it moves the
 * success report for its LaunchTask onto the UI thread through LaunchOpenedTask; the package name
 * and user id it receives are not used.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.framework.utils.AsyncUtils;

final class LaunchUiCallback extends VirtualCore.UiCallback {

    final LaunchTask task;

    LaunchUiCallback(LaunchTask task) {
        this.task = task;
    }
    
    @Override
    public final void onAppOpened(String packageName, int userId) {
        AsyncUtils.runOnUiThread(new LaunchOpenedTask(this));
    }
}
