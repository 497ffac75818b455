// Stand-in for the Facebook Audience Network's com.facebook.ads.Ad: what every ad is.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy().
 */
public interface Ad {
}
