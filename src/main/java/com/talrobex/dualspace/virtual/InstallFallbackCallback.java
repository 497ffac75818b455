/*
 * Delivers the outcome of InstallFallbackTask on the UI thread. It calls onSuccess only for a
 * non-null result with isSuccess set, and onFailure otherwise, including when the result is null.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.remote.InstallResult;

final class InstallFallbackCallback implements Runnable {
    final InstallFallbackTask task;
    final InstallResult result;

    InstallFallbackCallback(InstallFallbackTask task, InstallResult result) {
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
