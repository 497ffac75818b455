package com.talrobex.dualspace.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /**
     * Types the text and taps send. It returns at once, while any post may still be running.
     */
    private static FeedbackActivity send(String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editor)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }

    private static void assertToast(FeedbackActivity activity, int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newMessageIsPostedThenThanksAndClose() throws Exception {
        FeedbackActivity activity = send("Clone of LINE crashes");
        // The sending tips stay visible while the post is in flight.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sending_tips).getVisibility());
        // The activity finishes only after the post succeeds.
        Servers.waitFor(activity::isFinishing);
        assertTrue(running.server.feedback.contains("Clone of LINE crashes"));
        assertToast(activity, R.string.feedback_suc);
    }

    @Test
    public void emptyRepeatFailedPostAndNoNetwork() throws Exception {
        FeedbackActivity first = send("Please add dark mode");
        Servers.waitFor(first::isFinishing);
        // The stored count is taken after the first message. Only the retried message may add to
        // it below.
        int stored = running.server.feedback.size();

        // Text of only spaces counts as empty.
        FeedbackActivity activity = send("   ");
        assertToast(activity, R.string.empty_feedback);
        // Differs from the first message only in case, and is still taken for a repeat.
        activity = send("please ADD dark mode");
        assertToast(activity, R.string.dupfeedback);

        // The stub server now fails every request.
        running.server.failing = true;
        FeedbackActivity failed = send("Server is down");
        // The failure toast comes after the post fails, so the test waits for it.
        Servers.waitFor(() -> failed.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
        running.server.failing = false;
        assertFalse(failed.isFinishing());
        assertEquals(View.GONE, failed.findViewById(R.id.ll_sending_tips).getVisibility());
        // The failed text is sent again, not taken for a repeat.
        FeedbackActivity retried = send("Server is down");
        Servers.waitFor(retried::isFinishing);
        assertTrue(running.server.feedback.contains("Server is down"));
        stored++;

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing may reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = send("No network here");
        assertToast(activity, R.string.network_send_error);
        // Lets a late post arrive before the stored count is compared.
        Servers.settle();
        assertEquals(stored, running.server.feedback.size());
    }
}
