package com.talrobex.dualspace.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    private DaemonAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new DaemonAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

}
