package com.talrobex.dualspace.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.MainActivity;
import com.talrobex.dualspace.MainScreen;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a clone's home-screen shortcut (the intent that the engine's createShortcut pins).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHandleActivityTest {

    /**
     * Installs the app outside, clones it into the engine and pins a shortcut for user 0. The
     * listener keeps the icon and appends "+" to the name.
     */
    private static Intent shortcutOf(String pkg) throws Exception {
        VirtualCore.get().installPackage(MainScreen.installHost(pkg, "chat", true).applicationInfo.sourceDir, 40);
        VirtualCore.get().createShortcut(0, pkg, null, new VirtualCore.OnEmitShortcutListener() {
            @Override
            public Bitmap getIcon(Bitmap originIcon) {
                return originIcon;
            }

            @Override
            public String getName(String originName) {
                return originName + "+";
            }
        });
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Each test starts with a fresh application, so the only pinned shortcut is the one just
        // created.
        return shortcuts.getPinnedShortcuts().get(0).getIntent();
    }

    private static Intent open(Intent shortcut) {
        ShortcutHandleActivity activity = Robolectric.buildActivity(ShortcutHandleActivity.class, shortcut).create().get();
        // The handler finishes in onCreate; what it forwards is the next started activity.
        assertTrue(activity.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shortcutLaunchesTheClone() throws Exception {
        Intent started = open(shortcutOf("com.example.chat"));
        assertEquals("com.example.chat.Main", started.getComponent().getClassName());
    }

    @Test
    public void goneCloneOpensTheMainScreen() throws Exception {
        Intent shortcut = shortcutOf("com.example.chat");
        // Removed from the engine only; the outside app is still installed.
        VirtualCore.get().uninstallPackage("com.example.chat");
        Intent started = open(shortcut);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("main_from_shortcut", started.getStringExtra("main_from"));
    }

    @Test
    public void updateOpensTheMainScreenWhichUpdatesThenLaunchesTheClone() throws Exception {
        Intent shortcut = shortcutOf("com.example.chat");
        PackageInfo chat = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.chat", PackageManager.GET_ACTIVITIES);
        chat.versionCode++;
        // A higher versionCode outside makes an update available for the clone, so the shortcut
        // goes through the main screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        Intent main = open(shortcut);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_shortcut", false));
        // With from_shortcut, the main screen updates the clone and then launches it; that launch
        // comes later, so wait for it.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // peek leaves the intent in the queue for the assertion below.
        Servers.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // After the update the clone carries the raised version.
        assertEquals(chat.versionCode, VirtualCore.get().getPackageInfo("com.example.chat").versionCode);
        assertEquals("com.example.chat.Main",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutToACloneWhoseHostLeftIsHandledOnce() throws Exception {
        Intent shortcut = shortcutOf("com.example.chat");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo chat = pm.getPackageInfo("com.example.chat", PackageManager.GET_ACTIVITIES);
        chat.versionCode++;
        shadowOf(pm).installPackage(chat);
        Intent main = open(shortcut);
        // The outside app is removed after the shortcut is handled but before the main screen
        // runs.
        shadowOf(pm).removePackage("com.example.chat");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The default is true, so this passes only if the extra was set to false, which keeps the
        // shortcut from being handled again.
        assertFalse(activity.getIntent().getBooleanExtra("from_shortcut", true));
    }
}
