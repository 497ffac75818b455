package com.talrobex.dualspace.service.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.talrobex.dualspace.service.SuperBoostService;
import com.talrobex.dualspace.service.alive.accountsync.DaemonSyncAdapter;
import com.talrobex.dualspace.service.alive.receiver.DaemonReceiver;
import com.talrobex.dualspace.util.pref.PrefUtils;

import com.talrobex.dualspace.application.StartWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    /** The wake message of the next service started, which must be SuperBoostService. */
    private static String nextWake(Application app) {
        // getNextStartedService removes the intent it returns, so each call takes one start, and
        // the calls must follow the order in which the wakes happen.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SuperBoostService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("wake_statis", false));
        return intent.getStringExtra("wake_msg");
    }

    @Test
    public void jobSyncAndScreenEachStartTheServiceWithTheirMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Startup work can start services of its own; clearing after it finishes leaves only the
        // starts made below in the queue.
        StartWork.await();
        shadowOf(app).clearStartedServices();

        ReliveService relive = Robolectric.buildService(ReliveService.class).create().get();
        JobParameters charging = null;
        // Only a constructor with exactly 13 parameters is used; if this runtime's JobParameters
        // has none, charging stays null.
        for (Constructor<?> c : JobParameters.class.getConstructors()) {
            if (c.getParameterCount() == 13) {
                // The 2 passed here is what leads to the charging wake message asserted below.
                charging = (JobParameters) c.newInstance(null, null, 2, null, null, null, 0, false, false, false, null, null, null);
            }
        }
        // false means no work goes on after onStartJob returns, and the next assertion checks the
        // job was already finished.
        assertFalse(relive.onStartJob(charging));
        assertTrue(shadowOf(relive).getIsJobFinished());
        assertEquals("waked_by_jobSchedule_for_charging", nextWake(app));

        new DaemonSyncAdapter(app).onPerformSync(new Account("dualspace", "dualspace.daemon"), new Bundle(),
                "com.talrobex.dualspace.daemon.provider", null, new SyncResult());
        // The sync adapter's wake comes only from onPerformSync; the account, bundle and authority
        // are the ones the adapter is registered under.
        assertEquals("waked_by_syncAdapter", nextWake(app));

        // The screen receiver also clears the day's report stamp, so the alive event goes out again.
        PrefUtils.put("sp_report_daily_notify_succ_timestamp", System.currentTimeMillis());
        new DaemonReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("waked_by_receiver_for_android.intent.action.SCREEN_ON", nextWake(app));
        assertEquals(0L, PrefUtils.getLong("sp_report_daily_notify_succ_timestamp"));
    }
}
