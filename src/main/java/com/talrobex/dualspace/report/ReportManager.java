/*
 * Sends the app's usage and liveness statistics. startReporting logs a service start, starts a
 * timer that runs ReportTimerTask every five minutes after a five-second delay, re-sends a
 * liveness event for a day stored as failed, and reports the app_env events whose preference flags
 * are stored as false. isNewDay is shared with the timer task and compares today with the stored
 * success timestamp. reportAppOpen records each main-screen open together with where it came from.
 */
package com.talrobex.dualspace.report;

import android.content.Intent;

import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.dualspace.util.statistics.FirebaseStatistics;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.TimeUtils;

import java.util.Calendar;
import java.util.Timer;

public class ReportManager {
    private static volatile ReportManager instance = null;
    private ReportManager() {}
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public final void startReporting() {
        FirebaseStatistics.getInstance().logServiceStart();
        // Each call creates its own Timer with its own thread, and nothing here cancels it.
        new Timer().schedule(new ReportTimerTask(this), 5000, 1000 * 60 * 5);

        if (isNewDay()) {
            // 补报上次失败的存活统计
            long timestamp = PrefUtils.getLong("sp_report_daily_notify_failed_timestamp");
            // A stored failure stamp of 0 means there is none; otherwise the event is dated with
            // the day of that failed attempt, not today.
            if (timestamp != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                String date = TimeUtils.formatDate(calendar.getTime());
                StatisticsManager.getInstance().sendIfAbsent("service_alive", "service", date);
            }
        }

        // The default of true means an absent key sends nothing; only a flag stored as false
        // triggers the report, and the same holds for the two checks below.
        if (!PrefUtils.getBoolean("sp_cache_report_prefix_app_update", true)) {
            StatisticsManager.getInstance().send("app_env", "app_update", true);
        }

        if (!PrefUtils.getBoolean("sp_cache_report_prefix_app_new_install", true)) {
            StatisticsManager.getInstance().send("app_env", "app_new_install", true);
        }

        if (!PrefUtils.getBoolean("sp_cache_report_prefix_app_open", true)) {
            StatisticsManager.getInstance().send("app_env", "app_open", true);
        }
    }

    static boolean isNewDay() {
        long lastPingSuccessStamp = PrefUtils.getLong("sp_report_daily_notify_succ_timestamp");
        Calendar now = Calendar.getInstance();
        Calendar lastPing = Calendar.getInstance();
        lastPing.setTimeInMillis(lastPingSuccessStamp);

        // Only the day-of-year fields are compared; the year is not.
        return now.get(Calendar.DAY_OF_YEAR) != lastPing.get(Calendar.DAY_OF_YEAR);
    }

    public static void reportAppOpen(Intent intent) {
        FirebaseStatistics.getInstance().logMainOpen();

        StatisticsManager.getInstance().send("app_env", "app_open", true);

        // A null intent or a missing extra falls back to main_from_launcher.
        String from = null;
        if (intent != null) {
            from = intent.getStringExtra("main_from");
        }
        if (from == null) {
            from = "main_from_launcher";
        }

        StatisticsManager.getInstance().sendWithExtra("app_env", "app_open_ex", from, true);
    }
}
