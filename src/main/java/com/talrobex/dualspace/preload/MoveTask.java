/*
 * Moves the grid item at from to position to with adjacent swaps, shifting the items between by
 * one place, then saves; both indices must be valid. For [A, B, C, D], moving from 1 to 3 gives
 * [A, C, D, B].
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.Collections;

final class MoveTask implements Runnable {
    final AppDataManager manager;
    final int from;
    final int to;

    MoveTask(AppDataManager manager, int from, int to) {
        this.manager = manager;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void run() {
        AppItem item = manager.launchApps.get(from);

        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(manager.launchApps, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(manager.launchApps, i, i - 1);
            }
        }
        manager.launchApps.set(to, item);
        manager.saveLaunchApps();
    }
}
