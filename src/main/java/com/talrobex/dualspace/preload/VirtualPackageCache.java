/*
 * Rebuilds a list of AppItem entries from snapshots saved in a config file. It keeps only packages
 * that were selected, pass AppUtils' check and are still installed on the device. getPackages
 * returns nothing until loadInstalledPackages has run. Each load clears the list first, so
 * repeated loads do not duplicate entries.
 */
package com.talrobex.dualspace.preload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.util.ConfigWriter;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 得到虚拟空间上次安装的应用
 */
public final class VirtualPackageCache {
    private volatile static VirtualPackageCache instance = null;
    private Context context;
    private PackageManager packageManager;
    private List packages;

    private VirtualPackageCache()
    {
        packages = new ArrayList<AppItem>();
        context = ContextUtils.getContext();
        packageManager = context.getPackageManager();
    }

    public static VirtualPackageCache getInstance()
    {
        if (instance == null)
            synchronized (AppDataManager.class)
            {
                if (instance == null)
                    instance = new VirtualPackageCache();
            }
        return instance;
    }

    public void loadInstalledPackages()
    {
        if (packages != null && !packages.isEmpty())
            packages.clear();
        List snapshots = null;
        Object obj = ConfigWriter.readObject(context, "va_pkg_info_serial.cfg");
        // A missing, empty or non-snapshot file leaves snapshots null, so the load ends with an
        // empty list.
        if (!(obj == null || !(obj instanceof List) || ((List)obj).isEmpty() || !(((List)obj).get(0) instanceof AppItem.AppItemSnapshot)))
            snapshots = (ArrayList) obj;
        if (snapshots != null && snapshots.size() > 0)
        {
            for (int i = 0; i < snapshots.size(); i++)
            {
                AppItem.AppItemSnapshot snapshot = (AppItem.AppItemSnapshot)snapshots.get(i);
                if (snapshot == null)
                    continue;

                String pkg = snapshot.packageName;
                // Unselected snapshots are skipped, so each added item is built with selected
                // true. Packages that no longer resolve through getPackageInfo are also skipped.
                if (AppUtils.isValidPackage(pkg) && snapshot.selected)
                {
                    PackageInfo info = getPackageInfo(pkg);
                    if (info != null)
                    {
                        AppItem item = new AppItem(info.packageName, snapshot.selected);
                        packages.add(item);
                    }
                }
            }
        }
    }

    public List getPackages()
    {
        // Returns the field itself, which the next loadInstalledPackages clears and refills.
        return packages;
    }

    private PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo packageinfo;
        try
        {
            // Any exception, such as PackageManager.NameNotFoundException for a package that is
            // not installed, becomes null.
            packageinfo = packageManager.getPackageInfo(packageName, 0);
        }
        catch (Exception exc)
        {
            packageinfo = null;
        }
        return packageinfo;
    }
}
