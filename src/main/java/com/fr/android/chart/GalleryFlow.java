/*
 * A gallery that turns the side items away from the viewer (a cover-flow look): the farther an
 * item is from the centre, the more it is rotated about its vertical axis and shrunk.
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {
    private static final float MAX_ANGLE = 50f;
    private static final float MAX_ZOOM = 120f;
    private Camera camera = new Camera();

    public GalleryFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int centre = getWidth() / 2;
        int childCentre = child.getLeft() + child.getWidth() / 2;
        float share = child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, (centre - childCentre) / (float) child.getWidth()));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, Math.abs(share) * MAX_ZOOM);
        camera.rotateY(share * MAX_ANGLE);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
