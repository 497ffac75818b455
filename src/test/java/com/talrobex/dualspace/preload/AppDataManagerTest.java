package com.talrobex.dualspace.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {
    AppDataManager manager;

    @Before
    public void setUp() throws Exception {
        StartWork.await();
        StartWork.drop(AppDataManager.class, RecommendAppCache.class);
        manager = AppDataManager.getInstance();
    }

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
    public void mergeReplacesByPackageKeepsClonesFirstAndOneAddCellLast() {
        List<AppItem> live = manager.getLaunchApps();
        AppItem recommended = new AppItem("com.r", false);
        recommended.recommended = true;
        manager.updateApps(Arrays.asList(recommended, new AppItem("com.c", true)), false, true);
        assertEquals("com.c,com.r,+", names(live));

        // The same package replaces its item in place, a new one is added, the add cell stays last.
        AppItem cloned = new AppItem("com.r", true);
        manager.updateApps(Arrays.asList(new AppItem("com.n", false), cloned), false, true);
        assertEquals("com.c,com.r,com.n,+", names(manager.getLaunchApps()));
        assertSame(cloned, manager.getLaunchAppAt(1));
        assertSame(live, manager.getLaunchApps());
        // Out of range counts as the add cell.
        assertTrue(!manager.isPlaceholderAt(2) && manager.isPlaceholderAt(3) && manager.isPlaceholderAt(-1));
        assertNull(manager.getLaunchAppAt(4));
    }

    @Test
    public void moveAndUninstallSaveClonesAndOfferTheAppAgain() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertEquals("com.whatsapp", names(RecommendAppCache.getInstance().getRecommendApps()));
        AppItem whatsapp = new AppItem("com.whatsapp", true);
        whatsapp.recommended = true;
        List<AppItem> apps = Arrays.asList(new AppItem("org.a", true), new AppItem("org.b", true), new AppItem("org.c", true), whatsapp);
        for (AppItem app : apps) {
            manager.packageMap.put(app.packageName, app);
        }
        manager.packageMap.put("org.x", new AppItem("org.x", false));
        manager.updateApps(apps, false, false);

        manager.moveApp(0, 2);
        assertEquals("org.b,org.c,org.a,com.whatsapp,+", names(manager.getLaunchApps()));

        manager.uninstallAt(3);
        assertEquals("org.b,org.c,org.a,+", names(manager.getLaunchApps()));
        assertTrue(RecommendAppCache.getInstance().deletedApps.containsKey("com.whatsapp"));
        // Saved: the clones only, in launch order.
        assertEquals("org.b,org.c,org.a", names(ConfigWriter.readObject(RuntimeEnvironment.getApplication(), "va_pkg_info_serial.cfg")));

        // The add list offers the uninstalled app again, recommended apps first, none checked.
        whatsapp.checked = true;
        assertEquals("com.whatsapp,org.x", names(manager.getAllApps()));
        assertFalse(whatsapp.checked);
    }
}
