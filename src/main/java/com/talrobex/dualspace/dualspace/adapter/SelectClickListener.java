/*
 * Handles a tap on a row of SelectAppAdapter. Unless the adapter is locked, it toggles the row's
 * checkbox, copies the new state into the bound AppItem and reports it to the adapter's
 * SelectListener if one is set.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.view.View;

import com.talrobex.dualspace.dualspace.model.AppItem;

/**
 * 双开-选择分身APP
 */
final class SelectClickListener implements View.OnClickListener
{

    final SelectAppAdapter.ViewHolder holder;
    final AppItem app;

    SelectClickListener(SelectAppAdapter.ViewHolder holder, AppItem app)
    {
        this.holder = holder;
        this.app = app;
    }

    public final void onClick(View v)
    {
        if(!holder.adapter.locked)
        {
            holder.checkBox.toggle();
            app.checked = holder.checkBox.isChecked();

            if(holder.adapter.listener!=null)
            {
                // The count passed is apps.size(), the whole list, whatever number of items are
                // checked.
                holder.adapter.listener.onSelectChanged(holder.checkBox.isChecked(), holder.adapter.apps.size());
            }
        }

    }

}
