package com.talrobex.dualspace.dualspace.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a ViewPager, one per page, marking the current page. Bound with
 * builder().setIndicatorClass(..).bindViewPager(pager); refresh() after the pager's data changed.
 */
public class PageIndicaor extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * The default look until setIndicatorClass replaces it.
     */
    private PagerIndicatorConfig config = new PagerIndicatorConfig();

    public PageIndicaor(Context context) {
        this(context, null);
    }

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public final Builder builder() {
        return new Builder();
    }

    /**
     * Rebuilds the dots from the bound pager's page count.
     */
    public final void refresh() {
        removeAllViews();
        // With no pager bound or no adapter, no dots are drawn.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels, truncated. For example, 6 dp at density 2.0 gives 12 px, and at 1.5 gives
        // 9 px.
        int size = (int) (config.dotSizeDp * density);
        int gap = (int) (config.dotGapDp * density);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            // Each dot gets half the gap on each side, so neighbours sit a full gap apart. An odd
            // gap loses one pixel, e.g. 9 px gives 4 + 4.
            params.leftMargin = gap / 2;
            params.rightMargin = gap / 2;
            addView(new View(getContext()), params);
        }
        // Re-marks the current page, since the new dots are all unstyled.
        onPageSelected(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // A position with no dot, e.g. after the adapter grew without refresh(), leaves every dot
        // unselected.
        for (int i = 0; i < getChildCount(); i++) {
            config.applyTo(getChildAt(i), i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public final class Builder {

        /**
         * The dots' look: a PagerIndicatorConfig class with a no-argument constructor.
         */
        public final Builder setIndicatorClass(Class<? extends PagerIndicatorConfig> configClass) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure falls back
                // to the default look instead of throwing.
                config = configClass.newInstance();
            } catch (Exception e) {
                config = new PagerIndicatorConfig();
            }
            return this;
        }

        public final void bindViewPager(ViewPager pager) {
            viewPager = pager;
            // This single-listener setter replaces any listener set the same way before.
            pager.setOnPageChangeListener(PageIndicaor.this);
            refresh();
        }
    }
}
