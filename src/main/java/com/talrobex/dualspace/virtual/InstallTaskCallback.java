/*
 * Runs on the UI thread after InstallTask and turns the install result into a listener call:
 * onSuccess only for a non-null result with isSuccess set, onFailure in every other case.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.remote.InstallResult;

final class InstallTaskCallback implements Runnable {
    final InstallTask task;
    final InstallResult result;

    InstallTaskCallback(InstallTask task, InstallResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result != null && result.isSuccess) {
            this.task.listener.onSuccess();
        } else {
            this.task.listener.onFailure();
        }
    }
}
