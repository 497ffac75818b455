package com.talrobex.dualspace.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on and off: on screen on, while the main screen is not in front, shows the background
 * screen-on insert when its checks allow it; on screen off, preloads that insert.
 */
public final class BgInsertAdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // These two broadcasts reach only receivers registered at runtime, not ones declared in
        // the manifest.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // AdManager.initialized is true only while the main screen is in front.
            if (!AdManager.initialized && AdManager.shouldShowCleanRecommend()) {
                InsertAdHandlerActivity.start(context, 2);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // A preload while the screen is off leaves time for the ad to be ready at the next
            // screen on.
            AdManager.getInstance().preloadBackgroundInsert(context);
        }
    }
}
