/*
 * Loads the wallpaper for ScreenshotHolder, first from the cached file in internal storage and
 * otherwise from the system wallpaper. It stores the result in the holder, marks it loaded and
 * returns it as the FutureTask result.
 */
package com.talrobex.dualspace.preload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Task to preload wallpaper.
 */
final class WallpaperPreloadTask implements Callable<Bitmap> {
    final ScreenshotHolder cache;

    WallpaperPreloadTask(ScreenshotHolder holder) {
        this.cache = holder;
    }

    @Override
    public Bitmap call() {
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        // Read from internal storage cache first, then system wallpaper.
        File file = new File(cache.context.getFilesDir(), ScreenshotHolder.WALLPAPER_FILENAME);
        // When a cached file exists, it is decoded for fast display, and a background save of the
        // current system wallpaper refreshes the file for the next load.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            cache.saveAsync(null);
        }

        // A missing file or a failed decode falls back to the system wallpaper, which is then
        // saved so the next load finds the file.
        if (null == bitmap) {
            bitmap = cache.loadSystemWallpaper();
            if (bitmap != null) {
                cache.wallpaper = bitmap;
                cache.saveAsync(cache.wallpaper);
            }
        } else {
            cache.wallpaper = bitmap;
        }

        // loaded becomes true even when no bitmap was found, so it means the attempt finished, not
        // that a wallpaper exists.
        cache.loaded = true;
        // The value returned is the holder's field, so a failed load returns null, or an earlier
        // bitmap if one was already stored.
        bitmap = cache.wallpaper;

        AppLogger.error("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - start));
        return bitmap;
    }
}
