/*
 * Runs after each flush delay and asks the manager to schedule another run only while tasks remain
 * queued.
 */
package com.talrobex.dualspace.util.statistics;

final class StatisticsWorker implements Runnable {
    final StatisticsManager manager;

    StatisticsWorker(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.queue.isEmpty()) {
            this.manager.schedule();
        }
    }
}
