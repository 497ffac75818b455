package com.talrobex.dualspace.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.talrobex.dualspace.MainActivity;
import com.talrobex.dualspace.R;
import com.talrobex.dualspace.dualspace.adapter.SharePagerAdapter;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each test gets a fresh application, so the package manager starts without the share targets
 * installed below.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelDialogTest {
    /**
     * One server serves every test of this class.
     */
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @Before
    public void setUp() throws Exception {
        // The manager reads the device's share targets once; this test's device is a new one.
        Field instance = ShareManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Both prefs are set before MainActivity starts, so getLatestDialog below returns the
        // share dialog.
        AppPrefs.markFirstOpenGuideShown();
        AppPrefs.recordLastPopUpdateTime();
    }

    /**
     * Packages installed in this test; JUnit makes a new instance per test, so the set starts
     * empty each time.
     */
    private final Set<String> installed = new HashSet<>();

    private void target(String pkg, String activity) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A second install of a package would drop its activities added before.
        if (installed.add(pkg)) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            pm.installPackage(info);
        }
        ComponentName component = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(component, filter);
    }

    private static String name(GridView page, int i) {
        ShareChannel channel = (ShareChannel) page.getAdapter().getItem(i);
        return channel.packageName + "/" + channel.activityName;
    }

    @Test
    public void listsTargetsInPreferredOrderEightAPageAndSharesToThePickedOne() throws Exception {
        // Nine targets in a mixed order, two from one package. The order asserted below comes from
        // the manager, not from this install order.
        for (String name : new String[]{"org.example.a/.Send", "com.twitter.android/.Composer",
                "jp.naver.line.android/com.linecorp.linekeep.ui.KeepSaveActivity", "org.example.b/.Send",
                "com.whatsapp/.ContactPicker", "org.example.c/.Send",
                "jp.naver.line.android/jp.naver.line.android.activity.selectchat.SelectChatActivity",
                "com.facebook.katana/com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias",
                "org.example.d/.Send"}) {
            String pkg = name.substring(0, name.indexOf('/'));
            String cls = name.substring(name.indexOf('/') + 1);
            // A leading dot is relative to the package, e.g. "com.whatsapp/.ContactPicker" gives
            // "com.whatsapp.ContactPicker".
            target(pkg, cls.startsWith(".") ? pkg + cls : cls);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.dots_more).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nine channels at eight a page make two pages.
        assertEquals(2, dialog.viewPager.getAdapter().getCount());
        // Channels set again replace the pages.
        ((SharePagerAdapter) dialog.viewPager.getAdapter()).setItems(ShareManager.getInstance().getShareChannels());
        assertEquals(2, dialog.viewPager.getAdapter().getCount());
        // Page views are attached only after layout, so wait until both exist.
        Servers.waitFor(() -> dialog.viewPager.getChildCount() == 2);
        GridView first = (GridView) dialog.viewPager.getChildAt(0);
        GridView second = (GridView) dialog.viewPager.getChildAt(1);
        // Child order need not match page order, so the page with more items is taken as the first
        // page.
        if (first.getAdapter().getCount() < second.getAdapter().getCount()) {
            GridView swap = first;
            first = second;
            second = swap;
        }
        assertEquals(8, first.getAdapter().getCount());
        assertEquals(1, second.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        // Only the first five positions are checked; the order of the four org.example targets is
        // not asserted.
        for (int i = 0; i < 5; i++) {
            names.add(name(first, i));
        }
        assertEquals(Arrays.asList("com.whatsapp/com.whatsapp.ContactPicker",
                "com.facebook.katana/com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias",
                "com.twitter.android/com.twitter.android.Composer",
                "jp.naver.line.android/jp.naver.line.android.activity.selectchat.SelectChatActivity",
                "jp.naver.line.android/com.linecorp.linekeep.ui.KeepSaveActivity"), names);

        // Position 0 is the whatsapp target, as asserted above.
        first.performItemClick(null, 0, 0);
        assertTrue(dialog.channelClicked);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_text_content)));
        // The referrer is URL-encoded: "%3D" stands for "=".
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talrobex.dualspace&referrer=utm_source%3DSHARE"));
        // The shared image must be written to a file that is not empty.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // A target that left the device does nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.twitter.android");
        // Position 2 is the twitter target, whose package was removed just above.
        first.performItemClick(null, 2, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
