// Stand-in for AdMob's obfuscated start-up class com.google.android.gms.internal.ads.apt
// (MobileAds initialisation): a() gives the one instance, a(context, appId) records the app id.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class apt {
    private static final apt instance = new apt();
    private String appId;

    public static apt a() {
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
