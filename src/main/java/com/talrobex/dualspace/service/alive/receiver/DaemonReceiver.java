package com.talrobex.dualspace.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrobex.dualspace.service.SuperBoostService;
import com.talrobex.dualspace.util.pref.PrefUtils;

public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果服务被销毁了，拉活服务
        Intent serviceIntent = new Intent(context, SuperBoostService.class);
        Bundle bundle = new Bundle();
        bundle.putString("wake_msg", intent.getAction() != null ? "waked_by_receiver_for_" + intent.getAction() : "waked_by_receiver_for_");
        bundle.putBoolean("wake_statis", true);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
        PrefUtils.remove("sp_report_daily_notify_succ_timestamp");
    }
}
