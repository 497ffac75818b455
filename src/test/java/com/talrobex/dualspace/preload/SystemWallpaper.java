package com.talrobex.dualspace.preload;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The system wallpaper in every test (robolectric.properties), none unless a test sets one.
 * Robolectric's own shadow needs classes of a newer SDK: under SDK 35 WallpaperManager fails to load.
 */
@Implements(WallpaperManager.class)
public class SystemWallpaper {
    /**
     * Static and shared by every WallpaperManager in the process. Package-private, so tests here
     * can set it.
     */
    static Bitmap wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        // With no wallpaper set, this returns null, as on a device without one.
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    /**
     * Runs between tests, so a wallpaper one test sets does not reach the next.
     */
    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
