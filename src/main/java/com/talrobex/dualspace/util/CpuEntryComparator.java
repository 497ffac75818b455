/*
 * Orders core entries by part string, largest first, using plain lexicographic comparison.
 */
package com.talrobex.dualspace.util;

import java.util.Comparator;

final class CpuEntryComparator implements Comparator<CpuCoreInfo> {
    @Override
    public final int compare(CpuCoreInfo first, CpuCoreInfo second) {
        return second.part.compareTo(first.part);
    }
}
