/*
 * Runnable that calls the manager's onNotVip. Callers check that the callback is non-null before
 * posting, but the field is read again when the task runs.
 */
package com.talrobex.dualspace.vip;

final class NotVipTask implements Runnable {
    final PiaManager manager;

    NotVipTask(PiaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.callback.onNotVip();
    }
}
