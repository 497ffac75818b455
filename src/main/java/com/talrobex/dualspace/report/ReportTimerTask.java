/*
 * Runs on the timer thread every five minutes; whenever isNewDay holds, it sends service_alive
 * keyed by today's date and logs liveness. It writes no timestamp itself, so later ticks repeat
 * this until the stored success stamp changes.
 */
package com.talrobex.dualspace.report;

import com.talrobex.dualspace.util.statistics.FirebaseStatistics;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.TimeUtils;

import java.util.Date;
import java.util.TimerTask;

final class ReportTimerTask extends TimerTask
{
    final ReportManager manager;
    ReportTimerTask(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (ReportManager.isNewDay()) {
            String date = TimeUtils.formatDate(new Date());

            StatisticsManager.getInstance().sendIfAbsent("service_alive", "service", date);

            FirebaseStatistics.getInstance().logServiceAlive();
        }
    }
}
