package com.talrobex.dualspace.ad;

import android.content.Context;
import android.view.View;

import com.talrobex.dualspace.util.ChannelUtil;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

/**
 * A click on the clean-app recommendation banner opens the clean app's store page.
 */
final class BannerClickListener implements View.OnClickListener {
    final Context context;

    /**
     * The manager is not kept; only the context is, for opening the store page.
     */
    BannerClickListener(AdManager manager, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The click is counted before the page is opened.
        StatisticsManager.getInstance().send("RECOMMEND_CLEAN", "recommend_clean_banner_click", false);
        ChannelUtil.startCleanPage(context, "channel_banner");
    }
}
