/*
 * UI-thread job that VirtualManager.launchApp posts when the package is not installed in the
 * engine; it calls onFailure only when a listener was supplied.
 */
package com.talrobex.dualspace.virtual;

final class NotifyFailureTask implements Runnable {
    final VirtualManager manager;
    final VirtualManager.InstallListener listener;

    NotifyFailureTask(VirtualManager manager, VirtualManager.InstallListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onFailure();
        }
    }
}
