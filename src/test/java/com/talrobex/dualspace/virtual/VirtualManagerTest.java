package com.talrobex.dualspace.virtual;

import static com.talrobex.dualspace.MainScreen.installHost;
import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.preload.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the virtual space's launch and update checks that the main screen's tests do not
 * reach.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualManagerTest {

    /**
     * Records the callbacks in the order they arrive.
     */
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
    }

    /**
     * Installs the app outside and returns its apk path, ready to install into the engine. entries
     * are extra files placed in the apk, such as native libraries.
     */
    private static String host(String pkg, String... entries) throws Exception {
        return installHost(pkg, pkg, true, entries).applicationInfo.sourceDir;
    }

    @Test
    public void launchIsCountedWhenItStartsAndAPackageOutsideTheSpaceFailsAtOnce() throws Exception {
        VirtualCore.get().installPackage(host("com.example.chat"), 40);
        int count = AppPrefs.getEnterAppCount();
        Results launch = new Results();
        VirtualManager.getInstance().launchApp("com.example.chat", launch);
        // The count rises before the launch reports back.
        assertEquals(count + 1, AppPrefs.getEnterAppCount());
        waitFor(() -> !launch.calls.isEmpty());
        assertEquals("[success]", launch.calls.toString());
        // Takes the clone's activity off the queue, so the null check below sees only the second
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // Not in the virtual space: failure at once, nothing started, not counted.
        Results gone = new Results();
        VirtualManager.getInstance().launchApp("com.example.other", gone);
        waitFor(() -> !gone.calls.isEmpty());
        assertEquals("[failure]", gone.calls.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(count + 1, AppPrefs.getEnterAppCount());
    }

    @Test
    public void updateCountsOnlyForACloneRunningFromTheOutsideApk() throws Exception {
        // installHost installs on the outside package manager only.
        PackageInfo chat = installHost("com.example.chat", "chat", true);
        // Installed outside only: not in the engine, so no update.
        assertFalse(VirtualManager.isUpdateAvailable("com.example.chat"));
        VirtualCore.get().installPackage(chat.applicationInfo.sourceDir, 40);
        // Same version in the engine and outside: no update.
        assertFalse(VirtualManager.isUpdateAvailable("com.example.chat"));
        chat.versionCode++;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        // The outside versionCode is higher, and the clone still runs from the outside apk.
        assertTrue(VirtualManager.isUpdateAvailable("com.example.chat"));
        // With notCopyApk false the clone uses its own copy of the apk, so the outside version no
        // longer counts.
        VirtualCore.get().getPkgSetting("com.example.chat").notCopyApk = false;
        assertFalse(VirtualManager.isUpdateAvailable("com.example.chat"));
    }

    @Test
    public void only32BitFixForWhatsappWithout32BitLibraries() throws Exception {
        // Both apps ship only 64-bit libraries.
        VirtualCore.get().installPackage(host("com.whatsapp", "lib/arm64-v8a/libchat.so"), 40);
        VirtualCore.get().installPackage(host("com.example.chat", "lib/arm64-v8a/libchat.so"), 40);
        assertTrue(VirtualManager.needs32BitFix("com.whatsapp"));
        // The same libraries in another package give false: the fix applies only to com.whatsapp.
        assertFalse(VirtualManager.needs32BitFix("com.example.chat"));
        // Only the outside apk is rebuilt, now with a 32-bit library; the clone is not
        // reinstalled, yet the check reflects the change.
        host("com.whatsapp", "lib/arm64-v8a/libchat.so", "lib/armeabi-v7a/libchat.so");
        assertFalse(VirtualManager.needs32BitFix("com.whatsapp"));
    }
}
