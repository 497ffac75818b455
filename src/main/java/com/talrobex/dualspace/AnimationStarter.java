/*
 * Runnable that makes MainActivity's deleteArea and deleteIcon visible, then starts the given
 * TranslateAnimation on deleteArea.
 */
package com.talrobex.dualspace;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class AnimationStarter implements Runnable {
    final MainActivity activity;
    final TranslateAnimation animation;

    AnimationStarter(MainActivity mainActivity, TranslateAnimation translateAnimation) {
        this.activity = mainActivity;
        this.animation = translateAnimation;
    }

    @Override
    public final void run() {
        // Visibility is set before the animation starts, so the slide plays on a view that is on
        // screen rather than on a GONE one.
        this.activity.deleteArea.setVisibility(View.VISIBLE);
        this.activity.deleteIcon.setVisibility(View.VISIBLE);
        this.activity.deleteArea.startAnimation(this.animation);
    }
}
