/*
 * Fades a view out while lifting it upward, then restores full opacity and its starting position,
 * as one effect played through the inherited animator set.
 */
package com.fr.android.ui.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Pop2Top extends BaseEffects {
    public static final float ALPHA_0 = 0.8F;
    public static final float ALPHA_1 = 0.6F;
    public static final float ALPHA_2 = 0.4F;
    public static final float ALPHA_3 = 0.2F;
    public static final int TRANS_0 = -30;
    public static final int TRANS_1 = -60;
    public static final int TRANS_2 = -85;
    public static final int TRANS_3 = -100;
    public static final int TRANS_4 = -105;

    @Override
    protected void setupAnimation(View view) {
        // Both animators share mDuration and have nine keyframes, so alpha and translationY change
        // in step. The view is fully faded at the sixth frame, when it is highest at -105. It
        // drops back to 0 while still invisible, and only the last frame brings alpha back to 1.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1.0F, ALPHA_0, ALPHA_1, ALPHA_2, ALPHA_3, 0.0F, 0.0F, 0.0F, 1.0F).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationY", 0.0F, TRANS_0, TRANS_1, TRANS_2, TRANS_3, TRANS_4, 0.0F, 0.0F, 0.0F).setDuration(mDuration));
    }

}
