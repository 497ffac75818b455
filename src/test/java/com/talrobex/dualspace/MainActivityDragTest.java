package com.talrobex.dualspace;

import static com.talrobex.dualspace.MainScreen.cells;
import static com.talrobex.dualspace.MainScreen.drag;
import static com.talrobex.dualspace.MainScreen.dragToCell;
import static com.talrobex.dualspace.MainScreen.installHost;
import static com.talrobex.dualspace.MainScreen.saved;
import static com.talrobex.dualspace.MainScreen.start;
import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDragTest {
    MainActivity activity;

    /**
     * The stub server is started once for the class and shared by its tests.
     */
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /** Two clones and one recommended app: [notes, mail, orca, +]. */
    @Before
    public void setUp() throws Exception {
        MainScreen.freshData();
        installHost("org.example.notes", "notes", true);
        installHost("org.example.mail", "mail", true);
        installHost("com.facebook.orca", "orca", true);
        MainScreen.clones("org.example.notes", "org.example.mail");
        activity = start();
        assertEquals(Arrays.asList("org.example.notes", "org.example.mail", "com.facebook.orca", "+"), cells(activity));
    }

    private static List<ShortcutInfo> shortcuts() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    /**
     * The shadow keeps disabled shortcuts in a private static map, read by reflection; the get
     * receiver is null because the field is static. Renaming that field in the shadow breaks this
     * helper.
     */
    private static Map<?, ?> disabledShortcuts() throws Exception {
        Field disabled = ShadowShortcutManager.class.getDeclaredField("disabledPinnedShortcuts");
        disabled.setAccessible(true);
        return (Map<?, ?>) disabled.get(null);
    }

    @Test
    public void draggingACloneOntoAnotherCellReordersGridAndSavedList() throws Exception {
        dragToCell(activity, 0, 1);
        // The reorder lands asynchronously, so the grid is polled before the full assertions.
        waitFor(() -> cells(activity).get(0).equals("org.example.mail"));
        assertEquals(Arrays.asList("org.example.mail", "org.example.notes", "com.facebook.orca", "+"), cells(activity));
        assertEquals(Arrays.asList("org.example.mail", "org.example.notes"), saved());
    }

    @Test
    public void droppingOnTheDeleteAreaRemovesTheCloneAndPlusStaysPut() throws Exception {
        // A shortcut is created first so the delete has one to disable. Its key joins the package
        // and the 0 passed here with "@".
        assertTrue(VirtualCore.get().createShortcut(0, "org.example.notes", null, null));
        drag(activity, 0, R.id.iv_delete);
        assertEquals("notes deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(VirtualCore.get().isAppInstalled("org.example.notes"));
        assertTrue(disabledShortcuts().containsKey("org.example.notes@0"));
        waitFor(() -> activity.deleteArea.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("org.example.mail", "com.facebook.orca", "+"), cells(activity));
        assertEquals(Arrays.asList("org.example.mail"), saved());

        // A long press on "+" starts no drag: no delete area, nothing moves.
        dragToCell(activity, 2, 0);
        assertEquals(View.GONE, activity.deleteArea.getVisibility());
        assertEquals(Arrays.asList("org.example.mail", "com.facebook.orca", "+"), cells(activity));

        // A drop whose index holds no item, as when the list shrank under the drag, changes nothing.
        new DragGridCallback(activity).onDelete(5);
        // Running the main looper lets any posted change happen before the grid is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("org.example.mail", "com.facebook.orca", "+"), cells(activity));
    }

    @Test
    public void droppingOnTheShortcutAreaMakesTheShortcutInstallingFirstIfNeeded() throws Exception {
        drag(activity, 1, R.id.iv_shortcut);
        // The label is the app's name followed by "+".
        assertEquals("mail+", shortcuts().get(0).getShortLabel().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_short_cut_success),
                ShadowToast.getTextOfLatestToast());

        // orca is recommended, not cloned: it is installed, then gets its shortcut.
        drag(activity, 2, R.id.iv_shortcut);
        // The install runs off the main thread, so the second shortcut appears later.
        waitFor(() -> shortcuts().size() == 2);
        assertTrue(VirtualCore.get().isAppInstalled("com.facebook.orca"));
        assertEquals("orca+", shortcuts().get(1).getShortLabel().toString());
    }
}
