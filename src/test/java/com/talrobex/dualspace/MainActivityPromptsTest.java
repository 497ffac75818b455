package com.talrobex.dualspace;

import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrobex.dualspace.feedback.FeedbackActivity;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.update.UpdateManager;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.DisplayUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptsTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @Before
    public void setUp() throws Exception {
        MainScreen.freshData();
        // The app's start preloads the launcher data.
        AppDataManager.getInstance().runLaunchTask();
        AppDataManager.getInstance().runPreloadTask();
        // Cleared per test so open() never tears down an activity left from an earlier test.
        last = null;
    }

    /**
     * Static so it lives across open() calls within one test.
     */
    private static ActivityController<MainActivity> last;

    /** A launch of the app: the screen of the launch before is closed. */
    private static MainActivity open() {
        // The previous screen goes through pause, stop and destroy in lifecycle order, as when the
        // app is left before the next launch.
        if (last != null) {
            last.pause().stop().destroy();
        }
        last = Robolectric.buildActivity(MainActivity.class).setup();
        return last.get();
    }

    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each call removes the intent it returns, so this drains the queue. Calling it before a
        // click discards earlier intents, so later checks see only what the click started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private static boolean opensStorePageOfThisApp(List<Intent> intents) {
        // A prefix match lets extra query parameters after the package id pass.
        return intents.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && i.getDataString().startsWith("market://details?id=com.talrobex.dualspace"));
    }

    /**
     * A package named like the Play Store is enough for the app to find a store.
     */
    private static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    @Test
    public void firstLaunchWelcomesOnceThenPointsAtTheAddCell() throws Exception {
        MainActivity activity = open();
        assertTrue(activity.firstRunDialog.isShowing());
        assertEquals(View.GONE, activity.mainContent.getVisibility());
        // The pointer needs the grid's pages, so the adapter must fill first.
        waitFor(() -> activity.launcherAdapter.getCount() > 0);

        activity.firstRunDialog.findViewById(R.id.tv_prompt_confirm).performClick();
        assertFalse(activity.firstRunDialog.isShowing());
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        waitFor(() -> activity.addFlagTips.getVisibility() == View.VISIBLE);
        // The pointer sits 23dp, 50dp into the "+" cell, the page's last cell.
        ViewGroup page = (ViewGroup) activity.viewPager.getChildAt(0);
        // Each array receives x at index 0 and y at index 1.
        int[] add = new int[2];
        int[] guide = new int[2];
        // The last child of the first page is the "+" cell.
        page.getChildAt(page.getChildCount() - 1).getLocationOnScreen(add);
        activity.addFlagTopGuide.getLocationOnScreen(guide);
        assertEquals(add[0] + DisplayUtils.dpToPx(activity, 23), guide[0]);
        assertEquals(add[1] + DisplayUtils.dpToPx(activity, 50), guide[1]);

        activity.addFlagTips.performClick();
        assertEquals(View.GONE, activity.addFlagTips.getVisibility());
        // On a second launch the welcome is not even created.
        assertNull(open().firstRunDialog);
    }

    @Test
    public void backClosesTheWelcomeAndShowsTheScreen() throws Exception {
        MainActivity activity = open();
        Dialog dialog = activity.firstRunDialog;
        waitFor(() -> activity.launcherAdapter.getCount() > 0);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        waitFor(() -> activity.addFlagTips.getVisibility() == View.VISIBLE);
    }

    @Test
    public void newerVersionPromptsOnceADayAndConfirmOpensTheStore() throws Exception {
        AppPrefs.markFirstOpenGuideShown();
        ModuleUploader.getInstance().fetchModule(new UpdateManager.UpdateConfigRequest());
        waitFor(() -> UpdateManager.getInstance().isUpdateNeeded());
        MainActivity activity = open();
        assertTrue(activity.promptDialog.isShowing());
        assertEquals("Faster start of cloned apps\nFixes\n",
                ((TextView) activity.promptDialog.findViewById(R.id.tv_prompt_message)).getText().toString());
        assertEquals(View.GONE, activity.mainContent.getVisibility());
        // Discards intents started during launch.
        started();
        activity.promptDialog.findViewById(R.id.tv_prompt_cancel).performClick();
        assertFalse(activity.promptDialog.isShowing());
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        assertFalse(opensStorePageOfThisApp(started()));

        // On the same day, no prompt is created.
        assertNull(open().promptDialog);
        // Moving the last prompt time back one day makes the prompt due again.
        PrefUtils.put("key_last_pop_update_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        MainActivity nextDay = open();
        nextDay.promptDialog.findViewById(R.id.tv_prompt_confirm).performClick();
        assertFalse(nextDay.promptDialog.isShowing());
        assertTrue(opensStorePageOfThisApp(started()));
    }

    @Test
    public void rateDialogAfterTenLaunchesSendsFeedbackOrRatesThisApp() throws Exception {
        AppPrefs.markFirstOpenGuideShown();
        // Ten counted launches before this open reach the rate threshold.
        for (int i = 0; i < 10; i++) {
            AppPrefs.incrementEnterAppCount();
        }
        // Without the store there is nowhere to rate.
        assertNull(open().fiveStarDialog);
        installStore();
        MainActivity activity = open();
        // Discards launch intents so that only the feedback click's intents remain.
        started();
        activity.fiveStarDialog.findViewById(R.id.tv_five_star_feedback).performClick();
        assertFalse(activity.fiveStarDialog.isShowing());
        assertTrue(started().stream().anyMatch(i -> FeedbackActivity.class.getName().equals(i.getComponent().getClassName())));
        // Sending feedback does not count as rating.
        assertFalse(AppPrefs.isFiveStarSubmitted());

        // Not again within the interval; once it has passed, submit rates this app in the store.
        assertNull(open().fiveStarDialog);
        // Exactly one interval ago is already enough for the dialog to return.
        PrefUtils.put("key_last_show_five_star_time", System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(AppPrefs.getFiveStarIntervalDay()));
        activity = open();
        activity.fiveStarDialog.findViewById(R.id.tv_five_star_submit).performClick();
        assertFalse(activity.fiveStarDialog.isShowing());
        assertTrue(AppPrefs.isFiveStarSubmitted());
        assertTrue(opensStorePageOfThisApp(started()));
        // Once submitted, the dialog does not return.
        assertNull(open().fiveStarDialog);
    }

    @Test
    public void sharePromptAfterEnoughLaunchesInvitesToTheChannelDialog() throws Exception {
        AppPrefs.markFirstOpenGuideShown();
        AppPrefs.recordLastPopUpdateTime();
        // Threshold 5: four counted launches stay below it; the fifth reaches it.
        AppPrefs.setShareOpenAppNum(5);
        for (int i = 0; i < 4; i++) {
            AppPrefs.incrementEnterAppCount();
        }
        open();
        // Two ShareDialog classes share a simple name: the ui one is the prompt and the share one
        // lists the channels, hence the full names.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.talrobex.dualspace.ui.ShareDialog);
        AppPrefs.incrementEnterAppCount();
        open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.talrobex.dualspace.ui.ShareDialog && prompt.isShowing());

        prompt.findViewById(R.id.tv_share_invite).performClick();
        assertFalse(prompt.isShowing());
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels instanceof com.talrobex.dualspace.share.ShareDialog && channels.isShowing());
    }
}
