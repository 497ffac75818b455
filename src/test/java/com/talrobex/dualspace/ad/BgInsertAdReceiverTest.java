package com.talrobex.dualspace.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talrobex.dualspace.preload.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BgInsertAdReceiverTest extends AdTestBase {

    /**
     * The receiver runs on the main looper, so the looper is idled after each broadcast.
     */
    private static void screen(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void screenOffPreloadsAndScreenOnShowsTheBackgroundInsert() {
        AppPrefs.setBgScreenOnInsertAdEnabled(true);
        // Screen off comes first, so the insert is preloaded before screen on asks for it.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        Intent insert = nextStarted();
        // Type 2 is the background insert.
        assertEquals(2, insert.getIntExtra("key_insert_type", 0));
        // The time is stored only when the handler activity is created from that intent.
        Robolectric.buildActivity(InsertAdHandlerActivity.class, insert).create();
        idle();
        assertTrue(AppPrefs.getBgScreenOnInsertAdTime() > 0);

        // Its own interval holds the next one back, and none shows over the main screen.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(nextStarted());
        // With its time cleared, only the initialized flag is left to hold the insert back.
        AppPrefs.setBgScreenOnInsertAdTime(0);
        AdManager.initialized = true;
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(nextStarted());
    }
}
