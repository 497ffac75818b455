/*
 * Install or start result that clears launching in both cases. On success it just hides the tips.
 * On failure it stops and hides circleIcon, and keeps the tips visible with text from
 * app_start_failed formatted with the item label.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.virtual.VirtualManager;

final class InstallResultCallback implements VirtualManager.InstallListener {
    final MainActivity activity;
    final AppItem appItem;

    InstallResultCallback(MainActivity mainActivity, AppItem appItem) {
        this.activity = mainActivity;
        this.appItem = appItem;
    }

    @Override
    public final void onSuccess() {
        this.activity.launching = false;
        this.activity.hideOpenTips();
    }

    @Override
    public final void onFailure() {
        // circleIcon may be null, so it is checked before its animation is cleared.
        if (this.activity.circleIcon != null) {
            this.activity.circleIcon.clearAnimation();
            this.activity.circleIcon.setVisibility(View.GONE);
        }
        this.activity.launching = false;
        this.activity.openTipsText.setText(String.format(this.activity.getString(R.string.app_start_failed), this.appItem.getLabel()));
    }
}
