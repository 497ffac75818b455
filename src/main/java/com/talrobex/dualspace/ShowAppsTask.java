/*
 * UI-thread step after LoadAppsTask. It stops and hides the loading icon, then passes the loaded
 * list to onListUpdated. That list is passed on even if the blocking load returned null.
 */
package com.talrobex.dualspace;

import android.view.View;

import java.util.List;

final class ShowAppsTask implements Runnable {
    final List apps;
    final LoadAppsTask loader;

    ShowAppsTask(LoadAppsTask loadAppsTask, List list) {
        this.loader = loadAppsTask;
        this.apps = list;
    }

    @Override
    public final void run() {
        this.loader.activity.loadingIcon.clearAnimation();
        this.loader.activity.loadingIcon.setVisibility(View.GONE);
        this.loader.activity.onListUpdated(this.apps);
    }
}
