/*
 * Holds the ad package's shared static settings: a default interval, the ad format kinds, the
 * scene names that label each ad slot, and the ad ids per network. None of the fields are final,
 * so code anywhere may reassign them, and every later read sees the new value. The id fields start
 * as placeholder strings. The scene strings travel as the key of FB ad calls and come back in
 * FbAdListener events, where they decide which show time gets recorded.
 */
package com.talrobex.dualspace.ad;

public final class AdConfig {
    
    /**
     * Public and non-final. A change here applies to every reader of the field from then on.
     */
    public static int defaultInterval = 120;

    public enum AdFormat {
        BANNER, INSERT, NATIVE
    }

    /**
     * FbAdListener compares each event key with MAIN_INSERT, BACKGROUND_INSERT, RESUME_INSERT,
     * VAPP_SPLASH_INSERT and SHORTCUT_INSERT using equals. Changing one of these values therefore
     * changes which AdManager time is recorded for that scene.
     */
    public static final class Scene {
        public static String MAIN_BANNER = "ad_scene_main_banner";
        public static String MAIN_BANNER_NATIVE = "ad_scene_main_banner_native";
        public static String MAIN_INSERT = "ad_scene_main_insert";
        public static String RESUME_INSERT = "ad_scene_resume_insert";
        public static String VAPP_SPLASH_INSERT = "ad_scene_vapp_splash_insert";
        public static String VAPP_SPLASH_NATIVE = "ad_scene_vapp_splash_native";
        public static String SHORTCUT_INSERT = "ad_scene_shortcut_insert";
        /**
         * The field name and its value use different wording. This is the one scene for which
         * FbAdListener skips updating the shared insert-ad time.
         */
        public static String BACKGROUND_INSERT = "ad_scene_bg_screen_on_insert";
    }

    /**
     * Main, resume and background-screen-on inserts each have two extra fallback ids beside their
     * primary id.
     */
    public static final class AdmobAdIds {
        public static String admobAppId = "YOUR_ADMOB_APP_ID";
        public static String mainBanner = "YOUR_ADMOB_AD_UNIT_ID_1";
        public static String mainBannerNative = "YOUR_ADMOB_AD_UNIT_ID_2";
        public static String mainInsert = "YOUR_ADMOB_AD_UNIT_ID_3";
        public static String resumeInsert = "YOUR_ADMOB_AD_UNIT_ID_4";
        public static String vappSplashInsert = "YOUR_ADMOB_AD_UNIT_ID_5";
        public static String vappSplashNative = "YOUR_ADMOB_AD_UNIT_ID_6";
        public static String shortcutInsert = "YOUR_ADMOB_AD_UNIT_ID_7";
        public static String bgScreenOnInsert = "YOUR_ADMOB_AD_UNIT_ID_8";
        public static String mainInsertFallback = "YOUR_ADMOB_AD_UNIT_ID_9";
        public static String mainInsertFallback2 = "YOUR_ADMOB_AD_UNIT_ID_10";
        public static String resumeInsertFallback = "YOUR_ADMOB_AD_UNIT_ID_11";
        public static String resumeInsertFallback2 = "YOUR_ADMOB_AD_UNIT_ID_12";
        public static String bgScreenOnInsertFallback = "YOUR_ADMOB_AD_UNIT_ID_13";
        public static String bgScreenOnInsertFallback2 = "YOUR_ADMOB_AD_UNIT_ID_14";
        public static String admobUnit7 = "YOUR_ADMOB_AD_UNIT_ID_15";
        public static String admobUnit8 = "YOUR_ADMOB_AD_UNIT_ID_16";
        public static String admobUnit9 = "YOUR_ADMOB_AD_UNIT_ID_17";
        public static String admobUnit10 = "YOUR_ADMOB_AD_UNIT_ID_18";
    }

    /**
     * Same placeholder rule as the AdMob ids; AdManager sets them from the saved ids and preloads and
     * shows the Facebook inserts with them.
     */
    public static final class FbAdIds {
        public static String mainInsert = "YOUR_FB_PLACEMENT_ID_1";
        public static String resumeInsert = "YOUR_FB_PLACEMENT_ID_2";
        public static String vappSplashInsert = "YOUR_FB_PLACEMENT_ID_3";
        public static String shortcutInsert = "YOUR_FB_PLACEMENT_ID_4";
        public static String bgScreenOnInsert = "YOUR_FB_PLACEMENT_ID_5";
    }

    /**
     * Appnext has a main banner id but no native ids.
     */
    public static final class AppnextAdIds {
        public static String mainBanner = "YOUR_APPNEXT_PLACEMENT_ID_1";
        public static String mainInsert = "YOUR_APPNEXT_PLACEMENT_ID_2";
        public static String resumeInsert = "YOUR_APPNEXT_PLACEMENT_ID_3";
        public static String vappSplashInsert = "YOUR_APPNEXT_PLACEMENT_ID_4";
        public static String shortcutInsert = "YOUR_APPNEXT_PLACEMENT_ID_5";
        public static String bgScreenOnInsert = "YOUR_APPNEXT_PLACEMENT_ID_6";
    }
}
