package com.talrobex.dualspace;

import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.inappbilling.BillingHelper;
import com.talrobex.dualspace.vip.BuyVipDialog;
import com.talrobex.dualspace.vip.PiaManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVipTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @Before
    public void setUp() {
        // Singletons outlive a test: the user starts unpaid, the store owns nothing.
        PiaManager.getInstance().vip = false;
        // The store and the server are reset too, so a purchase or VIP flag from an earlier test
        // cannot leak in.
        BillingHelper.clearOwnedPurchasesForTest();
        running.server.vip.clear();
        AppPrefs.markFirstOpenGuideShown();
    }

    /** Opens the screen and waits for the store's price. */
    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon becomes visible only once the store's price has arrived.
        waitFor(() -> activity.noAdIcon.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static boolean vipAsked() {
        // True once any config request asked for the "guojiVipQuery" module.
        return running.server.configRequests.stream().anyMatch(r -> r.optJSONObject("modules").has("guojiVipQuery"));
    }

    private static BuyVipDialog openVipDialog(MainActivity activity) {
        activity.noAdIcon.performClick();
        return (BuyVipDialog) ShadowDialog.getLatestDialog();
    }

    private static void buy(BuyVipDialog dialog) throws Exception {
        // Resetting makes a toast from an earlier step unable to end the wait below.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_btn_buy).performClick();
        assertFalse(dialog.isShowing());
        // A failure ends with a toast and a success with the VIP flag; either one stops the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || PiaManager.getInstance().vip);
    }

    private static void assertAdsHidden(MainActivity activity) {
        assertEquals(View.GONE, activity.noAdIcon.getVisibility());
        // The Appnext banner is INVISIBLE, not GONE, unlike the other ad views.
        assertEquals(View.INVISIBLE, activity.appnextBanner.getVisibility());
        assertEquals(View.GONE, activity.nativeBannerDrag.getVisibility());
        assertEquals(View.GONE, activity.cleanAdBanner.getVisibility());
    }

    @Test
    public void unpaidUserSeesThePriceAndAServerKnownVipLosesTheAds() throws Exception {
        MainActivity activity = start();
        waitFor(MainActivityVipTest::vipAsked);
        // Lets the server's answer be applied, so the assertion below is not checked too early.
        Servers.settle();
        assertFalse(PiaManager.getInstance().vip);
        assertEquals(View.VISIBLE, activity.noAdIcon.getVisibility());

        // The server now knows this device's id as VIP, and the next screen's query picks it up.
        running.server.vip.put(ArchUtils.getMID(), true);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PiaManager.getInstance().vip);
        waitFor(() -> second.noAdIcon.getVisibility() == View.GONE);
        assertTrue(AppPrefs.isVipNotAd());
        assertAdsHidden(second);
    }

    @Test
    public void buyingFailsInTheStoreAndCloseShutsTheDialog() throws Exception {
        MainActivity activity = start();
        BuyVipDialog dialog = openVipDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals("1.99 USD", ((TextView) dialog.findViewById(R.id.tv_vip_price)).getText().toString());

        buy(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PiaManager.getInstance().vip);
        assertFalse(AppPrefs.isVipNotAd());
        assertEquals(View.VISIBLE, activity.noAdIcon.getVisibility());

        dialog = openVipDialog(activity);
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOwnedPurchaseCountsOnlyWithTheAppsPayload() throws Exception {
        MainActivity activity = start();
        // An owned purchase with another payload does not count, so buying still fails.
        BillingHelper.addOwnedPurchaseForTest("id_vip_no_ads", "OtherPayload");
        buy(openVipDialog(activity));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PiaManager.getInstance().vip);

        BillingHelper.addOwnedPurchaseForTest("id_vip_no_ads", "DualSpacePayload");
        buy(openVipDialog(activity));
        assertTrue(PiaManager.getInstance().vip);
        assertTrue(AppPrefs.isVipNotAd());
        waitFor(() -> activity.noAdIcon.getVisibility() == View.GONE);
        assertAdsHidden(activity);
        // A successful purchase is reported to the server under this device's id.
        waitFor(() -> Boolean.TRUE.equals(running.server.vip.get(ArchUtils.getMID())));
    }

    @Test
    public void theVipDialogShowsByItselfOnceAtTheTenthMainAd() throws Exception {
        // At tag 10 the dialog shows by itself on start, and the tag advances to 11.
        AppPrefs.setMainAdShowTag(10, false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyVipDialog && dialog.isShowing());
        assertEquals(11, AppPrefs.getMainAdShowTag());

        dialog.dismiss();
        start();
        // Counted over every shown dialog: the second start adds no further VIP dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BuyVipDialog).count());
    }
}
