package com.talrobex.dualspace.service;

import com.talrobex.dualspace.util.crash.CrashHandler2;

final class BoostRunnable implements Runnable {
    final SuperBoostService service;

    BoostRunnable(SuperBoostService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        CrashHandler2.uploadCrashReport();
    }
}
