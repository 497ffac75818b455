/*
 * Sits between UploadRequest and the activity's callback and passes the upload result through
 * unchanged. A null inner callback makes it do nothing, and it always returns null.
 */
package com.talrobex.dualspace.feedback;

import com.talrobex.framework.utils.callback.ResultCallback;

final class UploadResultCallback implements ResultCallback {
    final FeedbackActivity activity;
    final ResultCallback callback;

    UploadResultCallback(FeedbackActivity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object onResult(Object data) {
        if (callback != null) {
            callback.onResult(data);
        }
        return null;
    }
}
