/*
 * Launcher screen of the app: a paged, draggable grid of apps in a virtual space, fed by
 * AppDataManager, with ad, VIP and prompt dialogs around it. onCreate binds the views and wires
 * the pager adapter to DragGridCallback and the item click listener. Unless launched from a
 * shortcut, it also picks the startup dialogs; in every case it then registers for list updates
 * and loads data in the background if needed. onResume refreshes ads and the share prompt. For a
 * shortcut intent it launches the target through handleAppClick, which chooses download,
 * update-then-launch or direct launch under one shared open-tips overlay.
 */
package com.talrobex.dualspace;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.banners.BannerView;
import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.ad.AdConfigParser;
import com.talrobex.dualspace.ad.AdManager;
import com.talrobex.dualspace.ad.AdUnit;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.BaseActivity;
import com.talrobex.dualspace.vip.BuyVipDialog;
import com.talrobex.dualspace.vip.PiaManager;
import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.dualspace.adapter.AutoViewPager;
import com.talrobex.dualspace.dualspace.adapter.LauncherPagerAdapter;
import com.talrobex.dualspace.dualspace.custom.DragLayout;
import com.talrobex.dualspace.dualspace.custom.LoadingDialog;
import com.talrobex.dualspace.dualspace.custom.PageIndicaor;
import com.talrobex.dualspace.dualspace.custom.PagerIndicatorConfig;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.virtual.VirtualManager;
import com.talrobex.dualspace.report.ReportManager;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.preload.ScreenshotHolder;
import com.talrobex.dualspace.share.GuideDialog;
import com.talrobex.dualspace.share.ShareManager;
import com.talrobex.dualspace.ui.DragGridView;
import com.talrobex.dualspace.ui.FiveStarDialog;
import com.talrobex.dualspace.ui.PromptDialog;
import com.talrobex.dualspace.ui.ShareDialog;
import com.talrobex.dualspace.update.UpdateManager;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with PiaManager and AppDataManager, which call back into the overrides below.
 */
public class MainActivity extends BaseActivity implements PiaManager.PiaCallback, AppDataManager.LauncherDataListener {

    /**
     * Views bound once in onCreate. They are package-private, so DragGridCallback and the other
     * listeners in this package read and change them directly.
     */
    AutoViewPager viewPager;
    LauncherPagerAdapter launcherAdapter;
    PageIndicaor pageIndicator;
    FiveStarDialog fiveStarDialog;
    LoadingDialog loadingDialog;
    PromptDialog promptDialog;
    PromptDialog firstRunDialog;
    View deleteArea;
    ImageView deleteIcon;
    ImageView shortcutIcon;
    View openTipsLayout;
    View mainContent;
    ImageView circleIcon;
    TextView openTipsText;
    FrameLayout nativeBannerDrag;
    FrameLayout cleanAdBanner;
    ImageView noAdIcon;
    ImageView moreDotsView;
    DragLayout dragLayout;
    BannerView appnextBanner;
    FrameLayout nativeArrowContainer;
    ImageView nativeAdArrow;
    FrameLayout nativeBannerContainer;
    ImageView loadingIcon;
    View addFlagTopGuide;
    View addFlagBottomGuide;
    View addFlagTips;

    /**
     * Set when onResume starts an app from a shortcut intent, and cleared on each resume that is
     * not during a download.
     */
    boolean launching = false;
    /**
     * True once onCreate has shown the first-run dialog, which makes it skip the update prompt.
     */
    private boolean firstRunShown;
    /**
     * Set by the download branch of handleAppClick. While it is true, onResume leaves the tips
     * overlay, the ads and the share prompt alone.
     */
    boolean downloading;
    int[] topGuideLocation = new int[2];
    int[] bottomGuideLocation = new int[2];

