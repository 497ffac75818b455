/*
 * Works out the device language and country once, in a static initializer that runs on first use
 * of the class, and keeps them in public static fields. It also groups the storage paths the app
 * uses. Language falls back to en when the configuration locale gives an empty value. Country is
 * read from the SIM, upper-cased, and taken from the default locale when the SIM gives nothing.
 */
package com.talrobex.dualspace.base;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talrobex.dualspace.application.SuperBoostApplication;

import java.io.File;
import java.util.Locale;

public final class LocaleInfo {

    public static String language;
    public static String country;
    /**
     * Nothing in this class sets this flag, so it stays false unless other code changes it.
     */
    public static boolean localeReady = false;
    static {
        language = SuperBoostApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        TelephonyManager telephonyManager = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // When the system returns no telephony service, country stays null.
        if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry().toUpperCase();
            }
        }
    }


    public interface StoragePaths {
        /**
         * Only this entry is an absolute path under external storage. The entries below are
         * relative paths, for example dualspace/log.
         */
        String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dualspace";
        String logDir = "dualspace" + File.separator + "log";
        String crashDir = "dualspace" + File.separator + "crash";

        String apkDir = "dualspace" + File.separator + "apk";
    }
}
