package com.talrobex.dualspace.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    // 用于锁定syncAdapter创建时的对象
    private static final Object syncLock = new Object();
    // SyncService所持有的SyncAdapter实例
    private static DaemonSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        // 当外部调用该服务的Service的时候创建SyncService的实例，并创建SyncAdapter的实例
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new DaemonSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 外部可以通过该接口拿到SyncService中的SyncAdapter实例
        return syncAdapter.getSyncAdapterBinder();
    }

}
