/*
 * Hides the add-flag tips overlay when it is tapped. GuideHighlightTask installs this listener
 * after placing the guide views.
 */
package com.talrobex.dualspace;

import android.view.View;

final class GuideDismissListener implements View.OnClickListener {
    final GuideHighlightTask task;

    GuideDismissListener(GuideHighlightTask guideHighlightTask) {
        this.task = guideHighlightTask;
    }

    @Override
    public final void onClick(View v) {
        this.task.activity.addFlagTips.setVisibility(View.GONE);
    }
}
