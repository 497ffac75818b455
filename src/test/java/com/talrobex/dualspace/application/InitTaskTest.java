package com.talrobex.dualspace.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.preload.RecommendAppCache;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.update.UpdateManager;
import com.talrobex.dualspace.util.ConfigWriter;
import com.talrobex.dualspace.util.pref.PrefUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /**
     * Counts requests to the combined config path. The stub server records the path of every
     * request, so the total keeps growing across tests in this class.
     */
    private static int configHits() {
        return Collections.frequency(running.server.requests, "/intf/index");
    }

    @Test
    public void fetchesOncePerCacheIntervalAndKeepsValuesOnFailure() throws Exception {
        // The app's start ran InitTask: one combined request, each module stored its part.
        Servers.waitFor(() -> AppPrefs.getLastHttpReqTime() > 0);
        // The app's start asked for every module in one request body, the share config among them.
        assertTrue(running.server.configRequests.get(0).getJSONObject("modules").has("getGuojiShareConfig"));
        // The cache interval is 120 minutes. That is why the test sets the last request 121
        // minutes back further down.
        assertEquals(120, AppPrefs.getHttpReqCacheTime());
        assertEquals(1, AppPrefs.getMainInsertAdSource());
        assertEquals(15, AppPrefs.getMainInsertAdInterval(0));
        assertEquals(3, AppPrefs.getMainBannerSource());
        assertEquals(2, AppPrefs.getResumeInsertAdSource());
        assertFalse(AppPrefs.isVappSplashInsertAdEnabled());
        assertEquals(45, AppPrefs.getBgInsertAvoidNewUserTime());
        assertTrue(PrefUtils.getString("ad_pos_banner", "").contains("\"interval\":12"));
        assertEquals("Faster start of cloned apps\nFixes\n", UpdateManager.getInstance().getUpdateInfo());
        assertEquals(5, AppPrefs.getShareOpenAppNum());
        assertEquals(7, AppPrefs.getShareOpenIntervalTime());

        // The recommend list, fetched on its own as the main screen does, is saved for the grid
        // (by a recommend cache of this process, not one an earlier test left).
        StartWork.drop(RecommendAppCache.class);
        ModuleUploader.getInstance().fetchModule(new AppDataManager.LauncherDataEvent());
        Servers.waitFor(() -> Arrays.asList("org.telegram.messenger", "com.whatsapp", "com.viber.voip")
                .equals(ConfigWriter.readObject(SuperBoostApplication.getInstance(), "server_recommend_apps.cfg")));

        // Within the cache interval InitTask asks nothing; past it, a failed request changes nothing.
        running.server.failing = true;
        // The count is taken before both runs, so only requests made by them add to it.
        int hits = configHits();
        new InitTask(SuperBoostApplication.getInstance()).run();
        // 121 minutes ago is one minute past the 120-minute interval, so this run must ask again.
        long last = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(121);
        AppPrefs.setLastHttpReqTime(last);
        new InitTask(SuperBoostApplication.getInstance()).run();
        Servers.waitFor(() -> configHits() > hits);
        // Lets a late second request or a late store show up before the counts are checked.
        Servers.settle();
        running.server.failing = false;
        assertEquals(hits + 1, configHits());
        // A failed request leaves the last request time where it was set.
        assertEquals(last, AppPrefs.getLastHttpReqTime());
        assertEquals(120, AppPrefs.getHttpReqCacheTime());
        assertEquals(1, AppPrefs.getMainInsertAdSource());
        assertEquals(5, AppPrefs.getShareOpenAppNum());
    }
}
