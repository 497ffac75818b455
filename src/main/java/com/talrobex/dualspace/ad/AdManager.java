/*
 * Decides when and from which ad network interstitial, banner and native ads are shown, and keeps
 * one AdUnit per ad unit ID so preloads and shows reuse the same object. init runs only in the
 * main process. It copies saved IDs from preferences into the static AdConfig fields, registers
 * screen and virtual-app broadcast receivers, starts Appnext and Admob, and preloads. Each insert
 * slot passes a chain of gates: new-user cooldown, shared insert interval, VIP flag, the slot's
 * switch and the slot's own interval. It then walks a waterfall chosen by the slot's source
 * preference: 1 goes through FbAdHelper with a callback, 3 tries Appnext first, and any other
 * value tries Admob IDs and then Appnext. The record methods write the last-show times that the
 * gates read, and setLaunchInfo decides which insert VappStateReceiver shows.
 */
package com.talrobex.dualspace.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.appnext.base.Appnext;
import com.google.android.gms.ads.MobileAds;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.ipc.VPackageManager;
import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.AppInstallTime;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.ui.activity.ShortCutInsertCleanRecommendActivity;
import com.talrobex.dualspace.util.ProcessUtils;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.vip.PiaManager;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.DisplayUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 广告管理器
 *
 * 广告来源: 1 = Facebook, 3 = Appnext, 其他 = Admob
 */
public class AdManager {
    /**
     * Lazily created single instance; it is volatile so the double-checked lock in getInstance
     * never hands out a reference to a half-built object.
     */
    private volatile static AdManager instance = null;
    public static boolean initialized = false;

    /**
     * Keyed by ad unit ID alone, so a second request for the same ID returns the first unit built,
     * even if it asks for a different format or platform.
     */
    private Map<String, AdUnit> adCache = new ConcurrentHashMap<>();

    /**
     * Package of the virtual app being launched, set by setLaunchInfo; VappStateReceiver clears it
     * after the next resume broadcast, so one launch yields at most one resume-triggered insert.
     */
    private String launchPkgName;
    /**
     * Launch origin read by VappStateReceiver: 1 selects the VAPP splash insert on resume and the
     * resume insert on finish; any other value selects the shortcut insert for both.
     */
    private int launchVappFrom = 0;

    // ============================================================
    // Singleton
    // ============================================================

    public static AdManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager();
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private AdManager() {}

    // ============================================================
    // Initialization
    // ============================================================

    /**
     * 初始化 Admob + Appnext + 广告代理（仅主进程）
     */
    public final void init(final Context context) {
        // Returns before any setup outside the main process, so receivers, SDK start-up and
        // preloads happen in one process only.
        if (!ProcessUtils.isMainProcess()) return;

        FbAdHelper fbHelper = FbAdHelper.getInstance();
        // Looks up the package through the virtual package manager, with flags 0 and user 0; pInfo
        // is null when it is not found.
        PackageInfo pInfo = VPackageManager.get().getPackageInfo(
                "com.talrobex.superclean", 0, 0);
        // Auto-load starts directly only when the package is installed in the virtual environment
        // and reports versionCode 0; in every other case AdProxyInstaller gets the helper and runs
        // off the calling thread.
        if (VirtualCore.get().isAppInstalled("com.talrobex.superclean")
                && pInfo != null && pInfo.versionCode == 0) {
            fbHelper.startAutoLoad();
        } else {
            AsyncUtils.runInBackground(new AdProxyInstaller(fbHelper));
        }

        // 从偏好读取所有广告ID
        ArrayList<String> list = new ArrayList<>();
        // Each key here must match a case in applyAdId to have any effect; a key added here
        // without a case is read and logged but ignored.
        list.add("ads_id_main_banner");
        list.add("ads_id_main_insert");
        list.add("ads_id_app");
        list.add("ads_id_resume_insert");
        list.add("ads_id_background_insert");
        list.add("ads_id_vapp_splash_insert");
        list.add("ads_id_shortcut_exit");
        list.add("ads_id_main_insert_fb");
        list.add("ads_id_vapp_splash_insert_fb");
        list.add("ads_id_resume_insert_fb");
        list.add("ads_id_background_insert_fb");
        list.add("ads_id_shortcut_insert_fb");

        int i = 0;
        while (i < list.size()) {
            String adKey = list.get(i);
            // The empty default marks an unset key; applyAdId skips empty values, so the compiled
            // AdConfig defaults stay in force.
            String adVal = PrefUtils.getString(adKey, "");
            // This loop must run before MobileAds.initialize below, because the ads_id_app key can
            // replace the Admob app ID that is read there.
            applyAdId(adKey, adVal);
            AppLogger.debug("AdManager", "key=" + adKey + " value=" + adVal);
            i++;
        }

        // 注册后台亮屏插屏广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts can only be received by a receiver registered at runtime,
        // so this one is registered on the application object rather than declared statically.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        SuperBoostApplication.getInstance().registerReceiver(new BgInsertAdReceiver(), filter);

        // 初始化 Appnext
        Appnext.init(context);

        // 初始化 Admob
        String admobAppId = AdConfig.AdmobAdIds.admobAppId;
        // Reads admobAppId only after the preference loop, so a saved ads_id_app value takes the
        // place of the default.
        MobileAds.initialize(context, admobAppId);

        // 预加载商业化广告（瀑布流）
        getInstance().preloadAds(context);

        // 注册VAPP状态接收器
        IntentFilter vappFilter = new IntentFilter();
        // These action strings must match the ones VappStateReceiver compares against, or its
        // branches never run.
        vappFilter.addAction("com.elrozo.virtual.RESUME_ACTIVITY");
        vappFilter.addAction("com.elrozo.virtual.FINISH_ACTIVITY");
        // Unlike the screen receiver, this one is registered on the context passed in.
        context.registerReceiver(new VappStateReceiver(), vappFilter);
    }

