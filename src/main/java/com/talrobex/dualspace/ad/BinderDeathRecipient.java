/*
 * Runs when the FB ad process's binder dies. It unlinks itself and clears the helper's manager, so
 * the next connect call binds a fresh one.
 */
package com.talrobex.dualspace.ad;

import android.os.IBinder;

import com.elrozo.virtual.remote.ClientConfig;

final class BinderDeathRecipient implements IBinder.DeathRecipient {
	final FbAdHelper helper;
	final ClientConfig config;

	BinderDeathRecipient(FbAdHelper fbAdHelper, ClientConfig clientConfig) {
		helper = fbAdHelper;
		config = clientConfig;
	}

	@Override
	public final void binderDied() {
		config.fbManagerBinder.unlinkToDeath(this, 0);
		helper.adManager = null;
	}
}
