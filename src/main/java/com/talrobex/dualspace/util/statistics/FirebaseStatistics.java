/*
 * Sends named analytics events through one lazily created FirebaseAnalytics instance bound to the
 * application context. Each log method builds a fresh Bundle, adds the shared device fields from
 * putCommonParams, adds its own fields where it has any, and logs the bundle under a fixed event
 * name.
 */
package com.talrobex.dualspace.util.statistics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.LocaleInfo;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.TimeUtils;

import java.util.Date;

/**
 * @Description google 统计
 */

public class FirebaseStatistics {
    private FirebaseAnalytics analytics;
    private static volatile FirebaseStatistics INSTANCE = null;

    private FirebaseStatistics() {
        Context application = SuperBoostApplication.getInstance();
        analytics = FirebaseAnalytics.getInstance(application);
    }

    /**
     * Double-checked creation: the volatile field makes the object built inside the lock visible
     * to threads that skip the lock.
     */
    public static FirebaseStatistics getInstance() {
        if (INSTANCE == null) {
            synchronized (FirebaseStatistics.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FirebaseStatistics();
                }
            }
        }
        return INSTANCE;
    }

    private static void putCommonParams(Bundle bundle) {
        bundle.putString("region", LocaleInfo.country);
        bundle.putString("android_version", Build.VERSION.RELEASE);
        // The app version is the fixed value 46, the same number the crash and query reporters
        // send.
        bundle.putInt("app_version", 46);
        bundle.putString("mid", ArchUtils.getMID());
        bundle.putString("brand", Build.BRAND);
        bundle.putString("model", Build.MODEL);
    }

    /**
     * 新安装
     */
    public final void logNewInstall() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        analytics.logEvent("new_install", bundle);
    }

    /**
     * 打开主界面
     */
    public final void logMainOpen() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        analytics.logEvent("main_open", bundle);
    }

    /**
     * 升级
     */
    public final void logAppUpdate() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // Reads the previous version from the sp_app_file preferences, defaulting to 0 when none
        // was stored.
        int oldVersion = PrefUtils.getInt("sp_app_update", 0, "sp_app_file");
        bundle.putInt("old_version", oldVersion);
        analytics.logEvent("appupdate", bundle);
    }

    /**
     * 服务保活
     */
    public final void logServiceAlive() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // The date is the current time formatted by TimeUtils.formatDate, so events sent on the
        // same day carry the same value.
        String date = TimeUtils.formatDate(new Date());
        bundle.putString("date", date);
        analytics.logEvent("service_alive", bundle);
    }

    /**
     * 服务启动
     */
    public final void logServiceStart() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        String date = TimeUtils.formatDate(new Date());
        bundle.putString("date", date);
        analytics.logEvent("service_start", bundle);
    }

    /**
     * 主界面插屏展示日志
     */
    public final void logMainInsertState(String state) {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        bundle.putString("show_state", state);
        analytics.logEvent("MainInsertState", bundle);
    }
}
