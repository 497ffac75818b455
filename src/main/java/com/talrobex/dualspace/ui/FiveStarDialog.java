package com.talrobex.dualspace.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrobex.dualspace.R;

/**
 * 五星好评弹框: the submit button (text R.string.submit) and the feedback button share one
 * listener, which tells them apart by their text.
 */
public final class FiveStarDialog extends Dialog {

    private TextView submitView;
    private TextView feedbackView;

    public FiveStarDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_five_star);
        submitView = (TextView) findViewById(R.id.tv_five_star_submit);
        feedbackView = (TextView) findViewById(R.id.tv_five_star_feedback);
        // A tap outside does not close it, so the user has to use a button or back.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The same listener goes on both buttons. Neither button closes the dialog here, so the
     * listener has to.
     */
    public final void setOnRateListener(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
        feedbackView.setOnClickListener(listener);
    }
}
