package com.talrobex.dualspace;

/**
 * Runnable that shows the add-flag guide when it runs.
 */
final class ActivityRefreshTask implements Runnable {
    final MainActivity activity;

    ActivityRefreshTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.showAddFlagGuide();
    }
}