    // ============================================================
    // 内部
    // ============================================================

    private synchronized AdUnit getOrCreateAd(String adUnitId, AdConfig.AdFormat format,
                                                  int platform, String scene) {
        // The method is synchronized so the get-then-put below is atomic and two threads asking
        // for a new ID cannot each build and cache a separate unit.
        AdUnit ad = adCache.get(adUnitId);
        if (ad == null) {
            // Platform 3 builds an AppnextAd; any other value builds an AdmobAdUnit, which covers
            // the 2 that callers pass. Source 1 is never routed here, because it goes through
            // FbAdHelper.
            switch (platform) {
                case 3:
                    ad = new AppnextAd(format, adUnitId, scene);
                    break;
                default:
                    ad = new AdmobAdUnit(format, adUnitId, scene);
                    break;
            }
            // Cached for the life of the manager; nothing in this class removes entries, so an ID
            // changed later through saveAdId builds a new unit and leaves the old one in the map.
            adCache.put(adUnitId, ad);
        }
        return ad;
    }

    // ============================================================
    // 插屏广告
    // ============================================================

    /**
     * 检查是否可以显示主页插屏广告（新用户保护、频率控制）
     */
    public static boolean isInsertAdDue() {
        // Every condition must hold: no dialog showing, the shared insert interval passed, not
        // VIP, past the new-user cooldown, the main switch on, and the main slot's own interval
        // reached. For example, with an interval of 30 and a last show 29 minutes ago the result
        // is false. defaultInterval is the fallback when no interval is stored.
        boolean canShow = !AppPrefs.isDialogShowing()
                && isIntervalElapsed()
                && !PiaManager.getInstance().vip
                && !isInCooldown()
                && AppPrefs.isMainInsertAdEnabled()
                && System.currentTimeMillis() - AppPrefs.getMainInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getMainInsertAdInterval(AdConfig.defaultInterval));
        return canShow;
    }

    /**
     * 主界面启动时是否预加载插屏广告（主页插屏到期时）
     */
    public static boolean shouldPreload() {
        // Uses the same gate as onMainResume, so a main insert is preloaded exactly when it would
        // be shown.
        return isInsertAdDue();
    }

    /**
     * 主界面回到前台：主页插屏到期时显示
     */
    public final void onMainResume(Context context) {
        // This only shows the ad; the main slot's timestamp changes only through
        // recordMainInsertTime.
        if (isInsertAdDue()) {
            showMainInsert(context);
        }
    }

    /**
     * 检查是否可以显示后台亮屏插屏（非VIP、非新用户、频率OK）
     */
    public static boolean shouldShowCleanRecommend() {
        // New-user protection here counts days from install (getNewUserAdAvoidTime), while
        // isInCooldown counts minutes. The VIP, switch and interval checks follow the same pattern
        // as the other slots, using the background screen-on settings.
        if (System.currentTimeMillis() - AppInstallTime.getInstallTime()
                >= TimeUnit.DAYS.toMillis(AppPrefs.getNewUserAdAvoidTime())
                && !PiaManager.getInstance().vip
                && AppPrefs.isBgScreenOnInsertAdEnabled()
                && System.currentTimeMillis() - AppPrefs.getBgScreenOnInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getBgScreenOnInsertAdInterval(AdConfig.defaultInterval))) {
            // If the package is installed, the result is true only when its info cannot be read or
            // its versionCode is below 8. For example, 7 gives true and 8 gives false. If it is
            // not installed, the result is true.
            if (AppUtils.isAppInstalled("com.talrobex.superclean")) {
                PackageInfo versionInfo = null;
                try {
                    versionInfo = SuperBoostApplication.getAppContext().getPackageManager().getPackageInfo(
                            "com.talrobex.superclean", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A NameNotFoundException leaves versionInfo null, which counts as showable.
                return versionInfo == null || versionInfo.versionCode < 8;
            }
            return true;
        }
        return false;
    }

    /**
     * 新用户保护：安装后N分钟内不显示广告
     */
    public static boolean isInCooldown() {
        // Measured in minutes since install time. For example, an install 10 minutes ago with an
        // avoid time of 30 gives true and blocks ads. With an avoid time of 0 the result is false
        // unless the clock is earlier than the install time.
        return System.currentTimeMillis() - AppInstallTime.getInstallTime()
                < TimeUnit.MINUTES.toMillis(AppPrefs.getBgInsertAvoidNewUserTime());
    }

    /**
     * 检查是否超过插屏广告频率间隔
     */
    private static boolean isIntervalElapsed() {
        // The comparison is strict and uses one timestamp shared by all insert slots, so an insert
        // shown anywhere delays every slot that checks this. Nothing in this class writes that
        // timestamp.
        return System.currentTimeMillis() - AppPrefs.getInsertAdTime()
                > TimeUnit.MINUTES.toMillis(AppPrefs.getInsertAdInterval());
    }

    // ============================================================
    // Banner 广告
    // ============================================================

    /**
     * 获取 Banner 广告（根据配置的平台源）
     */
    public final AdUnit getBannerAd() {
        AdUnit ad;
        // Source 3 picks the Appnext banner; every other value, including 1, falls through to the
        // Admob banner.
        int source = AppPrefs.getMainBannerSource();
        switch (source) {
            case 3:
                ad = getOrCreateAd(AdConfig.AppnextAdIds.mainBanner,
                        AdConfig.AdFormat.BANNER, 3, AdConfig.Scene.MAIN_BANNER);
                break;
            default:
                ad = getOrCreateAd(AdConfig.AdmobAdIds.mainBanner,
                        AdConfig.AdFormat.BANNER, 2, AdConfig.Scene.MAIN_BANNER);
                break;
        }
        return ad;
    }

    // ============================================================
    // 瀑布流插屏广告
    // ============================================================

    /**
     * 显示主页插屏广告（瀑布流: Admob 备用 → Admob 备用2 → Admob → Appnext）
     */
    public final void showMainInsert(Context context) {
        // The waterfall named in the Javadoc describes only the default branch; sources 1 and 3
        // follow the shorter paths below.
        int source = AppPrefs.getMainInsertAdSource();
        switch (source) {
            case 1:
                // Source 1 shows nothing synchronously; MainInsertCheck receives the manager and
                // context, so any show happens from the preload callback.
                FbAdHelper.getInstance().preLoad(
                        AdConfig.FbAdIds.mainInsert,
                        AdConfig.Scene.MAIN_INSERT,
                        new MainInsertCheck(this, context));
                break;
            case 3:
                AdUnit appnextAd = getOrCreateAd(AdConfig.AppnextAdIds.mainInsert,
                        AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.MAIN_INSERT);
                // showInterstitial returns false when the unit cannot show. In that case the
                // primary Admob ID is tried once, and if it also fails nothing more is attempted.
                if (!appnextAd.showInterstitial(context)) {
                    AdUnit backup = getOrCreateAd(AdConfig.AdmobAdIds.mainInsert,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.MAIN_INSERT);
                    if (!backup.showInterstitial(context)) {

                    }
                }
                break;
            default:
                // The default order is Admob fallback, Admob fallback2, Admob primary, then
                // Appnext; each step runs only when the previous call returned false.
                AdUnit mainInsert = getOrCreateAd(AdConfig.AdmobAdIds.mainInsertFallback,
                        AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.MAIN_INSERT);
                if (!mainInsert.showInterstitial(context)) {
                    AdUnit fallback2 = getOrCreateAd(AdConfig.AdmobAdIds.mainInsertFallback2,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.MAIN_INSERT);
                    if (!fallback2.showInterstitial(context)) {
                        AdUnit admob = getOrCreateAd(AdConfig.AdmobAdIds.mainInsert,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.MAIN_INSERT);
                        if (!admob.showInterstitial(context)) {
                            AdUnit appnextFallback = getOrCreateAd(AdConfig.AppnextAdIds.mainInsert,
                                    AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.MAIN_INSERT);
                            appnextFallback.showInterstitial(context);
                        }
                    }
                }
                break;
        }
        // The counter rises on every call, whichever branch ran and whether or not any ad actually
        // appeared.
        AppPrefs.setMainAdShowTag(AppPrefs.getMainAdShowTag() + 1, false);
    }

    /**
     * 显示回到前台时的插屏广告
     */
    public final boolean showResumeInsert(Context context) {
        getInstance();
        boolean shouldShow = false;
        // This is the same gate as the main slot minus the dialog check, using the resume slot's
        // switch, timestamp and interval.
        if (!isInCooldown()
                && isIntervalElapsed()
                && !PiaManager.getInstance().vip
                && AppPrefs.isResumeInsertAdEnabled()
                && System.currentTimeMillis() - AppPrefs.getResumeInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getResumeInsertAdInterval(AdConfig.defaultInterval))) {
            shouldShow = true;
        }

        if (shouldShow) {
            int source = AppPrefs.getResumeInsertAdSource();
            switch (source) {
                // As with the main slot, source 1 defers the show to ResumeInsertCheck once the
                // helper's preload reports back.
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.resumeInsert,
                            AdConfig.Scene.RESUME_INSERT,
                            new ResumeInsertCheck(this, context));
                    break;
                case 3:
                    AdUnit appnextAd = getOrCreateAd(AdConfig.AppnextAdIds.resumeInsert,
                            AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.RESUME_INSERT);
                    if (!appnextAd.showInterstitial(context)) {
                        AdUnit backup = getOrCreateAd(AdConfig.AdmobAdIds.resumeInsert,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.RESUME_INSERT);
                        if (!backup.showInterstitial(context)) {

                        }
                    }
                    break;
                default:
                    // The default waterfall is resume fallback, resume fallback2, resume primary,
                    // then Appnext, matching the three IDs preloadAds prepares for this slot.
                    AdUnit resumeInsert = getOrCreateAd(AdConfig.AdmobAdIds.resumeInsertFallback,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.RESUME_INSERT);
                    if (!resumeInsert.showInterstitial(context)) {
                        AdUnit fallback2 = getOrCreateAd(AdConfig.AdmobAdIds.resumeInsertFallback2,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.RESUME_INSERT);
                        if (!fallback2.showInterstitial(context)) {
                            AdUnit admob = getOrCreateAd(AdConfig.AdmobAdIds.resumeInsert,
                                    AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.RESUME_INSERT);
                            if (!admob.showInterstitial(context)) {
                                AdUnit appnextFallback = getOrCreateAd(AdConfig.AppnextAdIds.resumeInsert,
                                        AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.RESUME_INSERT);
                                appnextFallback.showInterstitial(context);
                            }
                        }
                    }
                    break;
            }
        }
        // The result tells whether the gate passed, not whether an ad was displayed; with source 1
        // the show may happen later or not at all.
        return shouldShow;
    }

    /**
     * 显示VAPP启动时的插屏广告
     */
    public final void showVappSplashInsert(Context context) {
        getInstance();
        boolean shouldShow = false;
        // This is the same gate pattern as the resume slot, applied to the VAPP splash settings.
        if (!isInCooldown()
                && isIntervalElapsed()
                && !PiaManager.getInstance().vip
                && AppPrefs.isVappSplashInsertAdEnabled()
                && System.currentTimeMillis() - AppPrefs.getVappSplashInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getVappSplashInsertAdInterval(AdConfig.defaultInterval))) {
            shouldShow = true;
        }

        if (shouldShow) {
            int source = AppPrefs.getVappSplashInsertAdSource();
            switch (source) {
                case 1:
                    // VappSplashInsertCheck receives the manager and context and handles the
                    // outcome of the helper's preload.
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.vappSplashInsert,
                            AdConfig.Scene.VAPP_SPLASH_INSERT,
                            new VappSplashInsertCheck(this, context));
                    break;
                case 3:
                    AdUnit appnextAd = getOrCreateAd(AdConfig.AppnextAdIds.vappSplashInsert,
                            AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.VAPP_SPLASH_INSERT);
                    if (!appnextAd.showInterstitial(context)) {
                        AdUnit backup = getOrCreateAd(AdConfig.AdmobAdIds.vappSplashInsert,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.VAPP_SPLASH_INSERT);
                        if (!backup.showInterstitial(context)) {

                        }
                    }
                    break;
                default:
                    // The default path has no fallback IDs, only the primary Admob ID and then
                    // Appnext, which matches preloadAds preparing only the primary ID for this
                    // slot.
                    AdUnit vappInsert = getOrCreateAd(AdConfig.AdmobAdIds.vappSplashInsert,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.VAPP_SPLASH_INSERT);
                    if (!vappInsert.showInterstitial(context)) {
                        AdUnit appnextFallback = getOrCreateAd(AdConfig.AppnextAdIds.vappSplashInsert,
                                AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.VAPP_SPLASH_INSERT);
                        appnextFallback.showInterstitial(context);
                    }
                    break;
            }
        }
    }

    /**
     * 显示后台亮屏插屏广告
     */
    public final void showBackgroundInsert(Context context) {
        // This method applies no gate of its own, unlike the resume, VAPP and shortcut methods;
        // shouldShowCleanRecommend holds the matching checks for this slot.
        int source = AppPrefs.getBgScreenOnInsertAdSource();
        switch (source) {
            case 1:
                FbAdHelper.getInstance().preLoad(
                        AdConfig.FbAdIds.bgScreenOnInsert,
                        AdConfig.Scene.BACKGROUND_INSERT,
                        new BackgroundInsertCheck(this, context));
                break;
            case 3:
                AdUnit appnextAd = getOrCreateAd(AdConfig.AppnextAdIds.bgScreenOnInsert,
                        AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.BACKGROUND_INSERT);
                if (!appnextAd.showInterstitial(context)) {
                    AdUnit backup = getOrCreateAd(AdConfig.AdmobAdIds.bgScreenOnInsert,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.BACKGROUND_INSERT);
                    if (!backup.showInterstitial(context)) {

                    }
                }
                break;
            default:
                // The default order is fallback, fallback2, primary, then Appnext, which are the
                // same three Admob IDs that preloadBackgroundInsert prepares.
                AdUnit bgInsert = getOrCreateAd(AdConfig.AdmobAdIds.bgScreenOnInsertFallback,
                        AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.BACKGROUND_INSERT);
                if (!bgInsert.showInterstitial(context)) {
                    AdUnit fallback2 = getOrCreateAd(AdConfig.AdmobAdIds.bgScreenOnInsertFallback2,
                            AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.BACKGROUND_INSERT);
                    if (!fallback2.showInterstitial(context)) {
                        AdUnit admob = getOrCreateAd(AdConfig.AdmobAdIds.bgScreenOnInsert,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.BACKGROUND_INSERT);
                        if (!admob.showInterstitial(context)) {
                            AdUnit appnextFallback = getOrCreateAd(AdConfig.AppnextAdIds.bgScreenOnInsert,
                                    AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.BACKGROUND_INSERT);
                            appnextFallback.showInterstitial(context);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示快捷方式插屏广告
     */
    public final void showShortcutInsert(Context context, boolean fromResume) {
        // fromResume is true when called from VappStateReceiver on a resume broadcast, and it is
        // only logged and forwarded to the recommend activity.
        AppLogger.debug("AdManager", "showShortcutInsertAd" + "  isResume " + fromResume);
        boolean shouldShow = false;
        getInstance();
        if (!isInCooldown()
                && isIntervalElapsed()
                && !PiaManager.getInstance().vip
                && AppPrefs.isShortcutInsertAdEnabled()
                && System.currentTimeMillis() - AppPrefs.getShortcutInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getShortcutInsertAdInterval(AdConfig.defaultInterval))) {
            shouldShow = true;
        }

        if (shouldShow) {
            // The show count is incremented before it is read into showTag below, so the modulo
            // test counts this call.
            AppPrefs.incrementShortcutInsertAdShowCount();
            boolean cleanRecommend = false;
            // The config for the ad_pos_shortcut key supplies isOpen, showTotalCount and interval;
            // the logging below dereferences it without a null check.
            AdConfigParser.PosConfig recommendConfig = AdConfigParser.getConfig("ad_pos_shortcut");
            int recommendCount = AppPrefs.getShortcutCleanAdShowCount();
            int showTag = AppPrefs.getShortcutInsertAdShowCount();
            // 推荐清理
            AppLogger.debug("CleanRecommendHelper", "ByShortcut recommend count:" + recommendCount + " total count:" + recommendConfig.showTotalCount);
            // The recommend screen replaces the ad when the package is not installed, the config
            // is open, the recommend count is under its total, and showTag is a multiple of
            // interval+1. For example, with interval 2, tags 3, 6 and 9 recommend and the rest
            // show an ad; with interval 0 every call recommends.
            if (!AppUtils.isAppInstalled("com.talrobex.superclean")
                    && recommendConfig.isOpen
                    && recommendCount < recommendConfig.showTotalCount
                    && showTag % (recommendConfig.interval + 1) == 0) {
                cleanRecommend = true;
            }
            // The recommend count read above is not incremented here, so its limit depends on code
            // outside this method.
            if (cleanRecommend) {
                AppLogger.debug("AdManager", "shortcut recommend show at is resume:" + fromResume);
                ShortCutInsertCleanRecommendActivity.start(context, fromResume);
            } else {

                int source = AppPrefs.getShortcutInsertAdSource();
                switch (source) {
                    case 1:
                        FbAdHelper.getInstance().preLoad(
                                AdConfig.FbAdIds.shortcutInsert,
                                AdConfig.Scene.SHORTCUT_INSERT,
                                new ShortcutInsertCheck(this, context));
                        break;
                    case 3:
                        AdUnit appnextAd = getOrCreateAd(AdConfig.AppnextAdIds.shortcutInsert,
                                AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.SHORTCUT_INSERT);
                        if (!appnextAd.showInterstitial(context)) {
                            AdUnit backup = getOrCreateAd(AdConfig.AdmobAdIds.shortcutInsert,
                                    AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.SHORTCUT_INSERT);
                            if (!backup.showInterstitial(context)) {

                            }
                        }
                        break;
                    default:
                        // The default shortcut path tries only the primary Admob ID and then
                        // Appnext.
                        AdUnit shortcutInsert = getOrCreateAd(AdConfig.AdmobAdIds.shortcutInsert,
                                AdConfig.AdFormat.INSERT, 2, AdConfig.Scene.SHORTCUT_INSERT);
                        if (!shortcutInsert.showInterstitial(context)) {
                            AdUnit appnextFallback = getOrCreateAd(AdConfig.AppnextAdIds.shortcutInsert,
                                    AdConfig.AdFormat.INSERT, 3, AdConfig.Scene.SHORTCUT_INSERT);
                            appnextFallback.showInterstitial(context);
                        }
                        break;
                }
            }
        }
    }

    // ============================================================
    // 推荐清理广告条
    // ============================================================

    public final void showRecommendBanner(final Context context, @NonNull ViewGroup bannerContainer, int yOffset) {
        // The statistic is sent on every call, including calls where the banner already exists and
        // nothing new is inflated.
        StatisticsManager.getInstance().send("RECOMMEND_CLEAN", "recommend_clean_banner_show", false);
        bannerContainer.setVisibility(View.VISIBLE);
        // The banner is inflated only into an empty container, so repeated calls just make the
        // existing one visible again.
        if (bannerContainer.getChildCount() <= 0) {
            // The height runs from 15dp above yOffset to the bottom of the default display. For
            // example, with a 1920px display, yOffset 600 and 15dp = 45px, topOffset is 555 and
            // height is 1365.
            int topOffset = yOffset - DisplayUtils.dpToPx(context, 15.0f);
            int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - topOffset;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            // attachToRoot is false so that the FrameLayout params built above are the ones
            // applied when addView runs.
            View banner = LayoutInflater.from(context).inflate(R.layout.layout_banner_easyclean_recommend, bannerContainer, false);
            ImageView bg = (ImageView) banner.findViewById(R.id.iv_bg);
            Drawable bgDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.main_banner_easy_clean, null);
            // From KitKat on, an auto-mirrored drawable flips itself in right-to-left layouts, so
            // the view is not rotated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (bgDrawable != null) {
                    bgDrawable.setAutoMirrored(true);
                }
                bg.setImageDrawable(bgDrawable);
            } else {
                bg.setImageDrawable(bgDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // getLayoutDirectionFromLocale needs API 17, so older devices get no mirroring.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        // A 180-degree Y rotation mirrors the image horizontally for right-to-left
                        // locales.
                        bg.setRotationY(180.0f);
                    } else {
                        bg.setRotationY(0.0f);
                    }
                }
            }

            // BannerClickListener receives the manager and context and handles the tap.
            banner.setOnClickListener(new BannerClickListener(this, context));
            bannerContainer.addView(banner, params);
        }
    }

    // ============================================================
    // 原生广告
    // ============================================================

    /**
     * 显示原生广告
     */
    public final void showNativeAd(Context context, View view, AdListener listener) {
        AppPrefs.getMainBannerSource();
        // The native ad always uses the Admob unit with the mainBannerNative ID, whatever banner
        // source is configured; this is the same cached unit that preloadAds prepares.
        getOrCreateAd(AdConfig.AdmobAdIds.mainBannerNative,
                AdConfig.AdFormat.NATIVE, 2, AdConfig.Scene.MAIN_BANNER_NATIVE)
                .showNative(context, view, listener);
    }

    // ============================================================
    // 记录广告展示时间
    // ============================================================

    public static void recordMainInsertTime() {
        // Stores the current time as the main slot's last show; isInsertAdDue measures the slot
        // interval from it.
        AppPrefs.setMainInsertAdTime(System.currentTimeMillis());
    }

    public static void recordResumeInsertTime() {
        // This is the timestamp showResumeInsert compares against its interval.
        AppPrefs.setResumeInsertAdTime(System.currentTimeMillis());
    }

    public static void recordVappSplashTime() {
        // This is the timestamp showVappSplashInsert compares against its interval.
        AppPrefs.setVappSplashInsertAdTime(System.currentTimeMillis());
    }

    public static void recordBackgroundInsertTime() {
        // This is read by both shouldShowCleanRecommend and the 60-minute early window in
        // preloadBackgroundInsert.
        AppPrefs.setBgScreenOnInsertAdTime(System.currentTimeMillis());
    }

    public static void recordShortcutTime() {
        // This is the timestamp showShortcutInsert compares against its interval.
        AppPrefs.setShortcutInsertAdTime(System.currentTimeMillis());
    }

    // ============================================================
    // 预加载
    // ============================================================

    /**
     * 预加载所有广告位
     */
    public final void preloadAds(Context context) {
        // The cooldown and VIP returns skip every slot, while the main-insert switch only skips
        // the main block; the resume, VAPP and banner blocks below run either way.
        if (isInCooldown()) {
            return;
        } else if (PiaManager.getInstance().vip.booleanValue()) {
            return;
        } else if (AppPrefs.isMainInsertAdEnabled()) {
            // Source 1 preloads through the helper with MainInsertPreload, 3 preloads Appnext, and
            // any other value preloads the three Admob IDs.
            int source = AppPrefs.getMainInsertAdSource();
            switch (source) {
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.mainInsert,
                            AdConfig.Scene.MAIN_INSERT,
                            new MainInsertPreload(this, context));
                    break;
                case 3:
                    preloadAppnextInsert(context, AdConfig.AppnextAdIds.mainInsert, AdConfig.Scene.MAIN_INSERT, true);
                    break;
                default:
                    // The primary ID is passed true and the two fallbacks false; building all
                    // three here puts them in adCache for showMainInsert's waterfall to reuse.
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.mainInsert, AdConfig.Scene.MAIN_INSERT, true);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.mainInsertFallback, AdConfig.Scene.MAIN_INSERT, false);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.mainInsertFallback2, AdConfig.Scene.MAIN_INSERT, false);
                    break;
            }
        }
        // Same branching as the main slot, using the resume source and resume IDs.
        if (AppPrefs.isResumeInsertAdEnabled()) {
            int source = AppPrefs.getResumeInsertAdSource();
            switch (source) {
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.resumeInsert,
                            AdConfig.Scene.RESUME_INSERT,
                            new ResumeInsertPreload(this, context));
                    break;
                case 3:
                    preloadAppnextInsert(context, AdConfig.AppnextAdIds.resumeInsert, AdConfig.Scene.RESUME_INSERT, true);
                    break;
                default:
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.resumeInsert, AdConfig.Scene.RESUME_INSERT, true);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.resumeInsertFallback, AdConfig.Scene.RESUME_INSERT, false);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.resumeInsertFallback2, AdConfig.Scene.RESUME_INSERT, false);
                    break;
            }
        }
        // Same branching for the VAPP splash slot.
        if (AppPrefs.isVappSplashInsertAdEnabled()) {
            int source = AppPrefs.getVappSplashInsertAdSource();
            switch (source) {
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.vappSplashInsert,
                            AdConfig.Scene.VAPP_SPLASH_INSERT,
                            new VappSplashInsertPreload(this, context));
                    break;
                case 3:
                    preloadAppnextInsert(context, AdConfig.AppnextAdIds.vappSplashInsert, AdConfig.Scene.VAPP_SPLASH_INSERT, true);
                    break;
                default:
                    // Only the primary VAPP splash ID is prepared, matching the two-step default
                    // path in showVappSplashInsert.
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.vappSplashInsert, AdConfig.Scene.VAPP_SPLASH_INSERT, true);
                    break;
            }
        }

        // This uses the same ID, format and scene as showNativeAd, so the native unit preloaded
        // here is the one shown later.
        if (AppPrefs.isMainBannerEnabled()) {
            getOrCreateAd(AdConfig.AdmobAdIds.mainBannerNative, AdConfig.AdFormat.NATIVE, 2, AdConfig.Scene.MAIN_BANNER_NATIVE).preloadNative(context);
        }
    }

    /**
     * 预加载 Appnext 插屏广告
     */
    public final void preloadAppnextInsert(Context context, String adUnitId, String scene, boolean isRequest) {
        // This only preloads. It creates or reuses the Appnext unit for this ID.
        getOrCreateAd(adUnitId, AdConfig.AdFormat.INSERT, 3, scene).preloadInterstitial(context, isRequest);
    }

    /**
     * 预加载 Admob 插屏广告
     */
    public final void preloadAdmobInsert(Context context, String adUnitId, String scene, boolean isRequest) {
        // Passes platform 2, so the first call for an ID builds an AdmobAdUnit and later calls
        // reuse it.
        getOrCreateAd(adUnitId, AdConfig.AdFormat.INSERT, 2, scene).preloadInterstitial(context, isRequest);
    }

    /**
     * 预加载快捷方式退出广告
     */
    public final void preloadShortcutExitAd(Context context) {
        // The empty branches act as early exits: cooldown or VIP means nothing is preloaded.
        if (isInCooldown()) {
        } else if (PiaManager.getInstance().vip.booleanValue()) {
        } else if (AppPrefs.isShortcutInsertAdEnabled()) {
            // Source 1 hands a ShortcutInsertPreload to the helper, 3 preloads Appnext, and any
            // other value preloads the primary Admob ID.
            int source = AppPrefs.getShortcutInsertAdSource();
            switch (source) {
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.shortcutInsert,
                            AdConfig.Scene.SHORTCUT_INSERT,
                            new ShortcutInsertPreload(this, context));
                    break;
                case 3:
                    preloadAppnextInsert(context, AdConfig.AppnextAdIds.shortcutInsert, AdConfig.Scene.SHORTCUT_INSERT, true);
                    break;
                default:
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.shortcutInsert, AdConfig.Scene.SHORTCUT_INSERT, true);
                    break;
            }
        }
    }

    /**
     * 预加载后台亮屏插屏广告（提前60分钟）
     */
    public final void preloadBackgroundInsert(Context context) {

        // Preloading starts 60 minutes before the background interval runs out. For example, with
        // an interval of 240 and a last show 200 minutes ago, 200 is at least 180, so the ads
        // preload. An interval under 60 gives a negative threshold that any elapsed time passes.
        // The empty branches skip preloading for new users (counted in days), VIPs, or a disabled
        // switch.
        if (System.currentTimeMillis() - AppInstallTime.getInstallTime()
                < TimeUnit.DAYS.toMillis(AppPrefs.getNewUserAdAvoidTime())) {
        } else if (PiaManager.getInstance().vip.booleanValue()) {
        } else if (!AppPrefs.isBgScreenOnInsertAdEnabled()) {
        } else if (System.currentTimeMillis() - AppPrefs.getBgScreenOnInsertAdTime()
                >= TimeUnit.MINUTES.toMillis(
                        AppPrefs.getBgScreenOnInsertAdInterval(AdConfig.defaultInterval))
                - TimeUnit.MINUTES.toMillis(60L)) {
            // The source value chooses the same three paths as the other preload methods.
            int adPlatform = AppPrefs.getBgScreenOnInsertAdSource();
            switch (adPlatform) {
                case 1:
                    FbAdHelper.getInstance().preLoad(
                            AdConfig.FbAdIds.bgScreenOnInsert,
                            AdConfig.Scene.BACKGROUND_INSERT,
                            new BackgroundInsertPreload(this, context));
                    break;
                case 3:
                    preloadAppnextInsert(context, AdConfig.AppnextAdIds.bgScreenOnInsert, AdConfig.Scene.BACKGROUND_INSERT, true);
                    break;
                default:
                    // The primary ID and both fallbacks are preloaded, matching the default
                    // waterfall in showBackgroundInsert.
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.bgScreenOnInsert, AdConfig.Scene.BACKGROUND_INSERT, true);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.bgScreenOnInsertFallback, AdConfig.Scene.BACKGROUND_INSERT, false);
                    preloadAdmobInsert(context, AdConfig.AdmobAdIds.bgScreenOnInsertFallback2, AdConfig.Scene.BACKGROUND_INSERT, false);
                    break;
            }
        }
    }

    // ============================================================
    // 工具方法
    // ============================================================

    /**
     * 将广告场景映射到 Appnext placement ID
     */
    public static String getPlacementId(String scene) {
        // Returns null for a null scene or any unlisted scene; native scenes have no Appnext
        // placement.
        if (scene == null) return null;
        if (scene.equals(AdConfig.Scene.MAIN_BANNER)) return AdConfig.AppnextAdIds.mainBanner;
        if (scene.equals(AdConfig.Scene.MAIN_INSERT)) return AdConfig.AppnextAdIds.mainInsert;
        if (scene.equals(AdConfig.Scene.RESUME_INSERT)) return AdConfig.AppnextAdIds.resumeInsert;
        if (scene.equals(AdConfig.Scene.VAPP_SPLASH_INSERT)) return AdConfig.AppnextAdIds.vappSplashInsert;
        if (scene.equals(AdConfig.Scene.BACKGROUND_INSERT)) return AdConfig.AppnextAdIds.bgScreenOnInsert;
        if (scene.equals(AdConfig.Scene.SHORTCUT_INSERT)) return AdConfig.AppnextAdIds.shortcutInsert;
        return null;
    }

    /**
     * 将广告场景映射到 Admob ad unit ID
     */
    public static String getAdUnitIdForType(String scene) {
        // This covers the native scenes as well; fallback IDs are never returned, so callers get
        // only the primary Admob ID for each scene.
        if (scene == null) return null;
        if (scene.equals(AdConfig.Scene.MAIN_BANNER)) return AdConfig.AdmobAdIds.mainBanner;
        if (scene.equals(AdConfig.Scene.MAIN_INSERT)) return AdConfig.AdmobAdIds.mainInsert;
        if (scene.equals(AdConfig.Scene.RESUME_INSERT)) return AdConfig.AdmobAdIds.resumeInsert;
        if (scene.equals(AdConfig.Scene.VAPP_SPLASH_INSERT)) return AdConfig.AdmobAdIds.vappSplashInsert;
        if (scene.equals(AdConfig.Scene.VAPP_SPLASH_NATIVE)) return AdConfig.AdmobAdIds.vappSplashNative;
        if (scene.equals(AdConfig.Scene.BACKGROUND_INSERT)) return AdConfig.AdmobAdIds.bgScreenOnInsert;
        if (scene.equals(AdConfig.Scene.MAIN_BANNER_NATIVE)) return AdConfig.AdmobAdIds.mainBannerNative;
        if (scene.equals(AdConfig.Scene.SHORTCUT_INSERT)) return AdConfig.AdmobAdIds.shortcutInsert;
        return null;
    }

    /**
     * 设置启动信息（供 VAPP 广播回调使用）
     */
    public final void setLaunchInfo(String packageName, int vappFrom) {
        // Read later by VappStateReceiver; only launchPkgName is cleared after a resume broadcast,
        // and launchVappFrom keeps its value until the next call.
        this.launchPkgName = packageName;
        this.launchVappFrom = vappFrom;
    }

    // ============================================================
    // 广告ID配置
    // ============================================================

    /**
     * 保存广告ID到 preferences
     */
    public static void saveAdId(String key, String value) {
        // Persisting first means the next init reapplies the value; units already cached under the
        // old ID stay in adCache.
        PrefUtils.put(key, value);
        applyAdId(key, value);
    }

    /**
     * 应用广告ID到静态配置类
     */
    private static void applyAdId(String key, String value) {
        // Null or empty values leave the current field unchanged, so saving an empty value does
        // not clear a live ID.
        if (TextUtils.isEmpty(value)) return;
        switch (key) {
            // This key sets mainBannerNative, which showNativeAd uses, not the mainBanner ID that
            // getBannerAd reads.
            case "ads_id_main_banner":
                AdConfig.AdmobAdIds.mainBannerNative = value;
                break;
            case "ads_id_main_insert":
                AdConfig.AdmobAdIds.mainInsert = value;
                break;
            // The app ID only matters if it is applied before MobileAds.initialize runs in init.
            case "ads_id_app":
                AdConfig.AdmobAdIds.admobAppId = value;
                break;
            case "ads_id_resume_insert":
                AdConfig.AdmobAdIds.resumeInsert = value;
                break;
            case "ads_id_background_insert":
                AdConfig.AdmobAdIds.bgScreenOnInsert = value;
                break;
            case "ads_id_vapp_splash_insert":
                AdConfig.AdmobAdIds.vappSplashInsert = value;
                break;
            case "ads_id_shortcut_exit":
                AdConfig.AdmobAdIds.shortcutInsert = value;
                break;
            case "ads_id_main_insert_fb":
                AdConfig.FbAdIds.mainInsert = value;
                break;
            case "ads_id_vapp_splash_insert_fb":
                AdConfig.FbAdIds.vappSplashInsert = value;
                break;
            case "ads_id_resume_insert_fb":
                AdConfig.FbAdIds.resumeInsert = value;
                break;
            case "ads_id_background_insert_fb":
                AdConfig.FbAdIds.bgScreenOnInsert = value;
                break;
            case "ads_id_shortcut_insert_fb":
                AdConfig.FbAdIds.shortcutInsert = value;
                break;
            // Unknown keys are ignored without error.
            default:
                break;
        }
    }

    /**
     * VAPP 状态广播接收器
     */
    public class VappStateReceiver extends BroadcastReceiver {
        /**
         * This is an inner class so it can read and clear launchPkgName and read launchVappFrom on
         * the enclosing manager.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("AdManager", "onReceive intent " + intent + " process: " + android.os.Process.myPid() + " mLaunchVappFrom " + launchVappFrom);

            // getAction is dereferenced directly, so a broadcast without an action would throw
            // here.
            if (intent.getAction().equals("com.elrozo.virtual.RESUME_ACTIVITY")) {
                String resumedPkg = intent.getStringExtra("resume_activity_pkg_name");
                // Only a resume of the package set by setLaunchInfo triggers an insert; a null
                // extra or a different package shows nothing.
                if (resumedPkg != null && resumedPkg.equals(launchPkgName)) {
                    if (launchVappFrom == 1) {
                        AdManager.this.showVappSplashInsert(SuperBoostApplication.getAppContext());
                    } else {
                        AdManager.this.showShortcutInsert(SuperBoostApplication.getAppContext(), true);
                    }
                }
                // Cleared on every resume broadcast, matched or not, so any resume ends the
                // pending launch.
                launchPkgName = null;
            }

            // Finish does not check the package or clear the launch info, so every finish
            // broadcast schedules a delayed insert based on the last origin.
            if (intent.getAction().equals("com.elrozo.virtual.FINISH_ACTIVITY")) {
                if (launchVappFrom == 1) {
                    // this here is the receiver, not the manager. Origin 1 waits 300 ms and other
                    // origins wait 500 ms before their task runs.
                    AsyncUtils.postDelayed(new ResumeInsertTask(this), 300L);
                } else {
                    AsyncUtils.postDelayed(new ShortcutInsertTask(this), 500L);
                }
            }
        }
    }

    /**
     * 广告加载回调接口
     */
    public interface AdCallback {
        /**
         * A single completion callback with no result or error argument.
         */
        void onDone();
    }

    /**
     * 广告展示监听接口
     */
    public interface AdListener {
        /**
         * The listener given to showNativeAd is passed unchanged to the unit's showNative.
         */
        void onAdShown();
        void onAdClosed();
    }
}
