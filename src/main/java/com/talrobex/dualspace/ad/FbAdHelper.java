/*
 * Singleton bridge to an FB ad manager that lives in the virtual clean-app process and is reached
 * through a binder. connect gets the binder from VActivityManager, links a death recipient and
 * registers FbAdListener. preLoad and show store one callback per placement; FbAdListener's
 * runnables later look those callbacks up on the UI thread. When the binder is not alive, preLoad
 * and show complete their callbacks at once instead.
 */
package com.talrobex.dualspace.ad;

import android.os.IInterface;

import com.elrozo.virtual.client.ad.IFbAdListener;
import com.elrozo.virtual.client.ad.IFbAdManager;
import com.elrozo.virtual.client.ipc.VActivityManager;
import com.elrozo.virtual.remote.ClientConfig;
import com.talrobex.dualspace.util.crash.CrashHandler2;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class FbAdHelper {
	private volatile static FbAdHelper instance = null;

	public static FbAdHelper getInstance() {
		if (instance == null) {
			// The lock taken is AdManager.class, not this class.
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new FbAdHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * For example, buildKey("fb_main_insert_show", "ad_scene_main_insert") returns
	 * "fb_main_insert_show___ad_scene_main_insert".
	 */
	static String buildKey(String key, String placement) {
		return key + "___" + placement;
	}

	IFbAdManager adManager;
	/**
	 * Both maps are keyed by placement, so a later call for the same placement replaces the
	 * earlier callback.
	 */
	Map<String, AdManager.AdCallback> preloadCallbacks = new HashMap<>();
	Map<String, AdManager.AdListener> showCallbacks = new HashMap<>();
	private IFbAdListener listener = new FbAdListener(this);

	private FbAdHelper() {
	}

	public final void startAutoLoad() {
		connect();
		// Each call creates a new Timer. The first refresh runs after 60 seconds, then every 60
		// seconds.
		new Timer().schedule(new AdRefreshTask(this), 60000L, 60000L);
	}

	public final void connect() {
		if (!isAlive(adManager)) {
			ClientConfig clientConfig = VActivityManager.get().initProcess("com.talrobex.superclean", "com.talrobex.superclean", 0);
			if (clientConfig != null) {
				if (clientConfig.fbManagerBinder != null) {
					adManager = IFbAdManager.Stub.asInterface(clientConfig.fbManagerBinder);
					try {
						clientConfig.fbManagerBinder.linkToDeath(new BinderDeathRecipient(this, clientConfig), 0);
						adManager.init(listener);
					} catch (Throwable e) {
						e.printStackTrace();
						CrashHandler2.getInstance().recordException(e);
					}
				}
			}
		}
	}

	private static boolean isAlive(IInterface iInterface) {
		return iInterface != null && iInterface.asBinder().isBinderAlive() && iInterface.asBinder().pingBinder();
	}

	public final void preLoad(String placement, String key, AdManager.AdCallback callback) {
		// A placement of length 0 or 1 is never sent to the remote side; its callback completes
		// immediately.
		if (isAlive(adManager) && placement.length() > 1) {
			preloadCallbacks.put(placement, callback);
			try {
				adManager.preLoad(placement, key);
			} catch (Throwable e) {
				e.printStackTrace();
				CrashHandler2.getInstance().recordException(e);
			}
		} else {
			callback.onDone();
		}
	}

	public final void show(String placement, String key, AdManager.AdListener callback) {
		if (isAlive(adManager)) {
			showCallbacks.put(placement, callback);
			try {
				adManager.show(placement, key);
			} catch (Throwable e) {
				e.printStackTrace();
				CrashHandler2.getInstance().recordException(e);
			}
		} else {
			// With no live service, show reports the ad as closed right away so the caller's flow
			// continues.
			callback.onAdClosed();
		}
	}
}
