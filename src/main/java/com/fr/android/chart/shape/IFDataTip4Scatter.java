/*
 * Data tip of a scatter chart: it sits beside the marker, on its right, or on its left when the
 * plot has no room there, so it does not hide the neighbouring points above and below.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.plot.IFPlotGlyph;

public class IFDataTip4Scatter extends IFPlotGlyph.IFDataTip {

    public IFDataTip4Scatter() {
    }

    @Override
    public IFChartRect place(IFChartRect pointBounds, IFChartDimension dim, IFChartRect plotBounds) {
        double x = pointBounds.getX() + pointBounds.getWidth() + GAP;
        if (x + dim.getWidth() > plotBounds.getX() + plotBounds.getWidth()) {
            x = pointBounds.getX() - GAP - dim.getWidth();
        }
        double y = pointBounds.getY() + (pointBounds.getHeight() - dim.getHeight()) / 2;
        y = Math.max(plotBounds.getY(), Math.min(y, plotBounds.getY() + plotBounds.getHeight() - dim.getHeight()));
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }
}
