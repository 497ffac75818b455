/*
 * Shows a full-screen card recommending one of four clean features, and moves to the next feature
 * each time it opens. onCreate advances a stored type through 0 to 3 and writes it back. It then
 * picks the layout and the icon, title and description at that index, logs a show event and
 * increments a show counter. The clean button logs a click event for the same type and opens the
 * clean page, while the close icon only finishes. The boolean passed to start selects between the
 * enter and exit event names for both events.
 */
package com.talrobex.dualspace.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.base.BaseActivity;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.ChannelUtil;
import com.talrobex.dualspace.util.inject.ViewId;
import com.talrobex.dualspace.util.inject.ViewInjector;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

public class ShortCutInsertCleanRecommendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three arrays run in parallel and are indexed by the feature type 0 to 3, so each must
     * keep four entries in the same order.
     */
    private final static int[] iconResIds = {
            R.drawable.junk_clean,
            R.drawable.notification_clean,
            R.drawable.professional_clean,
            R.drawable.depth_clean
    };
    private final static int[] titleResIds = {
            R.string.junk_clean_recommend_title,
            R.string.notification_clean_recommend_title,
            R.string.professional_clean_recommend_title,
            R.string.depth_clean_recommend_title
    };


    private final static int[] descResIds = {
            R.string.junk_clean_recommend_desc,
            R.string.notification_clean_recommend_desc,
            R.string.professional_clean_recommend_desc,
            R.string.depth_clean_recommend_desc
    };

    @ViewId(R.id.btn_clean)
    Button btnClean;
    @ViewId(R.id.iv_introduce)
    ImageView ivIntroduce;
    @ViewId(R.id.iv_easy_clean_close)
    ImageView ivEasyCleanClose;
    @ViewId(R.id.tv_easyclean_title)
    TextView tvEasycleanTitle;
    @ViewId(R.id.tv_easyclean_desc)
    TextView tvEasycleanDesc;

    /**
     * Set from the key_on_resume extra; true picks the enter event names and false the exit ones.
     */
    private boolean isOnResume = false;

    /**
     * NEW_TASK lets a context that is not an activity start this screen, and SINGLE_TOP avoids
     * stacking a second copy on top of one that is already running.
     */
    public static void start(@NonNull Context ctx, boolean onResume) {
        Intent intent = new Intent();
        intent.setClass(ctx, ShortCutInsertCleanRecommendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_on_resume", onResume);
        ctx.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isOnResume = getIntent().getBooleanExtra("key_on_resume", false);
        // Advances the rotation from the stored type: 0 gives 1, 1 gives 2, 2 gives 3, and 3 or
        // any unexpected value gives 0, so nextType always indexes the four-entry arrays.
        int nextType = 1;
        switch (AppPrefs.getShortcutCleanAdShowType()) {
            case 0:
                break;
            case 1:
                nextType = 2;
                break;
            case 2:
                nextType = 3;
                break;
            case 3:
                nextType = 0;
                break;
            default:
                nextType = 0;
                break;
        }
        //循环展现广告
        AppPrefs.setShortcutCleanAdShowType(nextType);
        // Only type 3 uses the depth clean layout; the other three share the easy clean layout and
        // differ only in the icon and texts set below.
        int layoutResId = nextType == 3 ?
                R.layout.activity_shortcut_insert_depthclean_recommend : R.layout.activity_shortcut_insert_easyclean_recommend;
        setContentView(layoutResId);
        // Injection must follow setContentView so the annotated ids resolve in the inflated
        // layout, and must come before the listener and text calls that use the fields.
        ViewInjector.inject(this);
        btnClean.setOnClickListener(this);
        ivEasyCleanClose.setOnClickListener(this);


        ivIntroduce.setImageResource(iconResIds[nextType]);
        tvEasycleanTitle.setText(titleResIds[nextType]);
        tvEasycleanDesc.setText(descResIds[nextType]);

        if (isOnResume) {
            StatisticsManager.getInstance().sendWithExtra("RECOMMEND_CLEAN", "recommend_clean_show_enter_shortcut", "ad" + nextType, false);
        } else {
            StatisticsManager.getInstance().sendWithExtra("RECOMMEND_CLEAN", "recommend_clean_show_exit_shortcut", "ad" + nextType, false);
        }

        AppPrefs.incrementShortcutCleanAdShowCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                // The type is read back from preferences instead of a field. Right after onCreate
                // this is the nextType it stored, so the click event carries the same ad label as
                // the show event.
                int ad = AppPrefs.getShortcutCleanAdShowType();
                //统计
                if (isOnResume) {
                    StatisticsManager.getInstance().sendWithExtra("RECOMMEND_CLEAN", "recommend_clean_click_enter_shortcut", "ad" + ad, false);
                } else {
                    StatisticsManager.getInstance().sendWithExtra("RECOMMEND_CLEAN", "recommend_clean_click_exit_shortcut", "ad" + ad, false);
                }
                //跳到清理页面
                ChannelUtil.startCleanPage(this, "channel_shortcut");
                // Finishing after the clean page starts removes this card from the back stack.
                finish();
                break;
            case R.id.iv_easy_clean_close:
                finish();
                break;
        }
    }
}
