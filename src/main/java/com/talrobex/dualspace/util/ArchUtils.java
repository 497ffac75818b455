package com.talrobex.dualspace.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.ContextUtils;
import com.talrobex.framework.utils.CryptoUtils;

import java.util.UUID;

public final class ArchUtils {
    /**
     * Cached after the first call, so the preferences are read at most once per process while the
     * id is set.
     */
    private static String mid;

    private ArchUtils() {
    }

    /**
     * True when the device's first ABI is an x86 one.
     */
    public static boolean isX86() {
        // ABIs are listed in order of preference, so only the preferred one is checked.
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    /**
     * A stable device id: the MD5 of ANDROID_ID (a random id where there is none), made once and
     * kept in the preferences.
     */
    public static synchronized String getMID() {
        // Memory first, then preferences, then a new id. Once stored, the same id comes back until
        // the app's data is cleared.
        if (TextUtils.isEmpty(mid)) {
            mid = PrefUtils.getString("sp_device_mid", null);
            if (TextUtils.isEmpty(mid)) {
                Context context = ContextUtils.getContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    // A random id is still kept in the preferences, so it stays stable like a real
                    // one.
                    androidId = UUID.randomUUID().toString();
                }
                mid = CryptoUtils.hash(androidId);
                PrefUtils.put("sp_device_mid", mid);
            }
        }
        return mid;
    }
}
