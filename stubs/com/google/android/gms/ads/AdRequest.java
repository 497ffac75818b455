// Stand-in for AdMob's com.google.android.gms.ads.AdRequest: an empty ad request and its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Has none of the SDK builder's setters, such as addKeyword.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
