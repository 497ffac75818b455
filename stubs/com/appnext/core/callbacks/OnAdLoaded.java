// Stand-in for the Appnext SDK's com.appnext.core.callbacks.OnAdLoaded: load-done callback.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String adId);
}
