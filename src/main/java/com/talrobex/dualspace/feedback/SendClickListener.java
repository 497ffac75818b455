/*
 * Forwards taps on the send button to sendFeedback, passing the activity's own uploadCallback as
 * the final receiver of the upload result.
 */
package com.talrobex.dualspace.feedback;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    SendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.sendFeedback(activity.uploadCallback);
    }
}
