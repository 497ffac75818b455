/*
 * Gives named, typed access to values kept through PrefUtils: five-star prompt state, launch
 * counters, first-run flags, ad timestamps, sources, intervals and on/off switches, share-prompt
 * limits, HTTP cache timing and a stored version marker. Each value has one fixed string key. Most
 * getters supply a default that applies until the matching setter or recorder has written that
 * key. A setter and its getter must use the same literal, or the getter keeps returning its
 * default. The dialog-showing flag is the one value held in a static field instead of PrefUtils.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.util.pref.PrefUtils;

import java.util.HashMap;

public final class AppPrefs {
    /**
     * Held only in memory, so it starts false in every new process and is never written through
     * PrefUtils.
     */
    private static boolean dialogShowing = false;

    /**
     * RecommendMapSaver passes RecommendAppCache's deleted-package map here. RecommendAppCache
     * reads it back only once, in its constructor, through getLocalDelRecommendApps.
     */
    public static void setLocalDelRecommendApps(HashMap map) {
        PrefUtils.put("local_del_recommend_apps", map);
    }

    /**
     * RecommendAppCache treats a null result as an empty map.
     */
    public static HashMap getLocalDelRecommendApps() {
        return PrefUtils.getMap("local_del_recommend_apps");
    }

    public static void setFiveStarIntervalDay(int days) {
        int interval;
        // Zero or negative input is stored as 1, so a stored interval is at least one day. For
        // example, -3 and 0 both become 1, while 5 stays 5.
        if (days <= 0)
            interval = 1;
        else
            interval = days;
        PrefUtils.put("key_five_star_interval_day", interval);
    }

    public static int getFiveStarIntervalDay() {
        // Returns 7 until setFiveStarIntervalDay has stored a value. Any value stored through that
        // setter is at least 1.
        return PrefUtils.getInt("key_five_star_interval_day", 7);
    }

    public static void markFiveStarSubmitted() {
        // Nothing in this class writes false to this key, so once set, isFiveStarSubmitted stays
        // true.
        PrefUtils.put("key_five_start_sumbit", true);
    }

    public static boolean isFiveStarSubmitted() {
        return PrefUtils.getBoolean("key_five_start_sumbit", false);
    }

    public static void setVipNotAd(boolean flag)
    {
        PrefUtils.put("key_is_vip_not_ad", flag);
    }

    public static boolean isVipNotAd()
    {
        return PrefUtils.getBoolean("key_is_vip_not_ad", false);
    }

    public static void recordFiveStarShowTime() {
        // Stores wall-clock milliseconds since the epoch, so subtracting it from
        // System.currentTimeMillis gives the elapsed time. Changing the device clock shifts that
        // difference.
        PrefUtils.put("key_last_show_five_star_time", System.currentTimeMillis());
    }

    public static long getLastFiveStarShowTime() {
        return PrefUtils.getLong("key_last_show_five_star_time");
    }

    public static void incrementEnterAppCount() {
        // Caps the launch count at 10. A stored 9 becomes 10, and a stored 10 becomes 11 and is
        // cut back to 10, so this path never stores more than 10.
        int count = PrefUtils.getInt("key_enter_app_count", 0) + 1;
        if (count > 10)
            count = 10;
        PrefUtils.put("key_enter_app_count", count);
        // This second counter has no cap. After 25 calls it reads 25, while the capped count reads
        // 10.
        PrefUtils.put("key_enter_app_count_share", PrefUtils.getInt("key_enter_app_count_share", 0) + 1);
    }

    public static int getEnterAppCount() {
        return PrefUtils.getInt("key_enter_app_count", 0);
    }

    public static void recordLastPopUpdateTime() {
        PrefUtils.put("key_last_pop_update_time", System.currentTimeMillis());
    }

    public static long getLastPopUpdateTime() {
        return PrefUtils.getLong("key_last_pop_update_time");
    }

    public static void markFirstOpenGuideShown() {
        PrefUtils.put("key_first_open_show_guide", true);
    }

    public static boolean isFirstOpenShowGuide() {
        return PrefUtils.getBoolean("key_first_open_show_guide", false);
    }

    /**
     * RecommendAppCache calls this after it first cuts its recommended list to eight entries. Once
     * this is true, later builds keep the full list.
     */
    public static void markFirstOpenAddFlagShown() {
        PrefUtils.put("key_first_open_show_add_flag", true);
    }

    public static boolean isFirstOpenShowAddFlag() {
        return PrefUtils.getBoolean("key_first_open_show_add_flag", false);
    }

    public static void setDialogShowing(boolean showing)
    {
        AppPrefs.dialogShowing = showing;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Each placement has its own timestamp key. The stored value is whatever the caller passes,
     * unlike the record methods, which take the current time themselves.
     */
    public static void setMainInsertAdTime(long dTime) {
        PrefUtils.put("key_main_insert_ad_time", dTime);
    }

    public static long getMainInsertAdTime() {
        return PrefUtils.getLong("key_main_insert_ad_time");
    }

    public static void setResumeInsertAdTime(long dTime) {
        PrefUtils.put("key_resume_insert_ad_time", dTime);
    }

    public static long getResumeInsertAdTime() {
        return PrefUtils.getLong("key_resume_insert_ad_time");
    }

    public static void setVappSplashInsertAdTime(long dTime) {
        PrefUtils.put("key_vapp_splash_insert_ad_time", dTime);
    }

    public static long getVappSplashInsertAdTime() {
        return PrefUtils.getLong("key_vapp_splash_insert_ad_time");
    }

    public static void setBgScreenOnInsertAdTime(long dTime) {
        PrefUtils.put("key_bg_screen_on_insert_ad_time", dTime);
    }

    public static long getBgScreenOnInsertAdTime() {
        return PrefUtils.getLong("key_bg_screen_on_insert_ad_time");
    }

    public static void setShortcutInsertAdTime(long dTime) {
        PrefUtils.put("key_shortcut_insert_ad_time", dTime);
    }

    public static long getShortcutInsertAdTime() {
        return PrefUtils.getLong("key_shortcut_insert_ad_time");
    }

    public static void setMainInsertAdSource(int source) {
        PrefUtils.put("key_main_insertad_source", source);
    }

    /**
     * This getter, the other insert-ad source getters and getMainBannerSource all return 2 until a
     * source is stored.
     */
    public static int getMainInsertAdSource() {
        return PrefUtils.getInt("key_main_insertad_source", 2);
    }

    public static void setResumeInsertAdSource(int source) {
        PrefUtils.put("key_resume_insertad_source", source);
    }

    public static int getResumeInsertAdSource() {
        return PrefUtils.getInt("key_resume_insertad_source", 2);
    }

    public static void setShortcutInsertAdSource(int source) {
        PrefUtils.put("key_shortcut_insertad_source", source);
    }

    public static int getShortcutInsertAdSource() {
        return PrefUtils.getInt("key_shortcut_insertad_source", 2);
    }

    public static void setVappSplashInsertAdSource(int source) {
        PrefUtils.put("key_vapp_splash_insertad_source", source);
    }

    public static int getVappSplashInsertAdSource() {
        return PrefUtils.getInt("key_vapp_splash_insertad_source", 2);
    }

    public static void setBgScreenOnInsertAdSource(int source) {
        PrefUtils.put("key_bg_screen_on_insertad_source", source);
    }

    public static int getBgScreenOnInsertAdSource() {
        return PrefUtils.getInt("key_bg_screen_on_insertad_source", 2);
    }

    public static void setMainInsertAdInterval(int interval) {
        PrefUtils.put("key_main_insertad_interval", interval);
    }

    /**
     * The interval getters take the default from the caller. Two callers passing different
     * defaults can therefore see different values until an interval is stored.
     */
    public static int getMainInsertAdInterval(int defaultValue) {
        return PrefUtils.getInt("key_main_insertad_interval", defaultValue);
    }

    public static void setResumeInsertAdInterval(int interval) {
        PrefUtils.put("key_resume_insertad_interval", interval);
    }

    public static int getResumeInsertAdInterval(int defaultValue) {
        return PrefUtils.getInt("key_resume_insertad_interval", defaultValue);
    }

    public static void setShortcutInsertAdInterval(int interval) {
        PrefUtils.put("key_shortcut_insertad_interval", interval);
    }

    public static int getShortcutInsertAdInterval(int defaultValue) {
        return PrefUtils.getInt("key_shortcut_insertad_interval", defaultValue);
    }

    public static void setVappSplashInsertAdInterval(int interval) {
        PrefUtils.put("key_vapp_splash_insertad_interval", interval);
    }

    public static int getVappSplashInsertAdInterval(int defaultValue) {
        return PrefUtils.getInt("key_vapp_splash_insertad_interval", defaultValue);
    }

    public static void setBgScreenOnInsertAdInterval(int interval) {
        PrefUtils.put("key_bg_screen_on_insertad_interval", interval);
    }

    public static int getBgScreenOnInsertAdInterval(int defaultValue) {
        return PrefUtils.getInt("key_bg_screen_on_insertad_interval", defaultValue);
    }

    public static void setMainBannerSource(int source) {
        PrefUtils.put("key_main_banner_source", source);
    }

    public static int getMainBannerSource() {
        return PrefUtils.getInt("key_main_banner_source", 2);
    }

    public static void setMainInsertAdEnabled(boolean flag) {
        PrefUtils.put("key_main_insertad_enable", flag);
    }

    public static boolean isMainInsertAdEnabled() {
        return PrefUtils.getBoolean("key_main_insertad_enable", true);
    }

    public static void setResumeInsertAdEnabled(boolean flag) {
        PrefUtils.put("key_resume_insertad_enable", flag);
    }

    public static boolean isResumeInsertAdEnabled() {
        return PrefUtils.getBoolean("key_resume_insertad_enable", true);
    }

    public static void setVappSplashInsertAdEnabled(boolean flag) {
        PrefUtils.put("key_vapp_splash_insertad_enable", flag);
    }

    public static boolean isVappSplashInsertAdEnabled() {
        return PrefUtils.getBoolean("key_vapp_splash_insertad_enable", true);
    }

    public static void setBgScreenOnInsertAdEnabled(boolean flag) {
        PrefUtils.put("key_bg_screen_on_insertad_enable", flag);
    }

    /**
     * Defaults to false, unlike the other enable flags. This placement stays off until true is
     * stored through setBgScreenOnInsertAdEnabled.
     */
    public static boolean isBgScreenOnInsertAdEnabled() {
        return PrefUtils.getBoolean("key_bg_screen_on_insertad_enable", false);
    }

    public static void setShortcutInsertAdEnabled(boolean flag) {
        PrefUtils.put("key_shortcut_insertad_enable", flag);
    }

    public static boolean isShortcutInsertAdEnabled() {
        return PrefUtils.getBoolean("key_shortcut_insertad_enable", true);
    }

    public static void setMainBannerEnabled(boolean flag) {
        PrefUtils.put("key_main_banner_enable", flag);
    }

    public static boolean isMainBannerEnabled() {
        return PrefUtils.getBoolean("key_main_banner_enable", true);
    }

    public static void setNewUserAdAvoidTime(int time) {
        PrefUtils.put("key_new_user_ad_avoid_time", time);
    }

    public static int getNewUserAdAvoidTime() {
        return PrefUtils.getInt("key_new_user_ad_avoid_time", 10);
    }

    public static void setBgInsertAvoidNewUserTime(int time) {
        PrefUtils.put("key_bg_insert_avoid_newuser_time", time);
    }

    public static int getBgInsertAvoidNewUserTime() {
        return PrefUtils.getInt("key_bg_insert_avoid_newuser_time", 1);
    }

    public static void setMainAdShowTag(int tag, Boolean ignoreLimit) {
        // Stores the tag only when ignoreLimit is true or the tag is at most 10; otherwise the old
        // tag stays. For example, tag 11 with false keeps the previous value, and tag 11 with true
        // stores 11. ignoreLimit is unboxed, so passing null throws NullPointerException.
        if (ignoreLimit || tag <= 10)
        {
            PrefUtils.put("key_main_ad_show_tag", tag);
        }
    }

    public static int getMainAdShowTag() {
        return PrefUtils.getInt("key_main_ad_show_tag", 0);
    }

    public static void setHttpReqCacheTime(int time) {
        PrefUtils.put("key_http_req_cache_time", time);
    }

    public static int getHttpReqCacheTime() {
        return PrefUtils.getInt("key_http_req_cache_time", 240);
    }

    public static void setLastHttpReqTime(long time) {
        PrefUtils.put("key_last_http_req_time", time);
    }

    public static long getLastHttpReqTime() {
        return PrefUtils.getLong("key_last_http_req_time");
    }

    public static void setInsertAdInterval(int interval) {
        PrefUtils.put("key_insert_ad_interval", interval);
    }

    public static int getInsertAdInterval() {
        return PrefUtils.getInt("key_insert_ad_interval", 0);
    }

    public static void setInsertAdTime(long dTime) {
        PrefUtils.put("key_insert_ad_time", dTime);
    }

    public static long getInsertAdTime() {
        return PrefUtils.getLong("key_insert_ad_time");
    }

    public static void incrementShortcutCleanAdShowCount() {
        int showCount = PrefUtils.getInt("key_shortcut_clean_ad_show_count", 0);
        // Adds one, but wraps to 0 at Integer.MAX_VALUE instead of overflowing to a negative
        // number. The three increment methods below use the same rule.
        PrefUtils.put("key_shortcut_clean_ad_show_count", showCount < Integer.MAX_VALUE ? showCount + 1 : 0);
    }

    public static int getShortcutCleanAdShowCount() {
        return PrefUtils.getInt("key_shortcut_clean_ad_show_count", 0);
    }

    public static void incrementShortcutInsertAdShowCount() {
        int showCount = PrefUtils.getInt("key_shortcut_insert_ad_show_count", 0);
        PrefUtils.put("key_shortcut_insert_ad_show_count", showCount < Integer.MAX_VALUE ? showCount + 1 : 0);
    }

    public static int getShortcutInsertAdShowCount() {
        return PrefUtils.getInt("key_shortcut_insert_ad_show_count", 0);
    }

    public static void incrementBannerCleanAdShowCount() {
        int showCount = PrefUtils.getInt("key_banner_clean_ad_show_count", 0);
        PrefUtils.put("key_banner_clean_ad_show_count", showCount < Integer.MAX_VALUE ? showCount + 1 : 0);
    }

    public static int getBannerCleanAdShowCount() {
        return PrefUtils.getInt("key_banner_clean_ad_show_count", 0);
    }

    public static void incrementMainBannerAdShowCount() {
        int showCount = PrefUtils.getInt("key_main_banner_ad_show_count", 0);
        PrefUtils.put("key_main_banner_ad_show_count", showCount < Integer.MAX_VALUE ? showCount + 1 : 0);
    }

    public static int getMainBannerAdShowCount() {
        return PrefUtils.getInt("key_main_banner_ad_show_count", 0);
    }

    public static void setShortcutCleanAdShowType(int showType) {
        PrefUtils.put("key_shortcut_clean_ad_show_type", showType);
    }

    public static int getShortcutCleanAdShowType() {
        // Returns -1 until a show type has been stored.
        return PrefUtils.getInt("key_shortcut_clean_ad_show_type", -1);
    }

    public static int getShareOpenIntervalTime() {
        return PrefUtils.getInt("key_share_open_interval_time", 3);
    }

    public static void setShareOpenIntervalTime(int time) {
        PrefUtils.put("key_share_open_interval_time", time);
    }

    public static int getShareOpenAppNum() {
        return PrefUtils.getInt("key_share_open_app_num", 20);
    }

    public static void setShareOpenAppNum(int num) {
        PrefUtils.put("key_share_open_app_num", num);
    }

    public static int getEnterAppCountShare() {
        // Reads the uncapped counter that incrementEnterAppCount raises on every call. That method
        // is the only writer of this key in this class.
        return PrefUtils.getInt("key_enter_app_count_share", 0);
    }

    public static void recordShareOpenTime() {
        PrefUtils.put("key_share_open_last_time", System.currentTimeMillis());
    }

    public static long getShareOpenLastTime() {
        return PrefUtils.getLong("key_share_open_last_time");
    }

    /**
     * Only markShareDialogShown writes this key, and it only writes true.
     */
    public static boolean isShareDialogShown() {
        return PrefUtils.getBoolean("key_share_dialog_show", false);
    }

    public static void markShareDialogShown() {
        PrefUtils.put("key_share_dialog_show", true);
    }

    public static boolean isAppVersionUpdated() {
        // True only after setAppVersionUpdated has written the exact literal compared here. Before
        // that, the default literal differs, so the result is false. The two literals in this
        // method and the setter must change together.
        return PrefUtils.getString("key_app_current_version", "1.3.9").equals("1.4.6");
    }

    public static void setAppVersionUpdated() {
        PrefUtils.put("key_app_current_version", "1.4.6");
    }
}
