package com.talrobex.dualspace.util;

import java.util.Comparator;

/**
 * Sorts by part id string in descending order.
 */
final class CpuEntryComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        obj = (CpuCoreInfo) obj;
        obj1 = (CpuCoreInfo) obj1;
        // Reversed compareTo so that the highest part id is first.
        return ((CpuCoreInfo) (obj1)).part.compareTo(((CpuCoreInfo) (obj)).part);
    }
}
