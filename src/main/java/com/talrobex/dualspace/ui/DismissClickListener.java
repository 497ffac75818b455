package com.talrobex.dualspace.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was made with; ShareDialog's close button uses it.
 */
final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
