package com.talrobex.dualspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes back only while loading, so the dialog cannot be closed in the middle of a
 * save.
 */
final class BackKeyCloseListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && this.activity.loadingDialog.isLoading();
    }
}
