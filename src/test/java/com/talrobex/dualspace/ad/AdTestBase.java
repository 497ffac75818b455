package com.talrobex.dualspace.ad;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.vip.PiaManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the ad tests: the app's URLs point at the local stand-in server (answering errors until
 * a test says otherwise); each test starts as a user past the new-user cooldown, without what
 * earlier tests left in the process-wide singletons (AdManager's units, VIP, the dialog flag).
 */
public abstract class AdTestBase {
    /**
     * The rule starts the server once for each test class and stops it after the class.
     */
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @BeforeClass
    public static void serverFailing() {
        // This is set before any test runs, so fetches made while the app starts get errors too.
        running.server.failing = true;
    }

    @Before
    public void fresh() throws Exception {
        AppPrefs.setBgInsertAvoidNewUserTime(0);
        AppPrefs.setNewUserAdAvoidTime(0);
        AppPrefs.setDialogShowing(false);
        PiaManager.getInstance().vip = false;
        // Tests set this flag to true, so it is cleared here for the next test.
        AdManager.initialized = false;
        // The private unit cache is reached by reflection and cleared, so a unit loaded by an
        // earlier test is never shown. This breaks if the field is renamed or stops being a Map.
        Field cache = AdManager.class.getDeclaredField("adCache");
        cache.setAccessible(true);
        ((Map) cache.get(AdManager.getInstance())).clear();
        // This runs what the previous test left posted on the main looper.
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Puts the clean app (com.talrobex.superclean) of this version on the device. */
    protected static void installCleanApp(int versionCode) {
        // Only the package name and version code are set. Installing again replaces the earlier
        // version.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.talrobex.superclean";
        info.versionCode = versionCode;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
