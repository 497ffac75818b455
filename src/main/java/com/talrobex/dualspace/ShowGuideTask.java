/*
 * Runnable that calls MainActivity.showAddFlagGuide, so the guide can be shown from a posted task.
 */
package com.talrobex.dualspace;

final class ShowGuideTask implements Runnable {
    final MainActivity activity;

    ShowGuideTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.showAddFlagGuide();
    }
}
