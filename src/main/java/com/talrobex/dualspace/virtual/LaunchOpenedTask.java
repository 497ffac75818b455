/*
 * Posted to the UI thread once the engine reports the launched app as opened; it reports success
 * to the LaunchTask's listener when one is set.
 */
package com.talrobex.dualspace.virtual;

final class LaunchOpenedTask implements Runnable {
    final LaunchUiCallback callback;

    LaunchOpenedTask(LaunchUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.task.listener != null) {
            this.callback.task.listener.onSuccess();
        }
    }
}
