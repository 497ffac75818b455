// Stand-in for the Appnext SDK's com.appnext.core.callbacks.OnAdError: load-error callback.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
