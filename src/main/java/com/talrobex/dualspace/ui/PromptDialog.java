package com.talrobex.dualspace.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.update.UpdateManager;

/**
 * 提示弹框: type 0 is the update prompt (the update text from UpdateManager, confirm and cancel),
 * type 1 the first-run welcome (one confirm button).
 */
public final class PromptDialog extends Dialog {

    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_FIRST_RUN = 1;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;

    public PromptDialog(Context context, int type) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_prompt);
        titleView = (TextView) findViewById(R.id.tv_prompt_title);
        messageView = (TextView) findViewById(R.id.tv_prompt_message);
        confirmView = (TextView) findViewById(R.id.tv_prompt_confirm);
        cancelView = (TextView) findViewById(R.id.tv_prompt_cancel);

        // Any type other than TYPE_UPDATE gets the first-run texts.
        if (type == TYPE_UPDATE) {
            titleView.setText(R.string.prompt_update_title);
            // The update text is read once, when the dialog is built.
            messageView.setText(UpdateManager.getInstance().getUpdateInfo());
            confirmView.setText(R.string.prompt_update_confirm);
        } else {
            titleView.setText(R.string.prompt_first_run_title);
            messageView.setText(R.string.prompt_first_run_message);
            confirmView.setText(R.string.prompt_first_run_confirm);
            // No cancel button here, so a listener set with setCancelListener never fires.
            cancelView.setVisibility(View.GONE);
        }
        // A tap outside does not close it, but the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
