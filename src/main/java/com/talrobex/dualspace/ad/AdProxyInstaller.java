package com.talrobex.dualspace.ad;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.framework.utils.AssetUtils;

import java.io.File;

/**
 * Installs the bundled proxy apk into the virtual space and starts FB auto loading only if the
 * install succeeds.
 */
final class AdProxyInstaller implements Runnable {
	final FbAdHelper helper;

	AdProxyInstaller(FbAdHelper fbAdHelper) {
		this.helper = fbAdHelper;
	}

	@Override
	public final void run() {
		// The apk is copied into the cache directory.
		String path = new File(SuperBoostApplication.getInstance().getCacheDir(), "ad_proxy.apk").getPath();
		// Copy the bundled proxy apk out of the assets and install it into the virtual space
		if (AssetUtils.copyAsset(SuperBoostApplication.getInstance(), "superclean_proxy_apk/ad_proxy.apk", path)) {
			// If copying or installing fails, auto loading never starts from here.
			InstallResult result = VirtualCore.get().installPackage(path, 64);
			if (result != null && result.isSuccess) {
				helper.startAutoLoad();
			}
		}
	}
}
