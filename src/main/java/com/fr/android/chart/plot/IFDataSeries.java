/*
 * One data series of a plot, from {"seriesName", "visible", "trendLine", "dataPoints": [...]}.
 * The point class follows the point JSON: "x" makes an XY point, "areaValue" a map point,
 * "planStart" a Gantt point. shape is the series' line (set by line layouts).
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Gantt;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.chart.shape.IFChartGeneralPath;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one series from its JSON: each entry of "dataPoints" becomes a point and is stamped with
 * the series index, its own position, the series name and the category at that position. The plot
 * reads and toggles the paint state to hide or show the series. Line layouts store the series path
 * with setShape and the fitted trend path with setTrendShape, and drawLines strokes both before
 * the points draw themselves.
 */
public class IFDataSeries {
    private String seriesName;
    private List<IFDataPoint> dataPoints = new ArrayList<IFDataPoint>();
    private IFChartPaintStateType paintState = IFChartPaintStateType.NORMAL;
    private IFShape shape;
    private boolean trendLine;
    private IFChartGeneralPath trendShape;

    public IFDataSeries(JSONObject jo, int seriesIndex, List<String> categories) {
        seriesName = jo.optString("seriesName");
        trendLine = jo.optBoolean("trendLine");
        // Only an explicit false hides the series; a missing "visible" leaves it NORMAL.
        if (!jo.optBoolean("visible", true)) {
            paintState = IFChartPaintStateType.HIDE;
        }
        JSONArray points = jo.optJSONArray("dataPoints");
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject op = points.optJSONObject(i);
            // A non-object entry still gets a plain point, so point positions stay aligned with
            // category positions; the keys are tested in order, so an entry with both "x" and
            // "areaValue" becomes an XY point.
            IFDataPoint point = op == null ? new IFDataPoint() : op.has("x") ? new IFDataPoint4XY(op)
                    : op.has("areaValue") ? new IFDataPoint4Map(op)
                    : op.has("planStart") ? new IFDataPoint4Gantt(op) : new IFDataPoint(op);
            // categories must not be null; when there are fewer categories than points, the extra
            // points get a null category, e.g. 3 categories and 5 points leave points 3 and 4
            // without one.
            String category = i < categories.size() ? categories.get(i) : null;
            point.setIndex(seriesIndex, i, seriesName, category);
            dataPoints.add(point);
        }
    }

    public String getSeriesName() {
        return seriesName;
    }

    public IFChartPaintStateType getPaintState() {
        return paintState;
    }

    public void setPaintState(IFChartPaintStateType paintState) {
        this.paintState = paintState;
    }

    public int getDataPointCount() {
        return dataPoints.size();
    }

    public IFDataPoint getDataPoint(int index) {
        // An index past the end gives null instead of throwing, which the data tip relies on after
        // a series shrinks; a negative index still throws.
        return index < dataPoints.size() ? dataPoints.get(index) : null;
    }

    public IFShape getShape() {
        return shape;
    }

    public void setShape(IFShape shape) {
        this.shape = shape;
    }

    public boolean hasTrendLine() {
        return trendLine;
    }

    public void setTrendShape(IFChartGeneralPath trendShape) {
        this.trendShape = trendShape;
    }

    /**
     * Strokes the series line and trend line in the series colour; the points draw themselves.
     */
    public void drawLines(Canvas canvas, Paint paint, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(2);
        // Only a general path is stroked here; a null shape or another shape type draws nothing.
        if (shape instanceof IFChartGeneralPath) {
            shape.draw(canvas, paint);
        }
        if (trendShape != null) {
            // The width set here stays on the caller's paint, so after a trend line the paint is
            // left at width 1, otherwise at 2.
            paint.setStrokeWidth(1);
            trendShape.draw(canvas, paint);
        }
    }
}
