package com.talrobex.dualspace.util;

import android.app.ActivityManager;
import android.content.Context;

import com.talrobex.framework.utils.ContextUtils;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * The device's total RAM in MiB.
     */
    public static long getRamSize() {
        ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // 1048576 is 1024 * 1024, so bytes become MiB rounded down: 3 GiB of RAM gives 3072.
        return info.totalMem / 1048576L;
    }
}
