/*
 * Click handler that makes the main content visible, dismisses firstRunDialog and posts the guide
 * tips update.
 */
package com.talrobex.dualspace;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final MainActivity activity;

    DialogDismissClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.mainContent.setVisibility(View.VISIBLE);
        this.activity.firstRunDialog.dismiss();
        this.activity.postGuideTipsUpdate();
    }
}
