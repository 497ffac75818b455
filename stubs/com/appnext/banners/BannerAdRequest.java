// Stand-in for the Appnext SDK's com.appnext.banners.BannerAdRequest: an empty banner request.
package com.appnext.banners;

public class BannerAdRequest {
    public BannerAdRequest() {
    }
}
