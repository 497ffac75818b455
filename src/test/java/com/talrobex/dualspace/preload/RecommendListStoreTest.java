package com.talrobex.dualspace.preload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.talrobex.dualspace.dualspace.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendListStoreTest {

    /** A fresh cache, as a new start of the app makes it. */
    private static RecommendAppCache newCache() throws Exception {
        // Calls the private constructor to get a cache apart from the shared singleton.
        Constructor<RecommendAppCache> c = RecommendAppCache.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void serverListAndDeletedAppsOutliveARestart() throws Exception {
        RecommendAppCache cache = newCache();
        // The server's list is written to the files dir, the user's deletion to the preferences.
        new RecommendListSaver(cache, new ArrayList<String>(Arrays.asList("com.a.chat", "com.b.chat", "com.c.chat"))).run();
        // Marked before the map is saved, so the saved map holds the deletion.
        cache.markAppDeleted("com.b.chat");
        new RecommendMapSaver(cache).run();
        // com.c.chat is left uninstalled on purpose.
        install("com.a.chat");
        install("com.b.chat");

        // After a restart: the server's list, minus the deleted app and the one not on the device.
        List apps = newCache().getRecommendApps();
        assertEquals(1, apps.size());
        assertEquals("com.a.chat", ((AppItem) apps.get(0)).packageName);
    }
}
