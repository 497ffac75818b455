/*
 * Handles a tap on one share channel in the dialog: it marks the dialog as having had a channel
 * chosen, counts the click and hands the tapped channel to ShareManager.shareTo.
 */
package com.talrobex.dualspace.share;

import android.view.View;
import android.widget.AdapterView;

import com.talrobex.dualspace.util.statistics.StatisticsManager;

/**
 * 点击具体某一个分享渠道操作
 */
final class ChannelClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog dialog;
    ChannelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.channelClicked = true;
        //点击分享渠道数
        StatisticsManager.getInstance().send("SHARE", "fixed_entrance_channel_click", false);        
        // The adapter must hold ShareChannel items; this cast is unchecked.
        ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);
        ShareManager.getInstance().shareTo(channel);
    }
}
