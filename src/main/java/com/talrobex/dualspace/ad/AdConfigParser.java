/*
 * Reads a per-position ad rule cached as JSON in preferences under "ad_pos_" plus a name, which
 * RemoteAdConfigs.CleanAppDownloadCallback writes. It uses that rule to decide whether a banner
 * slot shows the clean-app promotion. getConfig starts from hardcoded defaults and overrides them
 * from the cache. shouldShowBanner combines the rule with two stored counters and advances one of
 * them each time it answers yes.
 */
package com.talrobex.dualspace.ad;

import android.text.TextUtils;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigParser {
    /**
     * Returns null when nothing is stored or the stored text is not valid JSON. A parse error is
     * only printed.
     */
    private static JSONObject readCachedJson(String key) {
        String config = PrefUtils.getString(key, null);
        JSONObject obj = null;
        if (config != null) {
            try {
                obj = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    static final class PosConfig {
        int interval;
        int showTotalCount;
        /**
         * Starts as true, so a position with no cached rule counts as open.
         */
        boolean isOpen = true;

        PosConfig(int interval, int showTotalCount) {
            this.interval = interval;
            this.showTotalCount = showTotalCount;
        }
    }

    public static PosConfig getConfig(String key) {
        // Keys other than shortcut and banner keep interval 0 and total 0. For example,
        // "ad_pos_push" with no cache yields a config that allows zero shows.
        int defaultInterval = 0;
        int defaultTotalCount = 0;
        if (TextUtils.equals(key, "ad_pos_shortcut")) {
            defaultInterval = 3;
            defaultTotalCount = 20;
        } else if (TextUtils.equals(key, "ad_pos_banner")) {
            defaultInterval = 1;
            defaultTotalCount = 20;
        }
        PosConfig config = new PosConfig(defaultInterval, defaultTotalCount);
        JSONObject obj = readCachedJson(key);
        // An empty cached object such as {} is treated like no cache, so the defaults stay.
        if (obj != null && obj.length() > 0) {
            config.isOpen = obj.optBoolean("is_open", true);
            config.interval = obj.optInt("interval", defaultInterval);
            // A negative cached interval such as -2 becomes 2. This keeps the divisor interval + 1
            // positive in shouldShowBanner.
            config.interval = Math.abs(config.interval);
            config.showTotalCount = obj.optInt("show_total_count", defaultTotalCount);
        }
        return config;
    }

    public static boolean shouldShowBanner() {
        PosConfig config = getConfig("ad_pos_banner");
        int totalShowCount = AppPrefs.getBannerCleanAdShowCount();
        int totalAdShowCount = AppPrefs.getMainBannerAdShowCount();
        // Only when the clean app is absent, within the total limit and on every (interval + 1)-th banner
        boolean canShow = !AppUtils.isAppInstalled("com.talrobex.superclean") && config.isOpen && totalShowCount < config.showTotalCount
                && totalAdShowCount % (config.interval + 1) == 0;
        // Only the clean-ad counter advances here. With the defaults interval 1 and total 20, main
        // banner counts 0, 2, 4 and so on pass, until 20 clean-ad shows have been made.
        if (canShow) {
            AppPrefs.incrementBannerCleanAdShowCount();
        }
        return canShow;
    }
}
