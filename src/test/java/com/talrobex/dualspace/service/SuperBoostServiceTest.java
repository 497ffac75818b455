package com.talrobex.dualspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrobex.dualspace.service.alive.ReliveService;
import com.talrobex.dualspace.service.alive.receiver.DaemonReceiver;
import com.talrobex.dualspace.stubserver.Servers;

import com.talrobex.dualspace.application.StartWork;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperBoostServiceTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /**
     * Logged events add up over the whole process, so callers compare counts from before and
     * after.
     */
    private static long firebase(String name) {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents().stream()
                .filter(e -> e.name.equals(name)).count();
    }

    /**
     * Counts alive records whose action is the wake message this test sends.
     */
    private static long alive() {
        return running.server.stats.stream().filter(q -> "service_alive_record".equals(q.get("type"))
                && "waked_by_test".equals(q.get("action"))).count();
    }

    @Test
    public void startSchedulesJobsAddsSyncAccountWatchesScreenAndReportsWakeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartWork.await();
        // Taken before the service starts, since the app's start may already have logged
        // service_start.
        long serviceStarts = firebase("service_start");
        Intent wake = new Intent(app, SuperBoostService.class)
                .putExtra("wake_msg", "waked_by_test").putExtra("wake_statis", true);
        // Only onCreate has run here. The jobs, account and receiver below all come from it.
        ServiceController<SuperBoostService> service = Robolectric.buildService(SuperBoostService.class, wake).create();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(4, jobs.size());
        // Job 1 repeats every 8 hours: 8 * 60 * 60 * 1000 = 28,800,000 ms.
        assertEquals(8 * 60 * 60 * 1000L, scheduler.getPendingJob(1).getIntervalMillis());
        assertTrue(scheduler.getPendingJob(2).isRequireCharging() && scheduler.getPendingJob(3).isRequireDeviceIdle());
        // The first pending job runs ReliveService.
        assertEquals(ReliveService.class.getName(), jobs.get(0).getService().getClassName());

        Account account = new Account("dualspace", "dualspace.daemon");
        assertEquals(account, AccountManager.get(app).getAccountsByType("dualspace.daemon")[0]);
        assertTrue(ContentResolver.getSyncAutomatically(account, "com.talrobex.dualspace.daemon.provider"));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, "com.talrobex.dualspace.daemon.provider");
        // Periodic syncs use seconds: 8 * 60 * 60 = 28,800, the same 8 hours as job 1.
        assertEquals(8 * 60 * 60, syncs.get(0).period);

        // One DaemonReceiver filter must hold both screen actions.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof DaemonReceiver
                && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
        // The daily report started.
        assertEquals(serviceStarts + 1, firebase("service_start"));

        // Only the first start command of the service reports its wake message.
        service.startCommand(0, 1).startCommand(0, 2);
        Servers.waitFor(() -> alive() > 0);
        // Lets a late second report arrive before counting.
        Servers.settle();
        assertEquals(1L, alive());
    }
}
