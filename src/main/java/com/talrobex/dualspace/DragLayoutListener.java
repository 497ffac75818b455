/*
 * Keeps the native ad arrow in step with the drag layout: it rotates the arrow 180 degrees when
 * the layout opens and back to 0 when it closes.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.dualspace.custom.DragLayout;

final class DragLayoutListener implements DragLayout.DragListener {
    final MainActivity activity;

    DragLayoutListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDragOpen() {
        this.activity.nativeArrowContainer.setRotation(180.0f);
    }

    @Override
    public final void onDragClose() {
        this.activity.nativeArrowContainer.setRotation(0.0f);
    }
}
