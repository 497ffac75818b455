/*
 * Used by sortApps: preinstalled items sort before the rest and every other pair compares equal,
 * so the stable sort keeps the current order within each group.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.Comparator;

final class SelectedFirstComparator implements Comparator<AppItem> {
    final AppDataManager manager;

    SelectedFirstComparator(AppDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(AppItem lItem, AppItem rItem) {
        if (lItem.preinstalled != rItem.preinstalled) {
            return lItem.preinstalled ? -1 : 1;
        }
        return 0;
    }
}
