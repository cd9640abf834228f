/*
 * An entrance effect played on a view: a subclass adds its animators to the set in
 * setupAnimation, using mDuration, and start plays them.
 */
package com.fr.android.ui.effects;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseEffects {
    private static final long DEFAULT_DURATION = 700;

    protected long mDuration = DEFAULT_DURATION;

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        mDuration = duration;
        return this;
    }
}
