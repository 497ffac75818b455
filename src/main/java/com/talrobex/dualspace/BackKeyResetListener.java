/*
 * When back goes down in a dialog, shows MainActivity's main content again and posts the guide
 * tips update. It returns false, so the event stays unconsumed and the dialog's own back handling
 * still runs.
 */
package com.talrobex.dualspace;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyResetListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyResetListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Checking ACTION_DOWN keeps the key-up event from running this a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.activity.mainContent.setVisibility(View.VISIBLE);
            this.activity.postGuideTipsUpdate();
        }
        return false;
    }
}
