/*
 * Waits on ScreenshotHolder for the wallpaper bitmap, then posts ShowScreenshotTask to the UI
 * thread to set it. A null bitmap posts nothing and leaves the background unchanged.
 */
package com.talrobex.dualspace;

import android.graphics.Bitmap;

import com.talrobex.dualspace.preload.ScreenshotHolder;
import com.talrobex.framework.utils.AsyncUtils;

final class LoadScreenshotTask implements Runnable {
    final MainActivity activity;

    LoadScreenshotTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        Bitmap bitmap = ScreenshotHolder.getInstance().awaitWallpaper();
        if (bitmap != null) {
            AsyncUtils.runOnUiThread(new ShowScreenshotTask(this, bitmap));
        }
    }
}
