/*
 * Delivers one progress value on the main thread, forwarding it as a whole-percent string only
 * when it differs from the value last stored on the task. Many chunk events thus reach the
 * callback at most once per percentage step.
 */
package com.talrobex.dualspace.download.manager;

final class ProgressRunnable implements Runnable {
    final DownloadTaskListener listener;
    final float progress;

    ProgressRunnable(DownloadTaskListener listener, float progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (listener.task.item.listener != null) {//有回调时才通知进度
            // The cast truncates, so 49.9 becomes 49, and 100 is forwarded only if the float
            // reaches exactly 100.
            int current = (int) progress;
            if (current != listener.task.progress) {
                listener.task.item.listener.onProgress(String.valueOf(current));
            }
            listener.task.progress = current;
        }
    }
}
