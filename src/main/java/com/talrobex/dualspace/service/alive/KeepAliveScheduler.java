package com.talrobex.dualspace.service.alive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public final class KeepAliveScheduler {

    public static void registerSyncAccount(Context context) {
        Account account = new Account("dualspace", "dualspace.daemon");
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            if (!hasAccount(am, "dualspace")) {
                am.addAccountExplicitly(account, "", null);
            }
            ContentResolver.setSyncAutomatically(account, "com.talrobex.dualspace.daemon.provider", true);
            ContentResolver.addPeriodicSync(account, "com.talrobex.dualspace.daemon.provider",
                    new Bundle(), 8 * 60 * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasAccount(AccountManager accountManager, String accountName) {
        if (null == accountManager || TextUtils.isEmpty(accountName)) {
            return false;
        }

        try {
            // 所有“dualspace.daemon”类型的帐号
            Account[] accounts = accountManager.getAccountsByType("dualspace.daemon");
            if (null == accounts) {
                return false;
            }

            // 遍历是否存在指定的帐号
            for (Account account : accounts) {
                if (null == account)
                    continue;

                if (accountName.equalsIgnoreCase(account.name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static void startKeepAlive(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager pm = context.getPackageManager();
                ComponentName cn = new ComponentName(context.getPackageName(), ReliveService.class.getName());
                if (pm != null) {
                    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            } catch (Throwable ignore) {
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    scheduleJob(1, context);
                    scheduleJob(2, context);
                    scheduleJob(3, context);
                    scheduleJob(4, context);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleJob(int jobId, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (null != js) {
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(context.getPackageName(), ReliveService.class.getName()));
                switch (jobId) {
                    case 1:
                        builder.setPeriodic(8 * 60 * 60 * 1000);
                        break;
                    case 2:
                        builder.setMinimumLatency(8 * 60 * 60 * 1000);
                        builder.setRequiresCharging(true);
                        break;
                    case 3:
                        builder.setMinimumLatency(8 * 60 * 60 * 1000);
                        builder.setRequiresDeviceIdle(true);
                        break;
                    case 4:
                        builder.setMinimumLatency(8 * 60 * 60 * 1000);
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                        break;
                }
                builder.setPersisted(true);
                js.schedule(builder.build());
            }
        }
    }
}
