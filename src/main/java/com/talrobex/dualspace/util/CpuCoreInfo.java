package com.talrobex.dualspace.util;

import android.text.TextUtils;

/**
 * Value class, so that HashSet can de-duplicate identical cores.
 */
final class CpuCoreInfo {
    String implementer;
    String architecture;
    String variant;
    String part;
    String revision;

    @Override
    public final boolean equals(Object obj) {
        obj = (CpuCoreInfo) obj;
        return TextUtils.equals(implementer, ((CpuCoreInfo) (obj)).implementer) && TextUtils.equals(architecture, ((CpuCoreInfo) (obj)).architecture) && TextUtils.equals(variant, ((CpuCoreInfo) (obj)).variant) && TextUtils.equals(part, ((CpuCoreInfo) (obj)).part) && TextUtils.equals(revision, ((CpuCoreInfo) (obj)).revision);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since equal fields produce an equal concatenation. A null field
        // contributes "null".
        return (implementer + architecture + variant + part + revision).hashCode();
    }
}
