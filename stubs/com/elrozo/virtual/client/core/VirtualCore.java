// Stand-in for the virtual engine's core (com.elrozo.virtual, not rebuilt here): the engine runs no
// processes of its own; it keeps its own list of installed packages (saved in the host's
// preferences), answers for them, hands the launch intent of a clone and makes its launcher
// shortcuts.
package com.elrozo.virtual.client.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;

import com.elrozo.virtual.remote.InstallResult;
import com.elrozo.virtual.server.pm.PackageSetting;
import com.talrobex.dualspace.util.ShortcutHandleActivity;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VirtualCore {

    private static final VirtualCore gCore = new VirtualCore();

    private Context context;
    private final Map<String, PackageInfo> packages = Collections.synchronizedMap(new HashMap<String, PackageInfo>());
    private final Map<String, PackageSetting> settings = Collections.synchronizedMap(new HashMap<String, PackageSetting>());
    private CrashHandler crashHandler;
    private SettingHandler settingHandler;

    public static VirtualCore get() {
        return gCore;
    }

    /**
     * Reads back the packages installed in an earlier run; a package whose APK is gone is dropped.
     */
    public void startup(Context context) {
        this.context = context;
        packages.clear();
        settings.clear();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            InstallResult res = installPackage((String) entry.getValue(), 0);
            if (!res.isSuccess) {
                prefs().edit().remove(entry.getKey()).apply();
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("va_installed_packages", Context.MODE_PRIVATE);
    }

    /** The engine's server and clone processes are not started by the stand-in. */
    public boolean isServerProcess() {
        return false;
    }

    public boolean isVAppProcess() {
        return false;
    }

    public void setCrashHandler(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    public void setSettingHandler(SettingHandler settingHandler) {
        this.settingHandler = settingHandler;
    }

    public void initialize(VirtualInitializer initializer) {
        if (isServerProcess()) {
            initializer.onServerProcess();
        } else if (isVAppProcess()) {
            initializer.onVirtualProcess();
        }
    }

    /**
     * path is the source dir of an app installed on the host (the clone then runs from that APK,
     * notCopyApk) or an APK file. flags are not used by the stand-in.
     */
    public InstallResult installPackage(String path, int flags) {
        InstallResult res = new InstallResult();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        boolean notCopyApk = false;
        for (PackageInfo host : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            ApplicationInfo ai = host.applicationInfo;
            if (path != null && ai != null && (path.equals(ai.sourceDir) || path.equals(ai.publicSourceDir))) {
                info = host;
                notCopyApk = true;
                break;
            }
        }
        if (info == null && path != null && new File(path).isFile()) {
            try {
                info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            } catch (RuntimeException e) {
                // The engine parses the APK in its own process: a failed parse is an install error.
                info = null;
            }
            if (info != null) {
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
            }
        }
        if (info == null) {
            return res;
        }
        PackageSetting ps = new PackageSetting();
        ps.notCopyApk = notCopyApk && (settingHandler == null || !settingHandler.isDisableNotCopyApk(info.packageName));
        packages.put(info.packageName, info);
        settings.put(info.packageName, ps);
        prefs().edit().putString(info.packageName, path).apply();
        res.isSuccess = true;
        return res;
    }

    public boolean uninstallPackage(String packageName) {
        settings.remove(packageName);
        prefs().edit().remove(packageName).apply();
        return packages.remove(packageName) != null;
    }

    public boolean isAppInstalled(String packageName) {
        return packages.containsKey(packageName);
    }

    public PackageSetting getPkgSetting(String packageName) {
        return settings.get(packageName);
    }

    /** For the other stand-in classes: the host context, the installed package, the crash handler. */
    public Context getContext() {
        return context;
    }

    public PackageInfo getPackageInfo(String packageName) {
        return packages.get(packageName);
    }

    public CrashHandler getCrashHandler() {
        return crashHandler;
    }

    /**
     * The launcher activity of an installed package: the one the host resolves, else the first
     * activity of its APK.
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        PackageInfo info = packages.get(packageName);
        if (info == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!found.isEmpty()) {
            intent.setClassName(packageName, found.get(0).activityInfo.name);
        } else if (info.activities != null && info.activities.length > 0) {
            intent.setClassName(packageName, info.activities[0].name);
        } else {
            return null;
        }
        return intent;
    }

    /** The callback rides in the intent as a binder; VActivityManager.startActivity calls it. */
    public void setUiCallback(Intent intent, UiCallback callback) {
        Bundle extra = new Bundle();
        extra.putBinder("_VA_|_ui_callback_", callback);
        intent.putExtra("_VA_|_ui_callback_", extra);
    }

    public boolean createShortcut(int userId, String packageName, Intent splash, OnEmitShortcutListener listener) {
        Intent shortcut = shortcutIntent(userId, packageName, splash);
        if (shortcut == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = packages.get(packageName).applicationInfo;
        String name = pm.getApplicationLabel(ai).toString();
        Bitmap icon = toBitmap(pm.getApplicationIcon(ai));
        if (listener != null) {
            name = listener.getName(name);
            icon = listener.getIcon(icon);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            String id = packageName + "@" + userId;
            sm.enableShortcuts(Collections.singletonList(id));
            return sm.requestPinShortcut(new ShortcutInfo.Builder(context, id).setShortLabel(name)
                    .setIcon(Icon.createWithBitmap(icon)).setIntent(shortcut).build(), null);
        }
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        context.sendBroadcast(add);
        return true;
    }

    public boolean removeShortcut(int userId, String packageName, Intent splash, OnEmitShortcutListener listener) {
        Intent shortcut = shortcutIntent(userId, packageName, splash);
        if (shortcut == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(Collections.singletonList(packageName + "@" + userId));
            return true;
        }
        String name = context.getPackageManager().getApplicationLabel(packages.get(packageName).applicationInfo).toString();
        Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, listener != null ? listener.getName(name) : name);
        context.sendBroadcast(remove);
        return true;
    }

    /** Opens the host's ShortcutHandleActivity with the clone's launch intent and user. */
    private Intent shortcutIntent(int userId, String packageName, Intent splash) {
        Intent launch = getLaunchIntent(packageName, userId);
        if (launch == null) {
            return null;
        }
        Intent shortcut = new Intent(Intent.ACTION_VIEW);
        shortcut.setComponent(new ComponentName(context, ShortcutHandleActivity.class));
        shortcut.putExtra("_VA_|_uri_", launch.toUri(0));
        shortcut.putExtra("_VA_|_user_id_", userId);
        if (splash != null) {
            shortcut.putExtra("_VA_|_splash_", splash.toUri(0));
        }
        return shortcut;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public interface OnEmitShortcutListener {

        Bitmap getIcon(Bitmap originIcon);

        String getName(String originName);
    }

    public static abstract class UiCallback extends Binder {

        public abstract void onAppOpened(String packageName, int userId);
    }

    public static abstract class VirtualInitializer {

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }
}
