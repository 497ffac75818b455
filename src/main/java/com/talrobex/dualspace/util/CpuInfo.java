/*
 * Supplies a display name for x86 CPUs from a native library, which is loaded on first use; the
 * raw trimmed name and the cleaned form are both cached in static fields.
 */
package com.talrobex.dualspace.util;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.AppLogger;

public class CpuInfo {

    /**
     * cpuName caches the trimmed native result, and displayName caches the cleaned display name.
     */
    private static String cpuName;
    private static String displayName;

    /**
     * Cleans the raw name by removing the first (R), the first (TM) followed by CPU, and
     * everything from @ on. For example, Brand(R) Model(TM) CPU X @ 2.0GHz becomes Brand Model X.
     * An empty raw name is returned as is and tried again on the next call.
     */
    public static String getCpuName() {
        if (TextUtils.isEmpty(displayName)) {
            displayName = readRawCpuName();
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                displayName = displayName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                displayName = displayName.replaceFirst("\\s*@.*$", "");
            }
        }
        return displayName;
    }

    /**
     * A failed library load or native call is logged and leaves cpuName empty, so the load is
     * attempted again on the next call.
     */
    private static String readRawCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            try {
                System.loadLibrary("cpuinfo_x86");
                cpuName = getIntelCpuName();
            } catch (Throwable e) {
                AppLogger.debug("cpuinfo", e);
            }
            if (!TextUtils.isEmpty(cpuName)) {
                cpuName = cpuName.trim();
            } else {
                cpuName = "";
            }
        }
        return cpuName;
    }

    private static native String getIntelCpuName();
}
