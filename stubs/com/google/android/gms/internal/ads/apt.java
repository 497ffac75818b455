// Stand-in for AdMob's obfuscated start-up class com.google.android.gms.internal.ads.apt
// (MobileAds initialisation): a() gives the one instance, a(context, appId) is the start, with
// nothing to set up here.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class apt {
    private static final apt instance = new apt();

    public static apt a() {
        return instance;
    }

    public void a(Context context, String appId) {
    }
}
