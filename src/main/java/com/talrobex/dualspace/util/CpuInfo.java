package com.talrobex.dualspace.util;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.AppLogger;

public class CpuInfo {

    /**
     * cpuName caches the trimmed native result, and cpuNameRaw caches the cleaned display name.
     */
    private static String cpuName;
    private static String cpuNameRaw;

    /**
     * Returns the x86 CPU name with "(R)", "(TM) CPU" and the "@ frequency" tail removed. It
     * returns "" when the native read fails, and retries on each call while the result is empty.
     */
    public static String getCpuName() {
        if (TextUtils.isEmpty(cpuNameRaw)) {
            cpuNameRaw = readRawCpuName();
            if (!TextUtils.isEmpty(cpuNameRaw)) {
                cpuNameRaw = cpuNameRaw.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuNameRaw = cpuNameRaw.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuNameRaw = cpuNameRaw.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuNameRaw;
    }

    private static String readRawCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            try {
                // The library load can throw UnsatisfiedLinkError, so Throwable is caught and the
                // name falls back to "".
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
