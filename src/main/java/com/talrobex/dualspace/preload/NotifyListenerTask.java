/*
 * Posted by notifyListener; runs on the UI thread and hands the live launch list to the listener
 * when one is set.
 */
package com.talrobex.dualspace.preload;

final class NotifyListenerTask implements Runnable {
    final AppDataManager manager;

    NotifyListenerTask(AppDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.listener != null) {
            manager.listener.onListUpdated(manager.launchApps);
        }
    }
}
