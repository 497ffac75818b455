package com.talrobex.dualspace.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.LocaleInfo;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashHandler2Test {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    private static File crashFile(String name) {
        // Reports are written under crashDir on external storage.
        return new File(new File(Environment.getExternalStorageDirectory(), LocaleInfo.StoragePaths.crashDir), name);
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = SuperBoostApplication.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void reportIsWrittenAndUploadedOnceOnWifi() {
        // App startup installs the handler as the default uncaught-exception handler.
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The server keeps crashes from every test of this class, so counts are taken relative to
        // this start.
        int before = running.server.crashes.size();
        IllegalStateException boom = new IllegalStateException("talrobex boom");
        CrashHandler2.recordException(boom);
        assertTrue(crashFile("crash_report").exists());

        // On a mobile network nothing is sent and the report stays on disk.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CrashHandler2.uploadCrashReport();
        assertEquals(before, running.server.crashes.size());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        CrashHandler2.uploadCrashReport();
        assertEquals(before + 1, running.server.crashes.size());
        assertEquals("10046", running.server.crashes.get(before).get("APP_VERSION_CODE"));
        assertTrue(running.server.crashes.get(before).get("LOGCAT").startsWith("java.lang.IllegalStateException: talrobex boom"));
        // A sent report is renamed from crash_report to crash_reported.
        assertFalse(crashFile("crash_report").exists());
        assertTrue(crashFile("crash_reported").exists());

        // The same text again is dropped, not sent twice.
        CrashHandler2.recordException(boom);
        CrashHandler2.uploadCrashReport();
        assertEquals(before + 1, running.server.crashes.size());
        assertFalse(crashFile("crash_report").exists());
    }

    @Test
    public void atMostTenUploadsADay() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        int before = running.server.crashes.size();
        // Each message differs so none is dropped as a repeat; of eleven, only ten are sent.
        for (int i = 0; i < 11; i++) {
            CrashHandler2.recordException(new RuntimeException("talrobex crash " + i));
            CrashHandler2.uploadCrashReport();
        }
        assertEquals(10, running.server.crashes.size() - before);
        // The eleventh report is kept on disk, unsent.
        assertTrue(crashFile("crash_report").exists());
    }
}
