/*
 * Turns a view about its vertical centre line, as half of a page flip: applyFirstRotation turns
 * it away, and when that ends IFDisplayNextView swaps the content for the activity's order key;
 * applyLastRotation turns the new content back in.
 */
package com.fr.android.app.utils;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class IFRotationHelper {
    private static final long DURATION = 300;

    private final Activity activity;
    private final int order;

    public IFRotationHelper(Activity activity, int order) {
        this.activity = activity;
        this.order = order;
    }

    public void applyFirstRotation(View view, float start, float end) {
        rotate(view, start, end, true);
    }

    public void applyLastRotation(View view, float start, float end) {
        rotate(view, start, end, false);
    }

    private void rotate(View view, final float start, final float end, boolean first) {
        // Read when rotate is called, so the view must already be laid out; with a width and
        // height of 0 it turns about its top-left corner.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        Animation rotation = new Animation() {
            // One Camera per animation; save and restore around each frame keep the rotations from
            // adding up, so every frame turns by exactly its own angle.
            private final Camera camera = new Camera();

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Matrix matrix = t.getMatrix();
                camera.save();
                // The angle changes linearly with interpolated time: with start 0 and end 90, a
                // time of 0.5 gives 45 degrees.
                camera.rotateY(start + (end - start) * interpolatedTime);
                camera.getMatrix(matrix);
                camera.restore();
                // Moving the centre to the origin before the turn and back afterwards makes the
                // view turn about its centre line rather than its left edge.
                matrix.preTranslate(-centerX, -centerY);
                matrix.postTranslate(centerX, centerY);
            }
        };
        rotation.setDuration(DURATION);
        // Keeps the end angle once the animation is over, for example edge-on at 90 degrees, so
        // the old content does not reappear before the swap.
        rotation.setFillAfter(true);
        // The first half speeds up towards its end and the last half slows down from its start, so
        // the two halves read as one flip.
        rotation.setInterpolator(first ? new AccelerateInterpolator() : new DecelerateInterpolator());
        if (first) {
            // Only the first half gets the listener, with the activity and order key; the last
            // half ends with nothing more.
            rotation.setAnimationListener(new IFDisplayNextView(activity, order));
        }
        view.startAnimation(rotation);
    }
}
