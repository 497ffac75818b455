/*
 * Posted to the UI thread by PreloadAllTask; passes the live launch list to the listener, or does
 * nothing when no listener is set.
 */
package com.talrobex.dualspace.preload;

final class LaunchListNotifier implements Runnable {
    final AppDataManager manager;
    LaunchListNotifier(AppDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.listener != null) {
            manager.listener.onListUpdated(manager.launchApps);
        }
    }
}
