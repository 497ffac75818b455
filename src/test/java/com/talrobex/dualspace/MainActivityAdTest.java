package com.talrobex.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.dualspace.ad.AdManager;
import com.talrobex.dualspace.ad.AdTestBase;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.vip.PiaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdTest extends AdTestBase {

    /** A drag on the layout, as the window hands it the touch. */
    private static void drag(ViewGroup layout, float fromY, float toY) {
        // All three events share one down time, so they form a single gesture.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // A single move jumps straight to the target; there are no intermediate points.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void pastTheCooldownTheSourcesBannerOrTheCleanAppsShowsAndNoneForVip() throws Exception {
        AdManager.getInstance().preloadAds(RuntimeEnvironment.getApplication());
        idle();
        MainActivity activity = MainScreen.start();
        idle();
        // First show, not the clean app's turn: the Admob native banner in the drawer, its arrow
        // turning as the drawer opens and closes.
        assertEquals(1, activity.nativeBannerContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.nativeArrowContainer.getVisibility());
        View panel = activity.nativeBannerDrag;
        // Five pixels below the panel's drawn top: layout top plus its current translation.
        float y = panel.getTop() + panel.getTranslationY() + 5;
        // Moving up by the translation brings the panel to its layout top, which fully opens the
        // drawer and turns the arrow 180 degrees.
        drag(activity.dragLayout, y, y - panel.getTranslationY());
        assertEquals(180f, activity.nativeArrowContainer.getRotation(), 0f);
        // Closing in code turns the arrow back without a touch.
        activity.dragLayout.close();
        assertEquals(0f, activity.nativeArrowContainer.getRotation(), 0f);

        // Next show: the clean app's banner, which opens its store page.
        activity.tryShowAd();
        assertEquals(View.VISIBLE, activity.cleanAdBanner.getVisibility());
        activity.cleanAdBanner.getChildAt(0).performClick();
        Intent store = nextStarted();
        assertTrue(store.getDataString().contains("id=com.talrobex.superclean"));
        // With Appnext as the source: its banner.
        AppPrefs.setMainBannerSource(3);
        activity.tryShowAd();
        idle();
        assertEquals(1, activity.appnextBanner.getChildCount());

        // VIP or the cooldown: no banner is even counted.
        int shows = AppPrefs.getMainBannerAdShowCount();
        PiaManager.getInstance().vip = true;
        activity.tryShowAd();
        // VIP is cleared before the cooldown check, so each call tests one condition alone.
        PiaManager.getInstance().vip = false;
        AppPrefs.setBgInsertAvoidNewUserTime(5);
        activity.tryShowAd();
        assertEquals(shows, AppPrefs.getMainBannerAdShowCount());
    }
}
