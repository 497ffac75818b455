package com.talrobex.dualspace;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

/**
 * Back key on a dialog: it shows the main content again and lets the dialog close by default.
 */
final class BackKeyShowListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyShowListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK; unlike BackKeyResetListener this runs on both key down and key up.
        if (4 == keyCode) {
            this.activity.mainContent.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
