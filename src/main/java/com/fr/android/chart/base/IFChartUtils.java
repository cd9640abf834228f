/*
 * Curve helpers for line charts.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.List;

public class IFChartUtils {

    private static final double SMOOTH = 6.0;

    /**
     * Appends to line a smooth curve (Catmull-Rom as cubic Beziers) through the points collected
     * in curve. line's current point must be curve's first point; a run of fewer than two points
     * adds nothing.
     */
    public static void curveTo(IFChartGeneralPath line, IFChartGeneralPath curve) {
        List<IFPoint2D> pts = curve.getPoints();
        int n = pts.size();
        for (int i = 0; i < n - 1; i++) {
            IFPoint2D p0 = pts.get(Math.max(i - 1, 0)), p1 = pts.get(i);
            IFPoint2D p2 = pts.get(i + 1), p3 = pts.get(Math.min(i + 2, n - 1));
            line.cubicTo((float) (p1.getX() + (p2.getX() - p0.getX()) / SMOOTH),
                    (float) (p1.getY() + (p2.getY() - p0.getY()) / SMOOTH),
                    (float) (p2.getX() - (p3.getX() - p1.getX()) / SMOOTH),
                    (float) (p2.getY() - (p3.getY() - p1.getY()) / SMOOTH),
                    (float) p2.getX(), (float) p2.getY());
        }
    }
}
