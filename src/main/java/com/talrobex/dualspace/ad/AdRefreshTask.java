package com.talrobex.dualspace.ad;

import java.util.TimerTask;

/**
 * Timer task that startAutoLoad schedules every 60 seconds; connect rebuilds the FB ad manager
 * only when its binder is no longer alive.
 */
final class AdRefreshTask extends TimerTask {
    final FbAdHelper helper;

    AdRefreshTask(FbAdHelper fbAdHelper) {
        this.helper = fbAdHelper;
    }

    @Override
    public final void run() {
        helper.connect();
    }
}
