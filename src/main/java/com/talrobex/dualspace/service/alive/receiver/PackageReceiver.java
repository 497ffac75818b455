package com.talrobex.dualspace.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrobex.dualspace.preload.AppDataManager;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 应用更新时系统发出带 EXTRA_REPLACING 的移除和添加广播，不改变列表
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // The data of package broadcasts is a "package:" URI, whose scheme-specific part is the
        // package name.
        String pkgName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AppDataManager.getInstance().addPackage(pkgName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The package is marked, not removed, on uninstall.
            AppDataManager.getInstance().markUninstalled(pkgName);
        }
    }
}
