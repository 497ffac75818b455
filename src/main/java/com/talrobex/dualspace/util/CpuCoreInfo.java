/*
 * Holds one core's identifying fields from /proc/cpuinfo. equals compares all five fields
 * null-safely with TextUtils.equals, and hashCode hashes their concatenation, so equal entries
 * collapse in the HashSet used by getCpuDescription.
 */
package com.talrobex.dualspace.util;

import android.text.TextUtils;

final class CpuCoreInfo {
    String implementer;
    String architecture;
    String variant;
    String part;
    String revision;

    @Override
    public final boolean equals(Object obj) {
        CpuCoreInfo other = (CpuCoreInfo) obj;
        return TextUtils.equals(implementer, other.implementer) && TextUtils.equals(architecture, other.architecture) && TextUtils.equals(variant, other.variant) && TextUtils.equals(part, other.part) && TextUtils.equals(revision, other.revision);
    }

    @Override
    public final int hashCode() {
        return (implementer + architecture + variant + part + revision).hashCode();
    }
}
