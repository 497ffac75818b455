package com.talrobex.dualspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.ad.AdTestBase;
import com.talrobex.dualspace.ad.InsertAdHandlerActivity;
import com.talrobex.dualspace.preload.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutInsertCleanRecommendActivityTest extends AdTestBase {

    @Test
    public void onItsTurnTheShortcutInsertIsTheRecommendationThatCyclesAndOpensTheStore() {
        // Fourth shortcut insert: the turn of the recommendation (default interval 3).
        for (int i = 0; i < 3; i++) {
            AppPrefs.incrementShortcutInsertAdShowCount();
        }
        Intent insert = new Intent(RuntimeEnvironment.getApplication(), InsertAdHandlerActivity.class)
                .putExtra("key_insert_type", 5);
        Robolectric.buildActivity(InsertAdHandlerActivity.class, insert).create();
        Intent recommend = nextStarted();
        assertEquals(ShortCutInsertCleanRecommendActivity.class.getName(), recommend.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(recommend.getBooleanExtra("key_on_resume", true));

        List<String> titles = new ArrayList<>();
        ShortCutInsertCleanRecommendActivity screen = null;
        // The same intent is launched four times. Each launch shows the next title in turn and
        // raises the count kept in prefs, which ends at 4.
        for (int i = 0; i < 4; i++) {
            screen = Robolectric.buildActivity(ShortCutInsertCleanRecommendActivity.class, recommend).setup().get();
            titles.add(((TextView) screen.findViewById(R.id.tv_easyclean_title)).getText().toString());
        }
        assertEquals(Arrays.asList(screen.getString(R.string.junk_clean_recommend_title),
                screen.getString(R.string.notification_clean_recommend_title),
                screen.getString(R.string.professional_clean_recommend_title),
                screen.getString(R.string.depth_clean_recommend_title)), titles);
        assertEquals(4, AppPrefs.getShortcutCleanAdShowCount());

        // Only the last screen is clicked; the click opens the store and finishes the screen.
        screen.findViewById(R.id.btn_clean).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the recommended package in its data.
        assertTrue(store.getDataString().contains("id=com.talrobex.superclean"));
        assertTrue(screen.isFinishing());
    }
}
