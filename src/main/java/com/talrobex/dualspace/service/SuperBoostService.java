package com.talrobex.dualspace.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.elrozo.virtual.client.stub.HiddenForeNotification;
import com.talrobex.dualspace.report.ReportManager;
import com.talrobex.dualspace.service.alive.KeepAliveScheduler;
import com.talrobex.dualspace.service.alive.receiver.DaemonReceiver;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

public class SuperBoostService extends Service {
    private boolean started = false;
    private DaemonReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        start(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HiddenForeNotification.bindForeground(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeepAliveScheduler.startKeepAlive(getApplicationContext());
        }
        KeepAliveScheduler.registerSyncAccount(getApplicationContext());

        // 注册屏幕开关广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new DaemonReceiver();
        registerReceiver(screenReceiver, filter);

        AsyncUtils.runInBackground(new BoostRunnable(this));

        // 开始上报
        ReportManager.getInstance().startReporting();

        // 超级清理已安装但未运行时，拉活其服务
        if (AppUtils.isAppInstalled("com.talrobex.superclean") && !AppUtils.isRunning(this, "com.talrobex.superclean")) {
            try {
                Intent intent = new Intent();
                intent.setPackage("com.talrobex.superclean");
                intent.setAction("com.talrobex.superclean.servcice.action");
                intent.putExtra("wake_msg", "waked_by_dualspace");
                intent.putExtra("wake_statis", true);
                startService(intent);
                AppLogger.debug("ReliveAppHelper", "relive app by service");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            if (intent != null && intent.getBooleanExtra("wake_statis", false)) {
                String msg = intent.getStringExtra("wake_msg");
                if (msg != null) {
                    StatisticsManager.getInstance().send("service_alive_record", msg, false);
                }
            }
        }

        return START_STICKY;
    }


    public static void start(Context context) {
        context.startService(new Intent(context, SuperBoostService.class));
    }

    /**
     * 短暂进入前台（通知 id 1002）后立即退出前台并停止自身。
     */
    public static final class InnerService extends Service {
        @Override
        public final int onStartCommand(Intent intent, int flags, int startId) {
            this.startForeground(1002, new Notification());
            this.stopForeground(true);
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public final IBinder onBind(Intent intent) {
            return null;
        }
    }

}
