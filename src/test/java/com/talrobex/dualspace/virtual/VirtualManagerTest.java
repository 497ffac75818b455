package com.talrobex.dualspace.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.preload.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The install and launch callbacks of the virtual space: what the engine answers reaches the
 * InstallListener once, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualManagerTest {

    /** Puts an app with one activity on the host device and gives its source dir. */
    public static String hostApp(String pkg, int versionCode) {
        return hostApp(pkg, versionCode, "/data/app/" + pkg + "/base.apk");
    }

    public static String hostApp(String pkg, int versionCode, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = apk;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{main};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    static final class Results implements VirtualManager.InstallListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }

        /** Runs the main looper until the background work has called back. */
        List<String> await() throws InterruptedException {
            for (int i = 0; i < 200 && calls.isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return calls;
        }
    }

    @Test
    public void installReportsSuccessOrFailureOnce() throws Exception {
        String sourceDir = hostApp("com.example.chat", 3);
        Results ok = new Results();
        VirtualManager.getInstance().installPackage(sourceDir, ok);
        assertEquals("[success]", ok.await().toString());
        assertTrue(VirtualCore.get().isAppInstalled("com.example.chat"));

        Results bad = new Results();
        VirtualManager.getInstance().installPackage("/no/such/app.apk", bad);
        assertEquals("[failure]", bad.await().toString());
    }

    @Test
    public void launchOpensTheCloneAndReportsOnceItOpened() throws Exception {
        VirtualCore.get().installPackage(hostApp("com.example.chat", 3), 40);
        int count = AppPrefs.getEnterAppCount();
        Results launch = new Results();
        VirtualManager.getInstance().launchApp("com.example.chat", launch);
        assertEquals("[success]", launch.await().toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.chat.Main", started.getComponent().getClassName());
        assertEquals(count + 1, AppPrefs.getEnterAppCount());

        // Not in the virtual space: failure at once, nothing started, not counted.
        Results gone = new Results();
        VirtualManager.getInstance().launchApp("com.example.other", gone);
        assertEquals("[failure]", gone.await().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(count + 1, AppPrefs.getEnterAppCount());
    }

    @Test
    public void updateCountsOnlyForACloneRunningFromTheOutsideApk() throws Exception {
        VirtualCore.get().installPackage(hostApp("com.example.chat", 3), 40);
        assertFalse(VirtualManager.isUpdateAvailable("com.example.chat"));
        hostApp("com.example.chat", 4);
        assertTrue(VirtualManager.isUpdateAvailable("com.example.chat"));
        VirtualCore.get().getPkgSetting("com.example.chat").notCopyApk = false;
        assertFalse(VirtualManager.isUpdateAvailable("com.example.chat"));
    }

    @Test
    public void only32BitFixForWhatsappWithout32BitLibraries() throws Exception {
        VirtualCore.get().installPackage(hostApp("com.whatsapp", 1, apk("lib/arm64-v8a/libchat.so")), 40);
        VirtualCore.get().installPackage(hostApp("com.example.chat", 1, apk("lib/arm64-v8a/libchat.so")), 40);
        assertTrue(VirtualManager.needs32BitFix("com.whatsapp"));
        assertFalse(VirtualManager.needs32BitFix("com.example.chat"));
        hostApp("com.whatsapp", 1, apk("lib/arm64-v8a/libchat.so", "lib/armeabi-v7a/libchat.so"));
        assertFalse(VirtualManager.needs32BitFix("com.whatsapp"));
    }

    static String apk(String... entries) throws IOException {
        File file = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }
}
