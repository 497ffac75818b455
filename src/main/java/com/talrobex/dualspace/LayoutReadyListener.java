/*
 * Acts on the first layout callback that finds adPosition at 0. It sets adPosition to
 * mainContent's bottom, calls tryShowAd and unregisters itself, so later layouts do not repeat
 * this.
 */
package com.talrobex.dualspace;

import android.os.Build;
import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    LayoutReadyListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.activity.adPosition == 0) {
            this.activity.adPosition = this.activity.mainContent.getBottom();
            this.activity.tryShowAd();
            // Removal depends on the API level: removeOnGlobalLayoutListener exists from Jelly
            // Bean on, and the older method name is used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.activity.mainContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
