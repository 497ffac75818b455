// Stand-in for AdMob's com.google.android.gms.ads.MobileAds: initialize(context, appId) is the
// SDK start, with nothing to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the SDK starts its ad services here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
