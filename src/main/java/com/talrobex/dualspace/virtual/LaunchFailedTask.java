/*
 * Posted to the UI thread by LaunchTask when the package has no launch intent; it reports failure
 * if a listener was given.
 */
package com.talrobex.dualspace.virtual;

final class LaunchFailedTask implements Runnable {
    final LaunchTask task;

    LaunchFailedTask(LaunchTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onFailure();
        }
    }
}
