/*
 * Lets the user type a feedback message, uploads it through the shared module uploader, and shows
 * a spinning indicator while the request is pending. The send button calls sendFeedback with
 * uploadCallback. The request is wrapped in an UploadRequest, whose getModuleData reads the static
 * lastMessage. Its onResult clears lastMessage on failure and then passes the JSON through
 * UploadResultCallback to FeedbackResponseCallback, which hides the indicator and either leaves
 * the screen or reports failure. Because lastMessage is static, duplicate detection carries over
 * across activity instances in the same process.
 */
package com.talrobex.dualspace.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.BaseActivity;
import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.util.CpuHelper;
import com.talrobex.dualspace.util.inject.ViewId;
import com.talrobex.dualspace.util.inject.ViewInjector;
import com.talrobex.framework.utils.NetworkUtils;
import com.talrobex.framework.utils.callback.ResultCallback;
import com.talrobex.framework.utils.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    /**
     * Last text handed to the uploader. It is compared case-insensitively to block resending the
     * same text, and it is reset to null when an upload fails so that the same text can be
     * retried.
     */
    private static String lastMessage;
    /**
     * These view fields are filled by ViewInjector in onCreate and stay null until then.
     */
    @ViewId(R.id.nav_back)
    View navBack;
    @ViewId(R.id.editor)
    EditText editor;
    @ViewId(R.id.btn_send)
    Button sendButton;
    @ViewId(R.id.ll_sending_tips)
    View sendingTips;
    @ViewId(R.id.iv_circle)
    ImageView circleView;

    /**
     * Final receiver of the upload result; SendClickListener passes it into sendFeedback.
     */
    ResultCallback uploadCallback = new FeedbackResponseCallback(this);

    /**
     * Read by UploadRequest.getModuleData when the uploader builds the request body.
     */
    static String getLastMessage() {
        return lastMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before the listeners are attached, because it fills the @ViewId fields used on
        // the next lines.
        ViewInjector.inject(this);
        navBack.setOnClickListener(new BackClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any spinner and sending tip still showing from an earlier send whenever the
        // screen comes back to the front.
        resetSendingState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back finishes the screen directly instead of going through onBackPressed; returning
            // true stops any further handling of the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Built against the application context, so it can be created without an activity at hand.
     */
    public static Intent createIntent() {
        return new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
    }

    /**
     * The null checks cover calls made before view injection has filled the fields.
     */
    final void resetSendingState() {
        if (circleView != null) {
            circleView.clearAnimation();
        }

        if (sendingTips != null) {
            sendingTips.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: network first, then empty text, then a repeat of the last sent message
     * (a failed upload is not counted as sent); only a new, non-empty message is uploaded.
     */
    final void sendFeedback(ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
             Toast.makeText(FeedbackActivity.this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
        } else {
            // Trimming makes whitespace-only input count as empty and keeps padding from defeating
            // the duplicate check: "  Hi " and "hi" are both taken as a repeat of "Hi".
            String message = editor.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
            } else if (message.equalsIgnoreCase(lastMessage)) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.dupfeedback), Toast.LENGTH_SHORT).show();
            } else {
                // Stored before the upload starts, because UploadRequest.getModuleData reads this
                // static value rather than holding the text itself.
                lastMessage = message;
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // The caller's callback is wrapped so the result reaches it by way of
                // UploadResultCallback.
                UploadRequest uploadRequest = new UploadRequest(new UploadResultCallback(this, callback));
                ModuleUploader.getInstance().fetchModule(uploadRequest);
                sendingTips.setVisibility(View.VISIBLE);
                // Spins the circle once per second about its own center and repeats without end
                // until resetSendingState clears it.
                Animation rotate =
                    new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                circleView.startAnimation(rotate);
            }
        }
    }

    /**
     * Describes the upload to the HTTP module system as a module name, a JSON body and a result
     * hook.
     */
    public static final class UploadRequest implements HttpModule {
        private ResultCallback callback;

        public UploadRequest(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final String getModuleName() {
            return "uploadUserFeedback";
        }

        @Override
        public final JSONObject getModuleData() {
            JSONObject object = new JSONObject();
            try {
                // Several keys are sent as empty strings; Build and CpuHelper supply the rest.
                object.put("firmware_info", "");
                object.put("sys_version", Build.VERSION.RELEASE);
                object.put("screen_resolution", "");
                object.put("cpu_core", CpuHelper.getCpuCoreCount());
                object.put("cpu_model", CpuHelper.getCoreAndModel());
                object.put("cpu_freq", CpuHelper.getCpuFrequency());
                object.put("cpu_hd", CpuHelper.getHardwareName());
                // The value is whatever the static field holds at the moment the uploader calls
                // this method.
                object.put("message", FeedbackActivity.getLastMessage());
                object.put("gpu", "");
            } catch (JSONException e) {
                AppLogger.error("FeedbackModule", Log.getStackTraceString(e));
            }
            return object;
        }

        @Override
        public final boolean onResult(boolean success, JSONObject jsonObject) {
            // Success is judged only by whether an errno key is present, not by its value or by
            // the success flag. Without that key the message is cleared so it can be sent again.
            if (jsonObject == null || !jsonObject.has("errno")) {
                lastMessage = null;
            }
            if (callback != null) {
                callback.onResult(jsonObject);
            }
            // Always reports the response as handled.
            return true;
        }
    }
}
