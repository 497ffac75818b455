package com.talrobex.dualspace.dualspace.custom;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Look of the page dots: a round dot per page, the current page's dot darker.
 */
public class PagerIndicatorConfig {

    public int dotSizeDp = 6;
    public int dotGapDp = 6;
    /**
     * ARGB values with full alpha: light grey normally, dark grey for the current page.
     */
    public int normalColor = 0xFFBDBDBD;
    public int selectedColor = 0xFF616161;

    public void applyTo(View dot, boolean selected) {
        // A new drawable per call, so no two dots share one background.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(selected ? selectedColor : normalColor);
        dot.setBackground(shape);
        // Selected state is also set, for any state-based styling of the dot.
        dot.setSelected(selected);
    }
}
