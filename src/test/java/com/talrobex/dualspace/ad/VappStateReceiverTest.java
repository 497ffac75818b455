package com.talrobex.dualspace.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.talrobex.dualspace.preload.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The virtual engine's broadcasts when a clone resumes or finishes, after a launch from the main
 * screen (from 1) or from a shortcut (from 2).
 */
@RunWith(RobolectricTestRunner.class)
public class VappStateReceiverTest extends AdTestBase {

    /**
     * The package extra matches the one passed to setLaunchInfo, so the receiver ties the
     * broadcast to that launch.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elrozo.virtual." + action)
                .putExtra("resume_activity_pkg_name", "com.example.chat"));
        idle();
    }

    /**
     * Nothing may start 1 ms before the delay, and the step must start exactly at it. Example: for
     * 300, idling 299 ms starts nothing and 1 ms more starts it.
     */
    private static void assertDelayedStep(long delayMs, int insertType) {
        broadcast("FINISH_ACTIVITY");
        ShadowLooper.idleMainLooper(delayMs - 1, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent step = nextStarted();
        assertEquals(InsertAdHandlerActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(insertType, step.getIntExtra("key_insert_type", 0));
    }

    @Test
    public void resumeShowsTheLaunchInsertOnceAndFinishRunsTheDelayedStep() {
        Context app = RuntimeEnvironment.getApplication();
        AdManager.getInstance().preloadAds(app);
        AdManager.getInstance().preloadShortcutExitAd(app);
        idle();

        // From the main screen: the splash insert, for the first resume only.
        AdManager.getInstance().setLaunchInfo("com.example.chat", 1);
        broadcast("RESUME_ACTIVITY");
        assertTrue(AppPrefs.getVappSplashInsertAdTime() > 0);
        // Both times are cleared, so a second splash show would be seen and not held back by an
        // interval.
        AppPrefs.setVappSplashInsertAdTime(0);
        AppPrefs.setInsertAdTime(0);
        broadcast("RESUME_ACTIVITY");
        assertEquals(0, AppPrefs.getVappSplashInsertAdTime());
        // Its finish, with the main screen back in front: the resume insert after 300 ms.
        AdManager.initialized = true;
        assertDelayedStep(300, 3);

        // From a shortcut: the shortcut insert; its finish: the shortcut exit insert after 500 ms.
        AdManager.getInstance().setLaunchInfo("com.example.chat", 2);
        broadcast("RESUME_ACTIVITY");
        assertTrue(AppPrefs.getShortcutInsertAdTime() > 0);
        assertDelayedStep(500, 5);
    }
}
