package com.talrobex.dualspace.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.talrobex.dualspace.R;

/**
 * Dialog base: the subclass builds its views in initView(), which runs once when the dialog is
 * first created.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // Every subclass gets the R.style.dialog theme.
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the dialog window exists when the subclass sets its
        // content.
        initView();
    }

    protected abstract void initView();
}
