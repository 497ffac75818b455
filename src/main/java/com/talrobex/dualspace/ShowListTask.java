/*
 * UI-thread step after LoadListTask. It resets loadingDialog, then fills it with the loaded list,
 * which LoadListTask never passes as null.
 */
package com.talrobex.dualspace;

import java.util.List;

final class ShowListTask implements Runnable {
    final List apps;
    final LoadListTask loader;

    ShowListTask(LoadListTask loadListTask, List list) {
        this.loader = loadListTask;
        this.apps = list;
    }

    @Override
    public final void run() {
        this.loader.activity.loadingDialog.reset();
        this.loader.activity.loadingDialog.setAppList(this.apps);
    }
}
