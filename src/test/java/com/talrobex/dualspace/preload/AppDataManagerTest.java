package com.talrobex.dualspace.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.talrobex.dualspace.application.StartWork;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.util.ConfigWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {
    AppDataManager manager;

    @Before
    public void setUp() throws Exception {
        // The start's threads finish first, so they cannot write into the fresh singletons made
        // below.
        StartWork.await();
        StartWork.drop(AppDataManager.class, RecommendAppCache.class);
        manager = AppDataManager.getInstance();
    }

    /**
     * Joins package names with commas, with "+" for the add cell. Takes lists of AppItem or of
     * snapshots.
     */
    private static String names(Object list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : (List<?>) list) {
            String name = o instanceof AppItem ? (((AppItem) o).addFolder ? "+" : ((AppItem) o).packageName)
                    : ((AppItem.AppItemSnapshot) o).packageName;
            sb.append(sb.length() > 0 ? "," : "").append(name);
        }
        return sb.toString();
    }

    @Test
    public void uninstalledRecommendedCloneIsRememberedAndOfferedAgainFirstAndUnchecked() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // WhatsApp must be on the device to be offered again after its clone is removed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AppItem whatsapp = new AppItem("com.whatsapp", true);
        whatsapp.recommended = true;
        manager.packageMap.put("com.whatsapp", whatsapp);
        manager.packageMap.put("org.x", new AppItem("org.x", false));
        // The launch list becomes org.a at 0, whatsapp at 1, then the add cell at 2.
        manager.updateApps(Arrays.asList(new AppItem("org.a", true), whatsapp), false, false);
        // Out of range counts as the add cell.
        assertTrue(!manager.isPlaceholderAt(1) && manager.isPlaceholderAt(2) && manager.isPlaceholderAt(-1));

        manager.uninstallAt(1);
        assertEquals("org.a,+", names(manager.getLaunchApps()));
        assertTrue(RecommendAppCache.getInstance().deletedApps.containsKey("com.whatsapp"));
        // Set beforehand, so the next call is seen to clear it.
        whatsapp.checked = true;
        // The remembered recommended clone comes before the other app in the map.
        assertEquals("com.whatsapp,org.x", names(manager.getAllApps()));
        assertFalse(whatsapp.checked);
    }

    @Test
    public void allAppsScanStartedFirstKeepsTheSavedClones() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ArrayList<AppItem.AppItemSnapshot> saved = new ArrayList<>();
        saved.add(new AppItem.AppItemSnapshot("org.example.notes", true, false));
        ConfigWriter.writeObject(RuntimeEnvironment.getApplication(), "va_pkg_info_serial.cfg", saved);
        // Drops the package cache, so the saved clones are read from the file again.
        StartWork.drop(VirtualPackageCache.class);

        // The scan would save its list long before the launch task reads the saved clones.
        manager.runPreloadTask();
        // Gives the scan a 300 ms head start: the order under test is scan first, launch task
        // second.
        Thread.sleep(300);
        manager.runLaunchTask();
        manager.getLaunchAppsBlocking();
        manager.getAllAppsBlocking();
        assertTrue(names(manager.getLaunchApps()).startsWith("org.example.notes,"));
        // The scan's save still holds the saved clone.
        assertEquals("org.example.notes", names(ConfigWriter.readObject(RuntimeEnvironment.getApplication(), "va_pkg_info_serial.cfg")));
    }
}
