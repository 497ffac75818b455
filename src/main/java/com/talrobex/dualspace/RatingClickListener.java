/*
 * Click handler for the rating dialog's buttons, told apart by their text. A button reading the
 * submit string records five_star_submit and opens the store page. Any other text records
 * five_star_feedback and starts FeedbackActivity. Both paths then dismiss fiveStarDialog.
 */
package com.talrobex.dualspace;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrobex.dualspace.feedback.FeedbackActivity;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.ChannelUtil;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class RatingClickListener implements View.OnClickListener {
    final MainActivity activity;

    RatingClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        // The label is compared with the current submit string, so a label that differs from it in
        // any way falls into the feedback branch.
        if (TextUtils.equals(((TextView) v).getText(), this.activity.getString(R.string.submit))) {
            StatisticsManager.getInstance().send("five_star_praise", "five_star_submit", false);
            AppPrefs.markFiveStarSubmitted();
            // Marks the rating as submitted before leaving for this app's store page, so the mark
            // is saved even if the store cannot be opened.
            ChannelUtil.openStore(this.activity, "com.talrobex.dualspace", "google");
        } else {
            StatisticsManager.getInstance().send("five_star_praise", "five_star_feedback", false);
            this.activity.startActivity(FeedbackActivity.createIntent());
        }
        this.activity.fiveStarDialog.dismiss();
    }
}
