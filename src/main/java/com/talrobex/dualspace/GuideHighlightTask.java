/*
 * Places the add-flag guide over the last cell of the view pager's first page. It caches the top
 * and bottom guide views' screen positions in MainActivity's arrays. It then translates the guides
 * by the gap to the cell plus fixed dp offsets. When the cell lies wholly in one half of the
 * pager, the bottom guide is moved to that edge of mainContent.
 */
package com.talrobex.dualspace;

import android.view.View;
import android.view.ViewGroup;

import com.talrobex.framework.utils.DisplayUtils;

final class GuideHighlightTask implements Runnable {
    final MainActivity activity;

    GuideHighlightTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        if (this.activity.viewPager.getChildCount() > 0) {
            ViewGroup page = (ViewGroup) this.activity.viewPager.getChildAt(0);
            if (page != null && page.getChildCount() > 0) {
                // The last child is taken as the target cell. An empty pager or page leaves the
                // tips hidden.
                View lastCell = page.getChildAt(page.getChildCount() - 1);
                if (lastCell != null) {
                    this.activity.addFlagTips.setVisibility(View.VISIBLE);
                    int[] cellLocation = new int[2];
                    lastCell.getLocationOnScreen(cellLocation);
                    // Positions are captured only while an x is still 0, so they hold the
                    // untranslated spots. Later translations, which getLocationOnScreen would
                    // include, do not overwrite them.
                    if (!(this.activity.topGuideLocation[0] != 0 && this.activity.bottomGuideLocation[0] != 0)) {
                        this.activity.addFlagTopGuide.getLocationOnScreen(this.activity.topGuideLocation);
                        this.activity.addFlagBottomGuide.getLocationOnScreen(this.activity.bottomGuideLocation);
                    }
                    // Example: a cell at x 300 with the top guide at x 100, and 23 dp equal to 69
                    // px, gives offsetX 269.
                    int offsetX = (cellLocation[0] - activity.topGuideLocation[0]) + DisplayUtils.dpToPx(activity, 23.0f);
                    int offsetY = (cellLocation[1] - activity.topGuideLocation[1]) + DisplayUtils.dpToPx(activity, 50.0f);
                    this.activity.addFlagTopGuide.setTranslationX(offsetX);
                    this.activity.addFlagTopGuide.setTranslationY(offsetY);
                    this.activity.addFlagBottomGuide.setTranslationY(offsetY);
                    int[] contentLocation = new int[2];
                    this.activity.mainContent.getLocationOnScreen(contentLocation);
                    // A cell that straddles the middle matches neither branch and leaves the
                    // bottom guide's x translation unchanged.
                    if (lastCell.getRight() < this.activity.viewPager.getWidth() / 2) {
                        this.activity.addFlagBottomGuide.setTranslationX(contentLocation[0] - this.activity.bottomGuideLocation[0]);
                    } else if (lastCell.getLeft() > this.activity.viewPager.getWidth() / 2) {
                        this.activity.addFlagBottomGuide.setTranslationX((contentLocation[0] + this.activity.mainContent.getWidth()) - (this.activity.bottomGuideLocation[0] + this.activity.addFlagBottomGuide.getWidth()));
                    }
                    this.activity.addFlagTips.setOnClickListener(new GuideDismissListener(this));
                }
            }
        }
    }
}
