/*
 * Writes a wallpaper bitmap to internal storage as a JPEG under ScreenshotHolder's fixed file
 * name, replacing the earlier copy. With no bitmap given, it loads the blurred system wallpaper
 * first. It compresses the bitmap before writing.
 */
package com.talrobex.dualspace.preload;

import android.graphics.Bitmap;

import com.talrobex.dualspace.util.BitmapCompressor;

import java.io.File;

/**
 * 异步任务，保存墙纸。
 */
final class WallpaperSaveTask implements Runnable {
    final ScreenshotHolder cache;
    final Bitmap bitmap;

    WallpaperSaveTask(ScreenshotHolder holder, Bitmap bitmap) {
        this.cache = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap wallpaper;
        if (bitmap != null) {
            wallpaper = bitmap;
        } else {
            // loadSystemWallpaper may return null, and then nothing is written.
            wallpaper = cache.loadSystemWallpaper();
        }
        if (wallpaper != null) {
            // The bitmap is compressed to a size limit before saving, so the file stays small for
            // the next decode.
            Bitmap compressedBitmap = BitmapCompressor.compressToSizeLimit(wallpaper);
            File folder = cache.context.getFilesDir();
            // The write is skipped when the app's files directory is unavailable.
            if (folder != null && folder.exists()) {
                String folderPath = folder.getAbsolutePath();
                BitmapCompressor.saveBitmap(compressedBitmap, folderPath, ScreenshotHolder.WALLPAPER_FILENAME, Bitmap.CompressFormat.JPEG);
            }
        }
    }
}
