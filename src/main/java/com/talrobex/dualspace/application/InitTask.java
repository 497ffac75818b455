/*
 * Background startup job that asks the config server for update, ad placement, global and share
 * settings in one combined request, unless the previous request is too recent.
 */
package com.talrobex.dualspace.application;

import com.talrobex.dualspace.ad.RemoteAdConfigs;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.share.ShareManager;
import com.talrobex.dualspace.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class InitTask implements Runnable {
    final SuperBoostApplication application;

    InitTask(SuperBoostApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        int serverMaxCacheTime = AppPrefs.getHttpReqCacheTime();//在文件中获取最大间隔值
        long last = AppPrefs.getLastHttpReqTime();//获取最近一次请求时间

        // The cache time is read as minutes. With a cache time of 30 and a last request 10 minutes
        // ago, the task returns. A last time of 0, as set after an app update, makes the
        // difference large enough to pass for any ordinary cache time.
        if (System.currentTimeMillis() - last<TimeUnit.MINUTES.toMillis(serverMaxCacheTime)) {
            return;
        }

        List modules = new ArrayList();
        modules.add(new UpdateManager.UpdateConfigRequest());
        modules.add(new RemoteAdConfigs.BannerCallback());
        modules.add(new RemoteAdConfigs.MainInsertCallback());
        modules.add(new RemoteAdConfigs.ResumeInsertCallback());
        modules.add(new RemoteAdConfigs.SplashInsertCallback());
        modules.add(new RemoteAdConfigs.GlobalConfigCallback());
        modules.add(new RemoteAdConfigs.BackgroundInsertCallback());
        modules.add(new RemoteAdConfigs.ShortcutInsertCallback());
        modules.add(new RemoteAdConfigs.CleanAppDownloadCallback());
        modules.add(new ShareManager.ShareConfigCallback());
        // All modules go out in a single post, and each module's onResult is called later on the
        // UI thread.
        ModuleUploader.getInstance().fetchModules(modules);
    }
}
