package com.talrobex.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True when the package is installed on the device.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra data; only whether NameNotFoundException is thrown matters.
            ContextUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A non-empty package name that is installed on the device.
     */
    public static boolean isValidPackage(String packageName) {
        // The empty check comes first, so an empty name never reaches the package manager.
        return !TextUtils.isEmpty(packageName) && isAppInstalled(packageName);
    }

    /**
     * True when a process of the package (its main or any ":name" process) is running.
     */
    public static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no list, nothing counts as running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches the exact name or the "pkg:" prefix, so "com.a" does not match "com.ab".
                if (packageName.equals(info.processName) || info.processName.startsWith(packageName + ":")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The version name of this app, "" when unknown.
     */
    public static String getVersionName() {
        Context context = ContextUtils.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
