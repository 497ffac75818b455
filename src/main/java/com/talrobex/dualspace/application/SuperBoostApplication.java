/*
 * Application entry point that runs in several processes and chooses the startup work for each
 * one. attachBaseContext sets up the virtual environment and process detection before anything
 * else, so the process checks in onCreate can be used. onCreate then installs the crash handler,
 * preloads data, and starts the virtual core and service. It also configures logging, records
 * install and update events, and initialises ads. In the main process it schedules InitTask to
 * fetch remote settings.
 */
package com.talrobex.dualspace.application;

import android.app.Application;
import android.content.Context;

import com.talrobex.dualspace.ad.AdManager;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.preload.ScreenshotHolder;
import com.talrobex.dualspace.service.SuperBoostService;
import com.talrobex.dualspace.util.ProcessUtils;
import com.talrobex.dualspace.util.crash.CrashHandler2;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.dualspace.util.statistics.FirebaseStatistics;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.DebugTools;
import com.talrobex.framework.utils.log.AppLogger;
import com.talrobex.framework.utils.log.ConsoleAppender;
import com.talrobex.framework.utils.log.FileAppender;
import com.talrobex.framework.utils.log.LogcatAppender;

public class SuperBoostApplication extends Application {

    /**
     * Set in onCreate. Before then getInstance returns null and getAppContext throws
     * NullPointerException.
     */
    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        VirtualManager.getInstance().init(base);
        // Runs before the process checks that follow here and in onCreate.
        ProcessUtils.init();
        if (ProcessUtils.isVappProcess() || ProcessUtils.isMainProcess()) {
            DebugTools.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        AppLogger.info("SuperBoostApplication", "onCreate start");
        long now = System.currentTimeMillis();

        // 全局注册异常捕获，抓取空指针等无法预知的异常
        CrashHandler2 crashHandler = CrashHandler2.getInstance();
        if (ProcessUtils.isMainProcess() || ProcessUtils.isVappProcess() || ProcessUtils.isRemoteProcess()) {
            // The crash handler replaces the default handler only in the main, vapp and remote
            // processes, and other processes keep the platform default.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        if (ProcessUtils.isMainProcess()) {
            AppDataManager.getInstance().runLaunchTask();
            AppDataManager.getInstance().runPreloadTask();
            ScreenshotHolder.getInstance().preload();
        }

        // Unlike the preload and logging steps, the virtual core setup and the service start run
        // in every process.
        VirtualManager.getInstance().setupVirtualCore();
        SuperBoostService.start(this);

        if (ProcessUtils.isMainProcess()) {
            AppLogger.init();
            AppLogger.setTag("dualspace");
            AppLogger.addAppender(new ConsoleAppender.Standard());
            AppLogger.setup();
            AppLogger.addAppender(new FileAppender.Sink());

            // Logcat output goes through a filter set to ERROR, while the console and file
            // appenders get no filter here.
            AppLogger.LogLevel level = AppLogger.LogLevel.ERROR;

            AppLogger.addAppender(new LogcatAppender.LevelFilter(level));
            AppLogger.enableConsole();
            AppLogger.start();
        }

        if (ProcessUtils.isMainProcess()) {
            boolean newInstall = !PrefUtils.getBoolean("sp_app_new_install", false, "sp_app_file");
            if (newInstall) {
                FirebaseStatistics.getInstance().logNewInstall();
                StatisticsManager.getInstance().send("app_env", "app_new_install", true);
                PrefUtils.put("sp_app_new_install", true, "sp_app_file");
                // Storing 46 on a fresh install makes the update check below read 46 and skip, so
                // a new install is not also counted as an update.
                PrefUtils.put("sp_app_update", 46, "sp_app_file");
                PrefUtils.put("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");
            }

            int lastUpdate = PrefUtils.getInt("sp_app_update", 0, "sp_app_file");
            // An existing install that stored a lower value, or none (read as 0), is counted as
            // updated once. Resetting the last request time to 0 lets InitTask fetch remote
            // settings right away.
            if (lastUpdate < 46) {
                FirebaseStatistics.getInstance().logAppUpdate();
                StatisticsManager.getInstance().send("app_env", "app_update", true);
                PrefUtils.put("sp_app_update", 46, "sp_app_file");
                PrefUtils.put("sp_app_last_update_time", System.currentTimeMillis(), "sp_app_file");
                // 如果是升级，重置上一次请求
                AppPrefs.setLastHttpReqTime(0L);
            }
        }

        // Ad manager initialisation runs in every process, not only the main one.
        AdManager.getInstance().init(this);

        if (ProcessUtils.isMainProcess()) {
            // 在线参数
            AsyncUtils.runInBackground(new InitTask(this));
        }

        AppLogger.info("SuperBoostApplication", "onCreate end " + (System.currentTimeMillis() - now));
    }
}
