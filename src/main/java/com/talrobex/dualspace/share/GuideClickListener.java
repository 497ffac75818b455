package com.talrobex.dualspace.share;

import android.view.View;

/**
 * A tap on the guide closes it.
 */
final class GuideClickListener implements View.OnClickListener {
    /**
     * The guide this listener closes.
     */
    final GuideDialog dialog;

    GuideClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Closes on any tap of the guide text.
        dialog.dismiss();
    }
}
