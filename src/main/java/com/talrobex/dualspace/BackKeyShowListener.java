/*
 * Makes MainActivity's main content visible when back is pressed in a dialog. It returns false, so
 * the dialog still receives the key and handles it itself; setting VISIBLE twice has no extra
 * effect.
 */
package com.talrobex.dualspace;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyShowListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyShowListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Unlike BackKeyResetListener this runs on both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.mainContent.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
