package com.talrobex.dualspace.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.MainActivity;
import com.talrobex.dualspace.virtual.VirtualManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening a clone's home-screen shortcut (the intent that the engine's createShortcut pins).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHandleActivityTest {

    private static Intent shortcutOf(String pkg) {
        VirtualCore.get().installPackage(VirtualManagerTest.hostApp(pkg, 3), 40);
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
        return shortcuts.getPinnedShortcuts().get(0).getIntent();
    }

    private static Intent open(Intent shortcut) {
        ShortcutHandleActivity activity = Robolectric.buildActivity(ShortcutHandleActivity.class, shortcut).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shortcutLaunchesTheClone() {
        Intent started = open(shortcutOf("com.example.chat"));
        assertEquals("com.example.chat.Main", started.getComponent().getClassName());
    }

    @Test
    public void goneCloneOpensTheMainScreen() {
        Intent shortcut = shortcutOf("com.example.chat");
        VirtualCore.get().uninstallPackage("com.example.chat");
        Intent started = open(shortcut);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("main_from_shortcut", started.getStringExtra("main_from"));
    }

    @Test
    public void updateOpensTheMainScreenFromShortcut() {
        Intent shortcut = shortcutOf("com.example.chat");
        VirtualManagerTest.hostApp("com.example.chat", 4);
        Intent started = open(shortcut);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_shortcut", false));
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", target.getPackage());
    }

    @Test
    public void mainScreenFromShortcutUpdatesThenLaunchesTheClone() throws Exception {
        Intent shortcut = shortcutOf("com.example.chat");
        VirtualManagerTest.hostApp("com.example.chat", 4);
        Robolectric.buildActivity(MainActivity.class, open(shortcut)).setup();
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(4, VirtualCore.get().getPackageInfo("com.example.chat").versionCode);
        assertEquals("com.example.chat.Main", started.getComponent().getClassName());
    }
}
