package com.talrobex.dualspace.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talrobex.dualspace.MainActivity;
import com.talrobex.dualspace.application.StartWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotHolderTest {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Polls at most 250 times, 20 ms apart. The width check keeps a file still holding the
     * previous wallpaper from passing, and an unreadable file decodes to null.
     */
    private static Bitmap awaitSaved(File file, int width) throws Exception {
        for (int i = 0; i < 250; i++) {
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            if (saved != null && saved.getWidth() == width) {
                return saved;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not saved");
    }

    @Test
    public void wallpaperIsShownSavedAsSmallJpegAndReadOnTheNextStart() throws Exception {
        StartWork.await();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wallpaper_bg.jpg");
        // The app's start found no wallpaper and saved nothing.
        assertEquals(null, ScreenshotHolder.getInstance().awaitWallpaper());
        assertFalse(file.exists());

        SystemWallpaper.wallpaper = solid(360, 640, Color.BLUE);
        // Dropping the singleton makes preload run as on a new start.
        StartWork.drop(ScreenshotHolder.class);
        ScreenshotHolder.getInstance().preload();
        Bitmap shown = ScreenshotHolder.getInstance().awaitWallpaper();
        assertTrue(ScreenshotHolder.getInstance().loaded);
        assertEquals(360, shown.getWidth());
        assertEquals(640, shown.getHeight());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Drawable background = activity.findViewById(android.R.id.content).getBackground();
        // The background shows the very bitmap that was loaded.
        assertSame(shown, ((BitmapDrawable) background).getBitmap());

        awaitSaved(file, 360);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 opens every JPEG. The file must also stay within 110 KiB.
        assertTrue(jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8 && jpeg.length <= 110 * 1024);

        // The next start reads the saved file, then saves the current system wallpaper for later.
        SystemWallpaper.wallpaper = solid(100, 50, Color.RED);
        StartWork.drop(ScreenshotHolder.class);
        ScreenshotHolder.getInstance().preload();
        assertEquals(360, ScreenshotHolder.getInstance().awaitWallpaper().getWidth());
        assertEquals(100, awaitSaved(file, 100).getWidth());
    }
}
