/*
 * Puts preinstalled items before the rest and treats every other pair as equal, so the stable sort
 * in updateApps keeps the existing order inside each group.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.Comparator;

final class CheckedFirstComparator implements Comparator<AppItem> {
    final AppDataManager manager;

    CheckedFirstComparator(AppDataManager manager) {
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
