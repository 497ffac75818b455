package com.talrobex.dualspace.ad;

/**
 * Static ad settings: scene keys, per-network unit ids and the default interval.
 */
public final class AdConfig {
    
    /**
     * Mutable static, so any code can overwrite it at runtime.
     */
    public static int defaultInterval = 120;

    public enum AdFormat {
        BANNER, INSERT, NATIVE
    }

    /**
     * Scene keys travel with the FB show and preload calls, and come back to FbAdListener to pick
     * which show time to record.
     */
    public static final class AdScene {
        /**
         * These are mutable statics compared by equals(), so changing one changes matching
         * everywhere it is read.
         */
        public static String mainBanner = "ad_scene_main_banner";
        public static String mainBannerNative = "ad_scene_main_banner_native";
        public static String mainInsert = "ad_scene_main_insert";
        public static String resumeInsert = "ad_scene_resume_insert";
        public static String vappSplashInsert = "ad_scene_vapp_splash_insert";
        public static String vappSplashNative = "ad_scene_vapp_splash_native";
        public static String shortcutInsert = "ad_scene_shortcut_insert";
        public static String bgScreenOnInsert = "ad_scene_bg_screen_on_insert";
    }

    /**
     * Placeholder values; every id here must be replaced with a real unit id before ads can load.
     */
    public static final class AdmobAdIds {
        public static String admobAppId = "YOUR_ADMOB_APP_ID";
        public static String admobBannerUnit = "YOUR_ADMOB_AD_UNIT_ID_1";
        public static String admobBannerNativeUnit = "YOUR_ADMOB_AD_UNIT_ID_2";
        public static String admobMainInsertUnit = "YOUR_ADMOB_AD_UNIT_ID_3";
        public static String admobResumeInsertUnit = "YOUR_ADMOB_AD_UNIT_ID_4";
        public static String admobSplashInsertUnit = "YOUR_ADMOB_AD_UNIT_ID_5";
        public static String admobSplashNativeUnit = "YOUR_ADMOB_AD_UNIT_ID_6";
        public static String admobShortcutInsertUnit = "YOUR_ADMOB_AD_UNIT_ID_7";
        public static String admobBgInsertUnit = "YOUR_ADMOB_AD_UNIT_ID_8";
        public static String admobUnit1 = "YOUR_ADMOB_AD_UNIT_ID_9";
        public static String admobUnit2 = "YOUR_ADMOB_AD_UNIT_ID_10";
        public static String admobUnit3 = "YOUR_ADMOB_AD_UNIT_ID_11";
        public static String admobUnit4 = "YOUR_ADMOB_AD_UNIT_ID_12";
        public static String admobUnit5 = "YOUR_ADMOB_AD_UNIT_ID_13";
        public static String admobUnit6 = "YOUR_ADMOB_AD_UNIT_ID_14";
        public static String admobUnit7 = "YOUR_ADMOB_AD_UNIT_ID_15";
        public static String admobUnit8 = "YOUR_ADMOB_AD_UNIT_ID_16";
        public static String admobUnit9 = "YOUR_ADMOB_AD_UNIT_ID_17";
        public static String admobUnit10 = "YOUR_ADMOB_AD_UNIT_ID_18";
    }

    /**
     * Same placeholder rule as the AdMob ids; nothing in these files reads them.
     */
    public static final class FbAdIds {
        public static String fbPlacement1 = "YOUR_FB_PLACEMENT_ID_1";
        public static String fbPlacement2 = "YOUR_FB_PLACEMENT_ID_2";
        public static String fbPlacement3 = "YOUR_FB_PLACEMENT_ID_3";
        public static String fbPlacement4 = "YOUR_FB_PLACEMENT_ID_4";
        public static String fbPlacement5 = "YOUR_FB_PLACEMENT_ID_5";
    }

    /**
     * Same placeholder rule; these ids are only filled in here, not checked.
     */
    public static final class AppnextAdIds {
        public static String appnextPlacement1 = "YOUR_APPNEXT_PLACEMENT_ID_1";
        public static String appnextPlacement2 = "YOUR_APPNEXT_PLACEMENT_ID_2";
        public static String appnextPlacement3 = "YOUR_APPNEXT_PLACEMENT_ID_3";
        public static String appnextPlacement4 = "YOUR_APPNEXT_PLACEMENT_ID_4";
        public static String appnextPlacement5 = "YOUR_APPNEXT_PLACEMENT_ID_5";
        public static String appnextPlacement6 = "YOUR_APPNEXT_PLACEMENT_ID_6";
    }
}
