package com.talrobex.dualspace.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrobex.framework.utils.AppUtils;

public final class ChannelUtil {
    private static final String PLAY_PACKAGE = "com.android.vending";

    private ChannelUtil() {
    }

    /**
     * Opens the package's page in Google Play when it is installed, else the web page; the channel
     * goes in as the install referrer.
     */
    public static void openStore(Context context, String packageName, String channel) {
        // Only the referrer value is encoded, so '&' and '=' from the channel stay inside it. For
        // example, channel "a" gives referrer=utm_source%3Da.
        String query = "?id=" + packageName + "&referrer=" + Uri.encode("utm_source=" + channel);
        Intent intent;
        if (AppUtils.isAppInstalled(PLAY_PACKAGE)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query));
            // Restricts the market link to the Play app.
            intent.setPackage(PLAY_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query));
        }
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the store page of the cleaner app.
     */
    public static void startCleanPage(Context context, String channel) {
        openStore(context, "com.talrobex.superclean", channel);
    }
}
