/*
 * Slides a view in from the left edge while it fades in.
 */
package com.fr.android.ui.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Slideright extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        float from = -view.getResources().getDisplayMetrics().widthPixels;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", from, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
    }
}
