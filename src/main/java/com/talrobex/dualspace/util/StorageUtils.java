package com.talrobex.dualspace.util;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Free bytes for the app on the file system of the path; 0 when the path cannot be read.
     */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /**
     * Total bytes of the internal storage (the data partition).
     */
    public static long getRomSize() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }
}
