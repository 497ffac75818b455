package com.talrobex.dualspace.service.alive.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.talrobex.dualspace.service.SuperBoostService;

/**
 * Define a sync adapter for the app.
 * <p>
 * <p>This class is instantiated in {@link SyncService}, which also binds SyncAdapter to the system.
 * SyncAdapter should only be initialized in SyncService, never anywhere else.
 * <p>
 * <p>The system calls onPerformSync() via an RPC call through the IBinder object supplied by
 * SyncService.
 */
public final class DaemonSyncAdapter extends AbstractThreadedSyncAdapter {
    ContentResolver resolver;

    public DaemonSyncAdapter(Context context) {
        super(context, true);
        resolver = context.getContentResolver();
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority,
                                    ContentProviderClient provider, SyncResult result) {
        Context context = getContext();
        // 如果服务被销毁了，拉活服务
        Intent intent = new Intent(context, SuperBoostService.class);
        Bundle bundle = new Bundle();
        bundle.putString("wake_msg", "waked_by_syncAdapter");
        bundle.putBoolean("wake_statis", true);
        intent.putExtras(bundle);
        context.startService(intent);
    }

}
