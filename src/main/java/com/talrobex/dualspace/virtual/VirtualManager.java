/*
 * Front end over the virtual engine that the rest of the app uses to start it, install, launch and
 * remove packages, and compare versions. init sets the engine's static switches and starts the
 * engine. setupVirtualCore then registers the crash, settings and initializer hooks, but only in
 * the server and virtual-app processes. Install and launch calls do their work on a background
 * thread and report to an InstallListener on the UI thread through the task classes in this
 * package.
 */
package com.talrobex.dualspace.virtual;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.ipc.VPackageManager;
import com.elrozo.virtual.client.stub.VASettings;
import com.elrozo.virtual.helper.compat.NativeLibraryHelperCompat;
import com.elrozo.virtual.helper.utils.VLog;
import com.elrozo.virtual.server.pm.PackageSetting;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.crash.CrashHandler2;
import com.talrobex.framework.utils.AsyncUtils;

public class VirtualManager {
    /**
     * Volatile so that the double-checked lazy creation in getInstance hands a fully built object
     * to other threads.
     */
    private static volatile VirtualManager instance = null;
    
    private VirtualManager() {
    }
    
    public static VirtualManager getInstance() {
        
        if (instance == null) {
            synchronized (VirtualManager.class) {
                if (instance == null) {
                    instance = new VirtualManager();
                }
            }
        }
        
        return instance;
    }
    
    public static void init(Context context) {
        // The switches are set before startup so the engine sees them when it starts.
        VASettings.ENABLE_IO_REDIRECT = true;
        VASettings.ENABLE_INNER_SHORTCUT = false;
        VASettings.KEEP_ADMIN_PHONE_INFO = true;
        VASettings.DISABLE_FOREGROUND_SERVICE = false;
        VLog.OPEN_LOG = false;
        VASettings.PROVIDER_ONLY_FILE = false;
        VASettings.NEW_INTENTSENDER = true;
        VASettings.CHECK_UPDATE_NOT_COPY_APK = false;
        try {
            VirtualCore.get().startup(context);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHandler2.getInstance();
            CrashHandler2.recordException(e);
        }
    }
    
    public final void setupVirtualCore() {
        VirtualCore virtualCore = VirtualCore.get();
        // In any process other than the engine's server process or a virtual-app process, this
        // method does nothing.
        if (virtualCore.isServerProcess() || virtualCore.isVAppProcess()) {
            virtualCore.setCrashHandler(new CrashHandlerImpl(this));
            virtualCore.setSettingHandler(new SettingHandlerImpl(this));
            VirtualCore.get().initialize(new VirtualInitializerImpl(this));
        }
    }
    
    /**
     * True only when the engine keeps the package without its own APK copy and the device's
     * installed copy has a higher versionCode than the engine's record. For example, 120 on the
     * device against 110 in the engine gives true.
     */
    public static boolean isUpdateAvailable(String packageName) {
        PackageSetting ps = VirtualCore.get().getPkgSetting(packageName);
        // A missing setting, or an APK the engine copied, means no update check is done.
        if (ps == null || !ps.notCopyApk) {
            return false;
        }
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        PackageInfo outSide;
        try {
            outSide = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The package is in the engine here, as its setting was found.
        PackageInfo local = VPackageManager.get().getPackageInfo(packageName, 0, 0);
        // The comparison is strict, so equal versions count as no update.
        if (outSide.versionCode > local.versionCode) {
            return true;
        }
        return false;
    }

    /**
     * Applies to one hard-coded package only. It is true when the engine holds no copied APK for
     * that package and NativeLibraryHelperCompat finds no 32-bit native support in the device
     * copy.
     */
    public static boolean needs32BitFix(String packageName) {
        if ("com.whatsapp".equals(packageName)) {
            PackageSetting ps = VirtualCore.get().getPkgSetting(packageName);
            // A copied APK ends the check with false; a missing setting still goes on to check the
            // device copy.
            if (ps != null && !ps.notCopyApk) {
                return false;
            }
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            PackageInfo outSide;
            try {
                outSide = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return !NativeLibraryHelperCompat.isSupportNative32(outSide.applicationInfo);
        }
        return false;
    }
    
    public final void installPackage(final String packageName, final InstallListener listener) {
        // Returns at once; the outcome reaches the listener on the UI thread, and only if the
        // listener is non-null.
        AsyncUtils.runInBackground(new InstallTask(this, packageName, listener));
    }

    public final void installPackageFallback(String packageName, InstallListener listener) {
        // Same flow as installPackage, but it installs with InstallFallbackTask's flag value.
        AsyncUtils.runInBackground(new InstallFallbackTask(this, packageName, listener));
    }
    
    public static void uninstallPackage(String packageName) {
        VirtualCore.get().uninstallPackage(packageName);
    }
    
    public final void launchApp(final String packageName, final InstallListener listener) {
        // Checked on the caller's thread; a package that is not installed fails through the UI
        // thread without starting the background task.
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            AsyncUtils.runOnUiThread(new NotifyFailureTask(this, listener));
            return;
        }
        AsyncUtils.runInBackground(new LaunchTask(this, packageName, listener));
        // The counter goes up as soon as the launch is queued, before its outcome is known.
        AppPrefs.incrementEnterAppCount();
    }
    
    /**
     * The task classes call both methods on the UI thread; for a launch, onSuccess means the
     * engine reported the app as opened.
     */
    public interface InstallListener {
        
        void onSuccess();

        void onFailure();
    }
    
}
