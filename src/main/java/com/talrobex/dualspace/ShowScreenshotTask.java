/*
 * UI-thread step after LoadScreenshotTask that gives the non-null wallpaper bitmap to
 * MainActivity.setWallpaperBackground.
 */
package com.talrobex.dualspace;

import android.graphics.Bitmap;

final class ShowScreenshotTask implements Runnable {
    final Bitmap bitmap;
    final LoadScreenshotTask loader;

    ShowScreenshotTask(LoadScreenshotTask loadScreenshotTask, Bitmap bitmap) {
        this.loader = loadScreenshotTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.loader.activity.setWallpaperBackground(this.bitmap);
    }
}
