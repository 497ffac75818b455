package com.talrobex.dualspace;

import static com.talrobex.dualspace.MainScreen.cells;
import static com.talrobex.dualspace.MainScreen.installHost;
import static com.talrobex.dualspace.MainScreen.start;
import static com.talrobex.dualspace.MainScreen.tap;
import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.download.manager.ApkFileNames;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.stubserver.StubServer;
import com.talrobex.dualspace.virtual.VirtualManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivity32BitFixTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Servers.start(new File("stubs/apks"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tapDownloadsTheFixedApkThenInstallsAndStartsTheClone() throws Exception {
        MainScreen.freshData();
        // WhatsApp on the device carries 64-bit native code only.
        installHost("com.whatsapp", "WhatsApp", true, "lib/arm64-v8a/libwa.so");
        // Removing the cached APK for the configured URL forces a fresh download, so the server
        // sees one request from byte 0 and no resumed range.
        new File(ApkFileNames.getApkPath(System.getProperty("dualspace.apk.url"))).delete();
        // Precondition: the host's 64-bit-only native code means the clone needs the fixed APK
        // before it can install.
        assertTrue(VirtualManager.needs32BitFix("com.whatsapp"));
        MainActivity activity = start();

        tap(activity, cells(activity).indexOf("com.whatsapp"));
        // The clone starts only after download and install, so waiting for a started activity
        // covers the whole chain.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Exactly one request, beginning at byte 0.
        assertEquals(Collections.singletonList("bytes=0-"), server.ranges);
        assertTrue(VirtualCore.get().isAppInstalled("com.whatsapp"));
        assertFalse(VirtualManager.needs32BitFix("com.whatsapp"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getComponent().getPackageName());
    }
}
