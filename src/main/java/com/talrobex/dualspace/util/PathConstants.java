package com.talrobex.dualspace.util;

import android.os.Environment;

import com.talrobex.dualspace.base.LocaleInfo;

import java.io.File;

public final class PathConstants {
    public static final String STORAGE_ROOT = LocaleInfo.StoragePaths.ROOT_DIR;
    /**
     * Read once when the class loads, so a later change of the external storage path is not seen.
     */
    public static final String APK_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + LocaleInfo.StoragePaths.apkDir;

    private PathConstants() {
    }
}
