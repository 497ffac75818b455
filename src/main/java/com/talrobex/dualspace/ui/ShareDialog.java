package com.talrobex.dualspace.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talrobex.dualspace.R;

/**
 * 分享提示弹框: asks the user to invite friends; the invite button closes it and hands over to the
 * callback.
 */
public final class ShareDialog extends Dialog {

    public interface InviteCallback {
        void onInviteClick();
    }

    /**
     * Read by InviteClickListener; must not be null.
     */
    final InviteCallback callback;

    public ShareDialog(Context context, InviteCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setContentView(R.layout.dialog_share_prompt);
        TextView inviteView = (TextView) findViewById(R.id.tv_share_invite);
        TextView closeView = (TextView) findViewById(R.id.tv_share_close);
        inviteView.setOnClickListener(new InviteClickListener(this));
        // Close only dismisses, with no callback.
        closeView.setOnClickListener(new DismissClickListener(this));
    }
}
