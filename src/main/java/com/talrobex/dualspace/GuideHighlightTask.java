package com.talrobex.dualspace;

import android.view.View;
import android.view.ViewGroup;

import com.talrobex.framework.utils.DisplayUtils;

/**
 * Places the add-flag guide arrows over the last item of the first grid page.
 */
final class GuideHighlightTask implements Runnable {
    final MainActivity activity;

    GuideHighlightTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // The nested checks skip the guide when the pager or the page has no children yet.
        if (this.activity.viewPager.getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) this.activity.viewPager.getChildAt(0);
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                // The last child is the target, taken to be the plus/add cell.
                View childAt = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                if (childAt != null) {
                    this.activity.addFlagTips.setVisibility(View.VISIBLE);
                    int[] iArr = new int[2];
                    childAt.getLocationOnScreen(iArr);
                    // The guides' base positions are read once and cached; reading them after
                    // translation would include the offset already applied.
                    if (!(this.activity.dragStartLocation[0] != 0 && this.activity.dragEndLocation[0] != 0)) {
                        this.activity.addFlagTopGuide.getLocationOnScreen(this.activity.dragStartLocation);
                        this.activity.addFlagBottomGuide.getLocationOnScreen(this.activity.dragEndLocation);
                    }
                    // The 23dp and 50dp offsets move the pointer onto the cell; e.g. item x=300
                    // and start x=100 give 200 plus 23dp.
                    int i = (iArr[0] - activity.dragStartLocation[0]) + DisplayUtils.dpToPx(activity, 23.0f);
                    int i2 = (iArr[1] - activity.dragStartLocation[1]) + DisplayUtils.dpToPx(activity, 50.0f);
                    this.activity.addFlagTopGuide.setTranslationX(i);
                    this.activity.addFlagTopGuide.setTranslationY(i2);
                    this.activity.addFlagBottomGuide.setTranslationY(i2);
                    int[] iArr2 = new int[2];
                    this.activity.mainContent.getLocationOnScreen(iArr2);
                    // The bottom guide is pinned to the left edge for left-half cells and to the
                    // right edge for right-half cells; cells spanning the center keep their
                    // previous X.
                    if (childAt.getRight() < this.activity.viewPager.getWidth() / 2) {
                        this.activity.addFlagBottomGuide.setTranslationX(iArr2[0] - this.activity.dragEndLocation[0]);
                    } else if (childAt.getLeft() > this.activity.viewPager.getWidth() / 2) {
                        this.activity.addFlagBottomGuide.setTranslationX((iArr2[0] + this.activity.mainContent.getWidth()) - (this.activity.dragEndLocation[0] + this.activity.addFlagBottomGuide.getWidth()));
                    }
                    this.activity.addFlagTips.setOnClickListener(new GuideDismissListener(this));
                }
            }
        }
    }
}
