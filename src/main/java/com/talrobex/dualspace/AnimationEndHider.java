/*
 * Hides MainActivity's deleteArea with GONE once an animation ends, and ignores start and repeat
 * events. AnimationStarter does the opposite step, making deleteArea visible.
 */
package com.talrobex.dualspace;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndHider implements Animation.AnimationListener {
    final MainActivity activity;

    AnimationEndHider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.deleteArea.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
