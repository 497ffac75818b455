/*
 * A lazily created singleton that loads the wallpaper bitmap once in the background and keeps it.
 * preload submits a FutureTask wrapping WallpaperPreloadTask. That task fills wallpaper and loaded
 * and saves a copy to internal storage through saveAsync. awaitWallpaper blocks on the same task
 * for up to 5 seconds. loadSystemWallpaper turns the system wallpaper Drawable into a blurred
 * bitmap and is shared by the preload and save tasks.
 */
package com.talrobex.dualspace.preload;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.util.BitmapBlur;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.ContextUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 缓存墙纸图片的单例。异步加载墙纸，并把图片保存到文件系统。
 */
public final class ScreenshotHolder {
    /**
     * volatile, together with the checks inside and outside the lock, ensures other threads see a
     * fully built instance.
     */
    private static volatile ScreenshotHolder instance = null;
    /**
     * 墙纸是否已加载完成
     */
    public volatile boolean loaded;
    /**
     * Written by WallpaperPreloadTask on a background thread. It stays null until that task stores
     * a bitmap, and also when none could be loaded.
     */
    Bitmap wallpaper; // 已加载的墙纸图片（如果存在的话）
    /**
     * 异步预加载墙纸
     */
    FutureTask<Bitmap> preloadTask;

    Context context;

    private ScreenshotHolder() {
        context = ContextUtils.getContext();
        preloadTask = new FutureTask<Bitmap>(new WallpaperPreloadTask(this));
    }

    /**
     * 获取单例
     */
    public static ScreenshotHolder getInstance() {
        if (instance == null) {
            // The lock is on AppDataManager.class rather than this class.
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new ScreenshotHolder();
                }
            }
        }
        return instance;
    }

    public Bitmap getWallpaper() {
        return wallpaper;
    }

    /**
     * 同步等待墙纸图片加载完成，最多等待5秒。
     */
    public Bitmap awaitWallpaper() {
        try {
            // Blocks the caller for up to 5 seconds. On timeout, interruption or a failure inside
            // the task, it returns null. If preload was never called, it waits the full 5 seconds
            // and returns null.
            return preloadTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异步预加载墙纸
     */
    public void preload() {
        // Runs the shared FutureTask on a background thread, and its result is what awaitWallpaper
        // waits for.
        AsyncUtils.runInBackground(preloadTask);
    }

    /**
     * 墙纸图片在文件系统中的文件名
     */
    static final String WALLPAPER_FILENAME = "wallpaper_bg.jpg";

    /**
     * 异步保存图片到文件系统
     *
     * @param bitmap 为空则使用墙纸
     */
    void saveAsync(Bitmap bitmap) {
        // Passing null makes the save task load the system wallpaper itself before writing.
        AsyncUtils.runInBackground(new WallpaperSaveTask(this, bitmap));
    }

    /**
     * 读取模糊过的壁纸背景
     */
    @Nullable
    Bitmap loadSystemWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Bitmap systemWallpaper = null;
        Drawable drawable = wallpaperManager.getDrawable();
        if (null != drawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Some drawables report no intrinsic size, for example -1. A 1×1 bitmap is used then
            // so createBitmap gets valid dimensions.
            if (width <= 0 || height <= 0) {
                width = 1;
                height = 1;
            }
            Bitmap originBitmap;
            // A BitmapDrawable's bitmap is reused directly. Any other drawable is drawn into a new
            // ARGB_8888 bitmap of its size.
            if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
                originBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(originBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            // The blurred bitmap is preferred, and the unblurred one is returned when blurring
            // yields null.
            Bitmap blurBitmap = BitmapBlur.blur(SuperBoostApplication.getAppContext(), originBitmap);
            if (null != blurBitmap) {
                systemWallpaper = blurBitmap;
            } else if (null != originBitmap) {
                systemWallpaper = originBitmap;
            }
        }
        return systemWallpaper;
    }
}
