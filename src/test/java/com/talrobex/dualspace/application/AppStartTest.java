package com.talrobex.dualspace.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.talrobex.dualspace.ad.BgInsertAdReceiver;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.preload.RecommendAppCache;
import com.talrobex.dualspace.preload.ScreenshotHolder;
import com.talrobex.dualspace.preload.VirtualPackageCache;
import com.talrobex.dualspace.service.SuperBoostService;
import com.talrobex.dualspace.util.ConfigWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric builds this application in place of the manifest's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.EarlierRunApp.class)
public class AppStartTest {
    /** Where the config and stats servers would be: reads each request line, never answers. */
    static ServerSocket noServer;
    /**
     * The accept thread writes and the test thread reads, so the list is thread-safe.
     */
    static final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * The earlier values are kept so close() can put them back.
     */
    static String configUrl, statsUrl;

    /** The manifest's application, on a device where an earlier run saved one clone. */
    public static class EarlierRunApp extends SuperBoostApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // This runs before onCreate, so the dropped singletons and the files written here are
            // in place when the start work begins.
            super.attachBaseContext(base);
            StartWork.drop(AppDataManager.class, VirtualPackageCache.class, RecommendAppCache.class, ScreenshotHolder.class);
            // com.zing.zalo is recommended but not installed, so the launch list holds 1 saved + 2
            // recommended + the add cell = 4.
            for (String pkg : new String[]{"org.example.notes", "com.whatsapp", "com.facebook.orca"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                shadowOf(base.getPackageManager()).installPackage(info);
            }
            ArrayList<AppItem.AppItemSnapshot> saved = new ArrayList<>();
            saved.add(new AppItem.AppItemSnapshot("org.example.notes", true, false));
            ConfigWriter.writeObject(base, "va_pkg_info_serial.cfg", saved);
            // The recommend list that the online config of that run saved.
            ConfigWriter.writeObject(base, "server_recommend_apps.cfg",
                    new ArrayList<>(java.util.Arrays.asList("com.whatsapp", "com.facebook.orca", "com.zing.zalo")));
        }
    }

    @BeforeClass
    public static void noServer() throws Exception {
        noServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!noServer.isClosed()) {
                // Only the request line is read. The socket then closes with no answer.
                try (Socket s = noServer.accept()) {
                    asked.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        // These run in @BeforeClass, before Robolectric creates the application, so the app starts
        // with the local URLs.
        configUrl = System.getProperty("dualspace.config.url");
        statsUrl = System.getProperty("dualspace.stats.url");
        String base = "http://127.0.0.1:" + noServer.getLocalPort();
        // The %s takes the token.
        System.setProperty("dualspace.config.url", base + "/intf/index?token=%s");
        System.setProperty("dualspace.stats.url", base + "/sstart");
    }

    @AfterClass
    public static void close() throws Exception {
        noServer.close();
        restore("dualspace.config.url", configUrl);
        restore("dualspace.stats.url", statsUrl);
    }

    private static void restore(String key, String value) {
        // System.setProperty throws on a null value, so a property that was unset is cleared
        // instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void mainProcessStartsWithSavedAndRecommendedApps() throws Exception {
        SuperBoostApplication app = SuperBoostApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        StartWork.await();

        // The saved clone, then the recommended apps on the device, then the add cell.
        List<AppItem> apps = AppDataManager.getInstance().getLaunchAppsBlocking();
        assertEquals(4, apps.size());
        assertEquals("org.example.notes", apps.get(0).packageName);
        assertTrue(apps.get(0).preinstalled);
        assertEquals("com.whatsapp", apps.get(1).packageName);
        assertEquals("com.facebook.orca", apps.get(2).packageName);
        assertTrue(apps.get(2).recommended && !apps.get(2).preinstalled);
        assertTrue(apps.get(3).addFolder);

        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(SuperBoostService.class.getName())));
        // AdManager.init registered its receivers.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof BgInsertAdReceiver));

        // InitTask asked for the online config; with no answer every setting keeps its default.
        for (int i = 0; i < 250 && !asked.toString().contains("POST /intf/index"); i++) {
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.toString().contains("POST /intf/index"));
        // After a short wait, the main looper runs whatever the unanswered request posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With no answer, the last request time stays 0 and the cache time keeps its 240.
        assertEquals(0L, AppPrefs.getLastHttpReqTime());
        assertEquals(240, AppPrefs.getHttpReqCacheTime());
    }
}
