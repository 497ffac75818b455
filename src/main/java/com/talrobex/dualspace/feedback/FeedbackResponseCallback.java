/*
 * Handles the upload result on the feedback screen. It ignores the result if the activity is going
 * away; otherwise it stops the sending indicator and shows a success or failure toast, and leaves
 * the screen on success.
 */
package com.talrobex.dualspace.feedback;

import android.widget.Toast;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.framework.utils.callback.ResultCallback;

import org.json.JSONObject;

final class FeedbackResponseCallback implements ResultCallback {
    final FeedbackActivity activity;

    FeedbackResponseCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object onResult(Object data) {
        JSONObject jsonObject = (JSONObject) data;
        // Checked first so that no view or toast work is done for a screen that is finishing or
        // destroyed.
        if (activity.isFinishing() || activity.isActivityDestroyed()) {
            return null;
        }
        activity.resetSendingState();
        // Uses the same test as UploadRequest.onResult: any errno key counts as success, whatever
        // its value.
        if (jsonObject != null && jsonObject.has("errno")) {
            Toast.makeText(SuperBoostApplication.getInstance(), activity.getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        } else {
            Toast.makeText(SuperBoostApplication.getInstance(), activity.getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
