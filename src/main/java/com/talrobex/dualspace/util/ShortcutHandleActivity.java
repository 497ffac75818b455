/*
 * Turns the extras of a launching intent into a start of an app inside the virtual environment.
 * finish is called at once, so the activity shows no UI, but the rest of onCreate still runs. Apps
 * no longer installed in VirtualCore open the main screen. Apps needing an update or a 32-bit fix
 * open the main screen with the target attached, and all others start directly under the given
 * user id.
 */
package com.talrobex.dualspace.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.ipc.VActivityManager;
import com.talrobex.dualspace.MainActivity;
import com.talrobex.dualspace.ad.AdManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

import java.net.URISyntaxException;

public class ShortcutHandleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing user id defaults to 0. Both intent strings are URIs parsed with
            // Intent.parseUri, and a malformed one is logged and left null.
            int userId = intent.getIntExtra("_VA_|_user_id_", 0);
            String shortcutTarget = intent.getStringExtra("_VA_|_splash_");
            String shortcutIntentStr = intent.getStringExtra("_VA_|_uri_");

            Intent shortcut = null;
            if (shortcutTarget != null) {
                try {
                    shortcut = Intent.parseUri(shortcutTarget, 0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            Intent targetApp = null;
            if (shortcutIntentStr != null) {
                try {
                    targetApp = Intent.parseUri(shortcutIntentStr, 0);
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }

            // Nothing happens when the target URI is missing or could not be parsed.
            if (targetApp != null) {
                StatisticsManager.getInstance().send("launch_shortcut", targetApp.getPackage(), false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    // Clearing the selector means the intent resolves through its own package and
                    // component fields.
                    targetApp.setSelector(null);
                }
                if (!VirtualCore.get().isAppInstalled(targetApp.getPackage())) {
                    // 已经卸载，启动
                    MainActivity.startFromSource("main_from_shortcut");
                } else {
                    AdManager.getInstance().preloadShortcutExitAd(this);
                    if (VirtualManager.getInstance().isUpdateAvailable(targetApp.getPackage())
                            || VirtualManager.getInstance().needs32BitFix(targetApp.getPackage())) {
                        Intent dualIntent = new Intent();
                        dualIntent.putExtra("from_shortcut", true);
                        dualIntent.putExtra(Intent.EXTRA_INTENT, targetApp);
                        // The target intent and user id go along in EXTRA_INTENT and EXTRA_CC,
                        // with from_shortcut marking where the launch came from.
                        dualIntent.putExtra(Intent.EXTRA_CC, userId);
                        MainActivity.startWithIntent(dualIntent, "main_from_shortcut");
                    } else {
                        // Launch info for the package is recorded before the start call. A failing
                        // start is only logged, and the enter count is still incremented.
                        AdManager.getInstance().setLaunchInfo(targetApp.getPackage(), 2);
                        try {
                            VActivityManager.get().startActivity(targetApp, userId);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        AppPrefs.incrementEnterAppCount();
                    }
                }
            }
        }
    }
}
