/*
 * The marker of one data point (a small square on lines and scatter charts), painted in the
 * colours that the plot's condition rules give the point's series.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

public class IFMarkerGlyph extends IFGlyph {
    private IFColorInfo colorInfo = new IFColorInfo();
    private IFChartRect marker;

    public IFMarkerGlyph() {
    }

    public void dealCondition4Line(IFConditionCollection collection, IFDataPoint dataPoint, int[] colors) {
        colorInfo.dealCondition(collection, dataPoint.getSeriesIndex(), colors);
    }

    public void setShape(IFChartRect marker) {
        this.marker = marker;
    }

    public IFChartRect getMarker() {
        return marker;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        colorInfo.paint(canvas, paint, marker);
    }
}
