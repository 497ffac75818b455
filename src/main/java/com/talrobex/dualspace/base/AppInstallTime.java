/*
 * Reads the first-install time saved in preferences, and returns 0 when nothing has been saved
 * yet.
 */
package com.talrobex.dualspace.base;

import com.talrobex.dualspace.util.pref.PrefUtils;

/**
 * 获取app初次安装的时间
 */
public final class AppInstallTime {

    public static long getInstallTime() {
        return PrefUtils.getLong("sp_app_install_time", 0L, "sp_app_file");
    }
}
