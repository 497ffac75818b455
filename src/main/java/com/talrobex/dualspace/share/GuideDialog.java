package com.talrobex.dualspace.share;

import android.app.Dialog;
import android.content.Context;

import com.talrobex.dualspace.R;

/**
 * 添加引导弹框: points the user at the "+" cell; a tap anywhere closes it, and the owner closes it
 * on pause while dismissOnPause is set.
 */
public final class GuideDialog extends Dialog {

    /**
     * Only read by the owner; the dialog itself never checks it.
     */
    public boolean dismissOnPause = true;

    public GuideDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_add_flag_guide);
        // A tap outside the dialog closes it too.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_guide_text).setOnClickListener(new GuideClickListener(this));
    }
}
