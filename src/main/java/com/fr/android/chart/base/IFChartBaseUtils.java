/*
 * Chart-wide helpers: the style of the chart parsed last, and round corners for bounds.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.shape.IFChartRect;

public class IFChartBaseUtils {

    private static final float ROUND_RADIUS = 8f;

    /**
     * Set by each chart from its "currentStyle"; its colours replace the default series colours.
     */
    public static IFChartAttrFillStyle preStyle;

    /**
     * A copy of the bounds, with round corners when round is set; null stays null.
     */
    public static IFChartRect rectangle2RoundRectangle(IFChartRect rect, boolean round) {
        if (rect == null) {
            return null;
        }
        IFChartRect result = rect.clone();
        result.setRadius(round ? ROUND_RADIUS : 0);
        return result;
    }
}
