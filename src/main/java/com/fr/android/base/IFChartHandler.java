/*
 * Handle on a chart link found under the finger. A data point passes it to
 * IFChartGlyph.findWithGlyph when the touch lies on its data tip's link; the chart then runs that
 * point's link when the finger is lifted.
 */
package com.fr.android.base;

public class IFChartHandler {
}
