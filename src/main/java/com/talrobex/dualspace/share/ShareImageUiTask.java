/*
 * UI-thread step that shares the file with the channel held by the save task.
 */
package com.talrobex.dualspace.share;

final class ShareImageUiTask implements Runnable {
    final ShareImageSaveTask task;

    ShareImageUiTask(ShareImageSaveTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ShareManager.shareImage(task.channel, task.imageFile);
    }
}
