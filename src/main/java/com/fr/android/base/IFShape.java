/*
 * A chart shape in chart coordinates. paint fills it, draw strokes its outline. The last shape,
 * animation type and random seed say where and how it grows in when the chart animates.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.shape.IFPoint2D;

public abstract class IFShape {

    protected IFShape lastShape;
    protected IFAnimationType animationType = IFAnimationType.DEFAULT;
    protected double random;

    public abstract void paint(Canvas canvas, Paint paint);

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract boolean isContains(IFPoint2D point);

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    public void setAnimationType(IFAnimationType animationType) {
        this.animationType = animationType;
    }

    public void setRandom(double random) {
        this.random = random;
    }
}
