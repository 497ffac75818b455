/*
 * Modal purchase prompt for the VIP no-ads item. The constructor inflates the layout, wires the
 * close button to CloseClickListener and shows the description as HTML. Callers supply the price
 * text and the buy action after construction. The buy button has no listener until
 * setBuyClickListener runs.
 */
package com.talrobex.dualspace.vip;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;

public final class BuyVipDialog extends Dialog {

    private TextView closeView;
    private TextView priceView;
    private TextView buyView;
    private TextView descView;
    private Context context;

    public BuyVipDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_buy_vip);
        this.context = context;
        closeView = (TextView) findViewById(R.id.tv_close);
        priceView = (TextView) findViewById(R.id.tv_vip_price);
        buyView = (TextView) findViewById(R.id.tv_btn_buy);
        descView = (TextView) findViewById(R.id.tv_vip_desc);

        closeView.setOnClickListener(new CloseClickListener(this));

        // The description resource is parsed as HTML, so markup in that string is rendered rather
        // than shown as raw text.
        descView.setText(Html.fromHtml(SuperBoostApplication.getInstance().getString(R.string.vip_support_desc)));

        // Touching outside the dialog does not dismiss it. Closing goes through the close button.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the text exactly as given. The price string from InventoryListener already carries its
     * currency text.
     */
    public final void setPrice(String price) {
        priceView.setText(price);
    }

    public final void setBuyClickListener(View.OnClickListener listener) {
        buyView.setOnClickListener(listener);
    }
}
