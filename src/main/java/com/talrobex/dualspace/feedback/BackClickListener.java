/*
 * Routes taps on the feedback screen's back control to the activity's onBackPressed, so a tap acts
 * like the system back action.
 */
package com.talrobex.dualspace.feedback;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
