/*
 * A broken line through a few points, e.g. the lead line from a map area to its label.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class IFChartFoldLine {
    private IFPoint2D[] points;

    public IFChartFoldLine(IFPoint2D... points) {
        this.points = points;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine((float) points[i - 1].getX(), (float) points[i - 1].getY(),
                    (float) points[i].getX(), (float) points[i].getY(), paint);
        }
    }
}
