package com.talrobex.dualspace.report;

import static org.junit.Assert.assertEquals;

import com.talrobex.dualspace.application.StartWork;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.TimeUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @Before
    public void freshStart() throws Exception {
        StartWork.await();
        // Events that earlier tests failed to send stay queued in the process: drop them.
        Field queue = StatisticsManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((List<?>) queue.get(StatisticsManager.getInstance())).clear();
    }

    /**
     * Counts stats requests by type and action. A null ex1 matches any ex1.
     */
    private static long sent(String type, String action, String ex1) {
        return running.server.stats.stream().filter(q -> type.equals(q.get("type")) && action.equals(q.get("action"))
                && (ex1 == null || ex1.equals(q.get("ex1")))).count();
    }

    private static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    @Test
    public void aliveEventIsSentOncePerDate() throws Exception {
        String today = TimeUtils.formatDate(new Date());
        // The last success was yesterday, so today counts as a new day.
        PrefUtils.put("sp_report_daily_notify_succ_timestamp", daysAgo(1));
        // (A timer that an earlier start left running may have sent today's event already.)
        long before = sent("service_alive", "service", today);
        ReportTimerTask tick = new ReportTimerTask(ReportManager.getInstance());
        tick.run();
        // The second tick may come before the first send records its success. Only one event may
        // still go out.
        tick.run();
        // Once the day's success is stored, a third tick must send nothing.
        Servers.waitFor(() -> !ReportManager.isNewDay());
        tick.run();
        // Lets a late duplicate arrive before counting.
        Servers.settle();
        assertEquals(before + 1, sent("service_alive", "service", today));
    }

    @Test
    public void startResendsTheFailedDayAndFailedAppEvents() throws Exception {
        long failed = daysAgo(3);
        PrefUtils.put("sp_report_daily_notify_succ_timestamp", daysAgo(1));
        // The failed day was three days ago, and it must be sent with that date, not today's.
        PrefUtils.put("sp_report_daily_notify_failed_timestamp", failed);
        // false marks the app_open event as unsent, so only it is resent. app_update is already
        // true.
        PrefUtils.put("sp_cache_report_prefix_app_open", false);
        PrefUtils.put("sp_cache_report_prefix_app_update", true);
        ReportManager.getInstance().startReporting();

        // A successful resend clears the failed day to 0 and sets the app_open flag.
        Servers.waitFor(() -> PrefUtils.getLong("sp_report_daily_notify_failed_timestamp") == 0
                && PrefUtils.getBoolean("sp_cache_report_prefix_app_open", false));
        assertEquals(1L, sent("service_alive", "service", TimeUtils.formatDate(new Date(failed))));
        assertEquals(1L, sent("app_env", "app_open", null));
        assertEquals(0L, sent("app_env", "app_update", null));
    }
}
