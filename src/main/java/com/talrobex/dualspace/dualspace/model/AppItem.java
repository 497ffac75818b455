/*
 * A model of an app entry used by the grids: package name, display flags and a lazily loaded label
 * and icon. The label and icon are read from the PackageManager on first use and kept in the
 * fields. The source directory is looked up on every call. Equality and hashing use only
 * packageName. AppItemSnapshot holds a serializable subset of the flags.
 */
package com.talrobex.dualspace.dualspace.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talrobex.dualspace.application.SuperBoostApplication;

import java.io.Serializable;

public final class AppItem {


    /**
     * The only field used by equals and hashCode.
     */
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean preinstalled;//内置APP
    public boolean hidden;//隐藏APP
    public boolean pending;//待安装
    /**
     * Marks the placeholder tile for adding a folder rather than a real app.
     */
    public boolean addFolder;//添加文件夹按钮
    public boolean checked;//选择安装的APP
    public boolean recommended;//推荐的APP

    public AppItem() {
    }

    public AppItem(String packageName, boolean preinstalled) {
        this.packageName = packageName;
        this.preinstalled = preinstalled;
        this.pending = false;
        this.addFolder = false;
        this.recommended = false;
        this.hidden = false;
    }

    public final String getLabel() {
        // The label is loaded on first use and kept. If the package is not found or has no label,
        // label stays empty and the lookup runs again on the next call.
        if (TextUtils.isEmpty(label)) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Flag 0 asks for basic package info only, which is enough to reach
                // applicationInfo.
                packageInfo = pm.getPackageInfo(packageName, 0);
                CharSequence loadedLabel = packageInfo.applicationInfo.loadLabel(pm);
                if (loadedLabel != null) {
                    label = loadedLabel.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return label;
    }

    public final Drawable getIcon() {
        // The icon is cached after the first successful load. It stays null, and the lookup runs
        // again, while the package cannot be found.
        if (icon == null) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                icon = packageInfo.applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    /**
     * Not cached: each call queries the PackageManager. Returns null when the package is not
     * installed.
     */
    public final String getSourceDir() {
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppItem appItem = (AppItem) o;

        // Two items with the same packageName are equal even if their flags differ, so a set or
        // map keeps only one of them.
        return packageName != null ? packageName.equals(appItem.packageName) : appItem.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    /**
     * Holds packageName with the selected and recommended flags, and leaves out the Drawable, so
     * it can be serialized.
     */
    public static final class AppItemSnapshot implements Serializable {
        public String packageName;
        public boolean recommended;
        public boolean selected;

        public AppItemSnapshot(String packageName, boolean selected, boolean recommended) {
            this.packageName = packageName;
            this.selected = selected;
            this.recommended = recommended;
        }
    }
}
