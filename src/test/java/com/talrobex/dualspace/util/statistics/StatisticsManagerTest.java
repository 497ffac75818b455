package com.talrobex.dualspace.util.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.TimeUtils;

import okhttp3.ConnectionPool;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /**
     * Matches a recorded request by action and type, and by ex1 only when extra is not null.
     */
    private static boolean received(String action, String type, String extra) {
        for (Map<String, String> q : running.server.stats) {
            if (action.equals(q.get("action")) && type.equals(q.get("type"))
                    && (extra == null || extra.equals(q.get("ex1")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * failing is set on the server shared by the whole class, so it is reset after each test;
     * otherwise a failed test would leave the server failing for the next one.
     */
    @After
    public void serverUp() {
        running.server.failing = false;
    }

    /** The condition, checked after each 5 minutes of the main looper's clock (the retry delay). */
    private static BooleanSupplier retrying(BooleanSupplier condition) {
        // Each poll moves the looper clock by 5 minutes, so waitFor's 250 rounds cover up to 1250
        // minutes.
        return () -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            return condition.getAsBoolean();
        };
    }

    private static int queued(StatisticsManager manager, String extra) {
        int n = 0;
        // Every entry of the queue is taken to be a NormalStatisticsTask.
        for (Object task : manager.queue) {
            n += extra.equals(((NormalStatisticsTask) task).getExtra()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void queuedEventsReachTheServer() throws Exception {
        StatisticsManager manager = StatisticsManager.getInstance();
        manager.send("DOWNLOAD", "down_start", false);
        manager.sendWithExtra("ad_result", "appnext_main_insert_show", "unit-7", false);
        // The extra is a date; the daily stamps asserted below are derived from it.
        manager.sendIfAbsent("service_alive", "service", "2026-12-10");
        Servers.waitFor(retrying(() -> received("down_start", "DOWNLOAD", null)
                && received("appnext_main_insert_show", "ad_result", "unit-7")
                && received("service", "service_alive", "2026-12-10")));
        // The server gets the request before the task leaves the queue, so wait for the queue to
        // empty as well.
        Servers.waitFor(retrying(() -> queued(manager, "2026-12-10") == 0));
        // The success stamp is the event's date parsed as yyyy-MM-dd, not the time of sending.
        assertEquals(TimeUtils.parseDate("2026-12-10", "yyyy-MM-dd").getTime(),
                PrefUtils.getLong("sp_report_daily_notify_succ_timestamp"));
        assertEquals(0L, PrefUtils.getLong("sp_report_daily_notify_failed_timestamp"));
        // Each response is closed, so its connection goes back to the pool.
        ConnectionPool pool = ModuleUploader.getClient().connectionPool();
        // Connections are idle only once their responses are closed, so all idle means every
        // response was closed.
        Servers.waitFor(() -> pool.connectionCount() > 0 && pool.connectionCount() == pool.idleConnectionCount());
    }

    @Test
    public void failedSendStaysQueuedAndIsRetried() throws Exception {
        StatisticsManager manager = StatisticsManager.getInstance();
        running.server.failing = true;
        manager.sendIfAbsent("service_alive", "service", "2026-12-11");
        // While the server fails, the failure stamp is set to the event's date.
        Servers.waitFor(retrying(() -> PrefUtils.getLong("sp_report_daily_notify_failed_timestamp") != 0L));
        assertEquals(TimeUtils.parseDate("2026-12-11", "yyyy-MM-dd").getTime(),
                PrefUtils.getLong("sp_report_daily_notify_failed_timestamp"));
        // A second identical event is not queued again.
        manager.sendIfAbsent("service_alive", "service", "2026-12-11");
        // Lets the second call run to the end before the queue is counted.
        Servers.settle();
        assertEquals(1, queued(manager, "2026-12-11"));
        assertTrue(!received("service", "service_alive", "2026-12-11"));

        running.server.failing = false;
        // Once the server recovers, the retry sends the event, removes it from the queue and
        // clears the failure stamp.
        Servers.waitFor(retrying(() -> queued(manager, "2026-12-11") == 0));
        assertTrue(received("service", "service_alive", "2026-12-11"));
        assertEquals(0L, PrefUtils.getLong("sp_report_daily_notify_failed_timestamp"));
    }
}