    /**
     * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required. The source tag goes in the main_from extra.
     */
    public static void startFromSource(String from) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("main_from", from);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    /**
     * Points the caller's intent at this activity and keeps its extras. setFlags replaces any
     * flags it already had with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startWithIntent(Intent intent, String from) {
        intent.setClass(SuperBoostApplication.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("main_from", from);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so it applies to the
        // inflated views.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        pageIndicator = (PageIndicaor) findViewById(R.id.indicator);
        dragLayout = (DragLayout) findViewById(R.id.frame_root);
        viewPager = (AutoViewPager) findViewById(R.id.view_pager);
        moreDotsView = (ImageView) findViewById(R.id.dots_more);
        noAdIcon = (ImageView) findViewById(R.id.iv_not_ad);
        deleteArea = findViewById(R.id.rl_del_view);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        shortcutIcon = (ImageView) findViewById(R.id.iv_shortcut);
        openTipsLayout = findViewById(R.id.ll_open_tips);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        openTipsText = (TextView) findViewById(R.id.tv_open_tips);
        mainContent = findViewById(R.id.ll_main_content);
        addFlagTopGuide = findViewById(R.id.iv_addflag_guide_top);
        addFlagBottomGuide = findViewById(R.id.rl_addflag_guide_bottom);
        addFlagTips = findViewById(R.id.rl_add_flag_guide_tips);
        appnextBanner = (BannerView) findViewById(R.id.appnext_banner);
        nativeBannerContainer = (FrameLayout) findViewById(R.id.fl_native_banner_container);
        nativeAdArrow = (ImageView) findViewById(R.id.iv_main_native_ad_arrow);
        nativeArrowContainer = (FrameLayout) findViewById(R.id.fl_native_arrow_container);
        nativeBannerDrag = (FrameLayout) findViewById(R.id.fl_native_banner_drag);
        cleanAdBanner = (FrameLayout) findViewById(R.id.fl_clean_ad_banner);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);

        // A wallpaper that is already loaded is applied at once; otherwise LoadScreenshotTask runs
        // in the background with this activity.
        if (ScreenshotHolder.getInstance().loaded) {
            AppLogger.debug("SuperBoostApplication", "getWallpaper ok");
            Bitmap wallpaper = ScreenshotHolder.getInstance().getWallpaper();
            if (wallpaper != null) {
                setWallpaperBackground(wallpaper);
            }
        } else {
            AppLogger.debug("SuperBoostApplication", "getWallpaper not ok");
            AsyncUtils.runInBackground(new LoadScreenshotTask(this));
        }

        // dragListener and itemClickListener are field initializers, which run in the constructor,
        // so both are already set here.
        launcherAdapter = new LauncherPagerAdapter(this);
        launcherAdapter.setDragListener(dragListener);
        launcherAdapter.setItemClickListener(itemClickListener);
        viewPager.setAdapter(launcherAdapter);

        pageIndicator.builder().setIndicatorClass(PagerIndicatorConfig.class).bindViewPager(viewPager);

        moreDotsView.setOnClickListener(new ShareClickListener(this));

        // This activity is passed as the PiaCallback for billing results.
        PiaManager.getInstance().setupBilling(this);

        // The icon stays hidden until onPriceLoaded reveals it, and the click handler is attached
        // only for non-VIP users.
        noAdIcon.setVisibility(View.GONE);
        if (!PiaManager.getInstance().vip) {
            noAdIcon.setOnClickListener(new NoAdsIconClickListener(this));
        }

        // A shortcut launch skips every startup dialog and the ad preload, and onResume handles
        // that launch instead.
        if (!getIntent().getBooleanExtra("from_shortcut", false)) {

            // When this preference is false, the guide is marked shown before the dialog opens, so
            // it appears once however this launch ends.
            if (!AppPrefs.isFirstOpenShowGuide()) {

                AppPrefs.markFirstOpenGuideShown();
                // The grid content stays hidden while a startup dialog covers the screen.
                mainContent.setVisibility(View.GONE);

                // Created once and reused; the isShowing check stops a second show.
                if (firstRunDialog == null) {
                    firstRunDialog = new PromptDialog(this, 1);
                    firstRunDialog.setConfirmListener(new DialogDismissClickListener(this));
                    firstRunDialog.setOnKeyListener(new BackKeyResetListener(this));
                }

                if (!firstRunDialog.isShowing()) {
                    firstRunDialog.show();
                }
                firstRunShown = true;
                AppPrefs.setDialogShowing(true);
            }

            // The update prompt is skipped if the first-run dialog was shown in this call.
            if (!firstRunShown && UpdateManager.getInstance().isUpdateNeeded()) {

                mainContent.setVisibility(View.GONE);

                if (promptDialog == null) {
                    promptDialog = new PromptDialog(this, 0);
                    promptDialog.setCancelListener(new UpdateCancelClickListener(this));
                    promptDialog.setConfirmListener(new UpdateConfirmClickListener(this));
                    promptDialog.setOnKeyListener(new BackKeyShowListener(this));
                }

                if (!promptDialog.isShowing()) {
                    promptDialog.show();
                }
                StatisticsManager.getInstance().send("update_dlg", "show", false);
                AppPrefs.recordLastPopUpdateTime();
                // Marks a dialog as up; onDestroy sets the flag back to false.
                AppPrefs.setDialogShowing(true);
            }

            boolean showRateDialog = false;
            // The rating dialog needs at least 10 app entries and the configured interval to have
            // passed since the last show. It also needs the VIP-no-ads flag off, the Play Store
            // package installed and no earlier rating. A 3-day interval is 259,200,000 ms, so a
            // show 2 days ago blocks it. It does not check whether another startup dialog is up.
            if (AppPrefs.getEnterAppCount() >= 10) {
                long lastShowTime = AppPrefs.getLastFiveStarShowTime();

                int intervalDays = AppPrefs.getFiveStarIntervalDay();
                long delay = TimeUnit.DAYS.toMillis(intervalDays);
                long now = System.currentTimeMillis();
                if (now - lastShowTime >= delay) {
                    if (!AppPrefs.isVipNotAd() && AppUtils.isAppInstalled("com.android.vending") && !AppPrefs.isFiveStarSubmitted()) {
                        showRateDialog = true;
                    }
                }
            }
            if (showRateDialog) {

                AppPrefs.setDialogShowing(true);
                fiveStarDialog = new FiveStarDialog(this);
                fiveStarDialog.setOnRateListener(new RatingClickListener(this));
                StatisticsManager.getInstance().send("five_star_praise", "five_star_praise_show", false);
                // The show time is saved before showing, which starts the next interval.
                AppPrefs.recordFiveStarShowTime();
                fiveStarDialog.show();
            }

            showShareDialogIfNeeded();

            AdManager.getInstance();
            if (AdManager.shouldPreload()) {
                AdManager.getInstance().preloadAds(this);
            }
        }
        // Global layout listeners fire on every layout pass of mainContent's tree until they are
        // removed.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        ModuleUploader.getInstance().fetchModule(new AppDataManager.LauncherDataEvent());
        // Registered before the launchLoaded check, so a background load that finishes in between
        // still reaches onListUpdated.
        AppDataManager.getInstance().setListener(this);

        // If the data is already loaded it is shown at once. Otherwise a spinner runs and the data
        // loads off the UI thread, which reports back through onListUpdated.
        if (AppDataManager.getInstance().launchLoaded) {
            onListUpdated(AppDataManager.getInstance().getLaunchApps());
        } else {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.loading);
            loadingIcon.startAnimation(createRotateAnimation());
            AsyncUtils.runInBackground(new LoadAppsTask(this));
        }
        ReportManager.reportAppOpen(getIntent());
    }

    /**
     * Puts the bitmap behind the whole content frame. setBackground needs API 16; older releases
     * use the deprecated setBackgroundDrawable.
     */
    void setWallpaperBackground(Bitmap bmp) {
        View mainLayout = findViewById(android.R.id.content);
        if (mainLayout != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(new BitmapDrawable(getResources(), bmp));
            } else {
                mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
            }
        }
    }

    /**
     * vipEntrance is the price text from onPriceLoaded and is still null if that has not run yet.
     */
    final void showVipDialog() {
        AppPrefs.setDialogShowing(true);
        BuyVipDialog dialog = new BuyVipDialog(this);
        dialog.setBuyClickListener(new VipBuyClickListener(this, dialog));
        dialog.setPrice(vipEntrance);
        StatisticsManager.getInstance().send("vip_no_ads", "vip_view_show", false);
        dialog.show();
    }

    private void showShareDialogIfNeeded() {
        // Skipped while the add-flag guide is on screen; ShareManager decides the rest.
        if ((guideDialog == null || !guideDialog.isShowing()) && ShareManager.shouldShowShareDialog()) {
            AppPrefs.setDialogShowing(true);
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, new InviteFriendsListener(this));
            }
            if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
            // The open time is recorded whenever the conditions pass, even if the dialog was
            // already showing.
            AppPrefs.recordShareOpenTime();
            StatisticsManager.getInstance().send("SHARE", "share_dialog_show", false);
        }
    }

    final void showAddFlagGuide() {
        if (guideDialog == null) {
            guideDialog = new GuideDialog(this);
        }
        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }
    }

    /**
     * Returns a new animation on each call: one full turn a second about the view's centre,
     * repeating forever at constant speed. It is static so DragGridCallback can use it too.
     */
    static Animation createRotateAnimation() {
        Animation rotateAnim =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        return rotateAnim;
    }

    private GuideDialog guideDialog = null;
    private ShareDialog shareDialog = null;

    /**
     * 尝试显示广告
     */
    final void tryShowAd() {
        if (adPosition != 0) {
            AdManager.getInstance();
            if (!AdManager.isInCooldown()) {
                if (!PiaManager.getInstance().vip && !AppPrefs.isVipNotAd() && AppPrefs.isMainBannerEnabled()) {
                    AppPrefs.incrementMainBannerAdShowCount();
                    if (!showCleanAdBanner()) {
                        currentAd = AdManager.getInstance().getBannerAd();
                        if (currentAd != null) {
                            // Type 2 is a native ad placed in nativeBannerContainer, with a drag
                            // listener set on dragLayout. Type 3 goes into the Appnext banner. Any
                            // other type shows nothing.
                            switch (currentAd.getType()) {
                                case 2:

                                    dragLayout.setDragListener(new DragLayoutListener(this));

                                    AdManager.getInstance().showNativeAd(MainActivity.this, nativeBannerContainer, new AdFlowListener(this));

                                    break;
                                case 3:
                                    currentAd.showBanner(appnextBanner);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除广告
     *
     * @return 清除广告是否展示成功
     */
    final boolean showCleanAdBanner() {
        // On success the other two banner slots are hidden, so only the recommend banner, which is
        // given adPosition, is visible.
        if (AdConfigParser.shouldShowBanner()) {
            appnextBanner.setVisibility(View.INVISIBLE);
            nativeBannerDrag.setVisibility(View.GONE);
            AdManager.getInstance().showRecommendBanner(this, cleanAdBanner, adPosition);
            return true;
        } else {
            cleanAdBanner.setVisibility(View.GONE);
            return false;
        }
    }

    private AdUnit currentAd;
    /**
     * While this is zero, tryShowAd does nothing.
     */
    int adPosition;

    /**
     *  隐藏所有广告
     */
    final void hideAdViews() {
        // INVISIBLE keeps the Appnext banner's layout space, while GONE collapses the other two.
        appnextBanner.setVisibility(View.INVISIBLE);
        nativeBannerDrag.setVisibility(View.GONE);
        cleanAdBanner.setVisibility(View.GONE);
    }

    final void postGuideTipsUpdate() {
        // Posting to addFlagTips defers GuideHighlightTask to a later turn of the UI thread's
        // message queue.
        addFlagTips.post(new GuideHighlightTask(this));
    }

    /**
     * Price text for the VIP dialog, set in onPriceLoaded.
     */
    private String vipEntrance;


    /**
     * Coming back from another screen re-reads the launch list, which may have changed in the
     * meantime.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (launcherAdapter != null) {
            onListUpdated(AppDataManager.getInstance().getLaunchApps());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs next, read the new from_shortcut
        // extra.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set here and cleared in onPause, so it follows whether this activity is resumed.
        AdManager.initialized = true;
        // While an app download is running, the open-tips and ads stay as they are, so a
        // resume does not hide progress.
        if (!downloading) {
            launching = false;
            hideOpenTips();

            appnextBanner.setVisibility(View.VISIBLE);
            nativeBannerDrag.setVisibility(View.VISIBLE);
            // 尝试显示广告
            tryShowAd();
            // 尝试显示分享提示
            showShareDialogIfNeeded();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // getPackageInfo throws when the package is unknown to the host package manager, and
            // the catch still clears the flag.
            try {
                boolean fromShortcut = intent.getBooleanExtra("from_shortcut", false);
                if (fromShortcut) {
                    Intent launchIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (launchIntent != null) {
                        if (VirtualCore.get().isAppInstalled(launchIntent.getPackage())) {
                            PackageInfo info = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(launchIntent.getPackage(), 0);
                            // launching is set and the ads hidden before handleAppClick shows its
                            // tip.
                            launching = true;
                            hideAdViews();
                            handleAppClick(new AppItem(info.packageName, true));
                        }
                    }
                    // The flag is cleared after handling, and below when the lookup fails, so later
                    // resumes do not launch the same app again.
                    intent.putExtra("from_shortcut", false);
                }
            } catch (Exception e) {
                intent.putExtra("from_shortcut", false);
                e.printStackTrace();
            }
        }
        AdManager.getInstance().onMainResume(this);
        // The x86 warning is shown on every resume.
        if (ArchUtils.isX86()) {
            Toast.makeText(this, R.string.x86_unsupport, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        AdManager.initialized = false;
        // The recommend map is saved and the apps sorted each time the activity pauses.
        AppDataManager.getInstance().saveRecommendMap();
        AppDataManager.getInstance().sortApps();
        // The guide is dismissed only when it asked for it, and the flag is cleared first so this
        // happens once per request.
        if (guideDialog != null && guideDialog.isShowing() && guideDialog.dismissOnPause) {
            guideDialog.dismissOnPause = false;
            guideDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, the banner is destroyed, the dialog flag cleared and billing
        // released. The AppDataManager listener is removed so list events stop reaching this
        // activity.
        if (appnextBanner != null) {
            appnextBanner.destroy();
        }
        AppDataManager.getInstance().removeListener(this);
        AppPrefs.setDialogShowing(false);
        PiaManager.getInstance().release();
        super.onDestroy();

    }

    @Override
    public final void onListUpdated(List list) {
        // The raw list goes straight to the adapter, and the indicator is refreshed because the
        // page count may change. Guide tips are re-posted only while they are visible.
        launcherAdapter.setItems(list);
        pageIndicator.refresh();
        if (addFlagTips.getVisibility() == View.VISIBLE) {
            postGuideTipsUpdate();
        }
    }

    @Override
    public final void onProgressText(String status) {
        // Progress and completion touch the add-app dialog only when it exists and is showing;
        // otherwise they are dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.updateStatus(status);
        }
    }

    @Override
    public final void onComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results go to PiaManager before the base class handles them.
        PiaManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onNotVip() {
        // A destroyed activity is skipped. Otherwise this acts only when PiaManager reports vip,
        // hiding the no-ads icon and all ads.
        if (!isActivityDestroyed() && PiaManager.getInstance().vip) {
            noAdIcon.setVisibility(View.GONE);
            hideAdViews();
        }
    }

    @Override
    public final void onPriceLoaded(String vipEntrance) {
        // For non-VIP users the icon is shown and the price kept. The VIP dialog opens by itself
        // only when the main ad tag is 10 and a price is present; setting the tag to 11 stops it
        // repeating.
        if (!isActivityDestroyed() && !PiaManager.getInstance().vip) {
            noAdIcon.setVisibility(View.VISIBLE);
            this.vipEntrance = vipEntrance;
            if (AppPrefs.getMainAdShowTag() == 10 && !TextUtils.isEmpty(vipEntrance)
                    && !AppPrefs.isVipNotAd()) {
                showVipDialog();
                AppPrefs.setMainAdShowTag(11, true);
            }
        }
    }

    /**
     * With label "Chat" and progress "45", the text is the update_app string with Chat followed by
     * " 45%"; an empty or null progress adds nothing. The spinner starts only if it is not already
     * rotating.
     */
    void showUpdateTips(String label, String progress) {
        openTipsLayout.setVisibility(View.VISIBLE);
        String name = String.format(getString(R.string.update_app), label);
        String percent = "";
        if (!TextUtils.isEmpty(progress)) {
            percent += " " + progress;
            percent += "%";
        }
        openTipsText.setText(name + percent);
        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Stops the spinner and hides the overlay; the null checks cover calls made before onCreate
     * has bound the views.
     */
    final void hideOpenTips() {
        if (circleIcon != null) {
            circleIcon.clearAnimation();
        }
        if (openTipsLayout != null) {
            openTipsLayout.setVisibility(View.GONE);
        }
    }

    void showAppStartTips(AppItem item) {
        // The launch info goes to AdManager before the launch begins, and InstallResultCallback
        // receives the result of VirtualManager.launchApp.
        AdManager.getInstance().setLaunchInfo(item.packageName, 1);
        String label = item.getLabel();
        openTipsLayout.setVisibility(View.VISIBLE);
        String name = String.format(getString(R.string.app_start), label);
        openTipsText.setText(name);
        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
        VirtualManager.getInstance().launchApp(item.packageName, new InstallResultCallback(this, item));
    }

    private AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);

    /**
     * There are three cases: download first and then launch, install an update and then launch, or
     * launch directly. downloading keeps onResume from clearing the tips during a download.
     */
    void handleAppClick(AppItem item) {
        // The download branch sets downloading and starts the tip with empty progress, so no
        // percentage shows.
        if (VirtualManager.getInstance().needs32BitFix(item.packageName)) {

            downloading = true;
            showUpdateTips(item.getLabel(), "");

            DownloadManager.getInstance().download(new AppDownloadCallback(this, item));

        } else if (VirtualManager.getInstance().isUpdateAvailable(item.packageName)) {
            // An available update is installed from the item's source APK, and
            // InstallAndLaunchCallback takes over when the install ends.
            StatisticsManager.getInstance().send("main_click", "app_item_update", false);
            String label = item.getLabel();
            openTipsLayout.setVisibility(View.VISIBLE);
            String name = String.format(getString(R.string.update_app), label);
            openTipsText.setText(name);
            if (circleIcon.getAnimation() == null) {
                circleIcon.startAnimation(createRotateAnimation());
            }
            VirtualManager.getInstance().installPackage(item.getSourceDir(), new InstallAndLaunchCallback(this, item));
        } else {
            showAppStartTips(item);
        }
    }

    private DragGridView.DragCallback dragListener = new DragGridCallback(this);

    /**
     * If the drag layout is open, it is closed first and ShowGuideTask runs 200 ms later.
     */
    final void closeDragLayoutOrShowGuide() {
        if (!dragLayout.isOpen()) {
            showAddFlagGuide();
        } else {
            dragLayout.close();
            new Handler().postDelayed(new ShowGuideTask(this), 200L);
        }
    }

    final void showNativeAdArrow() {
        // The arrow moves 30 px up over 600 ms and restarts from the bottom each time, the default
        // repeat mode. It starts only if not already animating.
        nativeArrowContainer.setVisibility(View.VISIBLE);
        if (nativeAdArrow.getAnimation() == null) {
            TranslateAnimation ani = new TranslateAnimation(0, 0, 0, -30);
            ani.setDuration(600);
            ani.setRepeatCount(Animation.INFINITE);
            ani.setInterpolator(new DecelerateInterpolator());
            nativeAdArrow.startAnimation(ani);
        }
    }

    final void showAddAppDialog() {
        // Created once; it can be cancelled by back or an outside tap, and AppSelectionListener
        // receives picks.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setListener(new AppSelectionListener(this));
            loadingDialog.setOnKeyListener(new BackKeyCloseListener(this));
        }
        // The loading state is reset on each open. With all apps loaded the list is set at once;
        // otherwise LoadListTask fills it in the background, while onProgressText and onComplete
        // update and close the dialog.
        loadingDialog.setLoading(false);
        if (AppDataManager.getInstance().allLoaded) {
            loadingDialog.setApps(AppDataManager.getInstance().getAllApps());
        } else {
            loadingDialog.showLoading();
            AsyncUtils.runInBackground(new LoadListTask(this));
        }
        loadingDialog.show();
    }

    /**
     * The install tip over the grid while an app is installed before it starts.
     */
    final void showInstallingTips(String label) {
        openTipsLayout.setVisibility(View.VISIBLE);
        String name = String.format(getString(R.string.app_installing), label);
        openTipsText.setText(name);
        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Opens the dialog with the channels to share the app to.
     */
    final void showShareDialog() {
        // Uses the share package's ShareDialog, a different class from the ui ShareDialog held in
        // shareDialog, and shows a new one on each call.
        new com.talrobex.dualspace.share.ShareDialog(this).show();
    }

}
