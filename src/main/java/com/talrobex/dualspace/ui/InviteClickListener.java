package com.talrobex.dualspace.ui;

import android.view.View;

/**
 * 邀请按钮: closes the share prompt, then hands over to its callback.
 */
final class InviteClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    InviteClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // Runs after dismiss. The callback must not be null.
        dialog.callback.onInviteClick();
    }
}
