/*
 * A plot with an x and a y axis ("xAxis", "yAxis" JSON, each with an "axisType" for
 * IFChartAxisFactory; category and value axes by default). It lays the series out as side-by-side
 * bars, or, for line charts, as lines with a marker on every point. Also read: "nullValueBreak"
 * (default true: a null point breaks the line), "markerSize" (default 5), "labelPosition".
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartAxisFactory;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * changePlotBoundsWithHasScale fits both axes to the categories and the shown values, then narrows
 * bounds for the axis labels. layoutAxisGlyph hands those bounds to both axes, and
 * layoutDataSeriesGlyph maps category indexes and values to pixels through them to build bars or
 * line paths, labels and the data tip position. draw paints the axes under the base plot and then
 * frames the tip box in the tip point's series colour.
 */
public class IFRectanglePlotGlyph extends IFPlotGlyph {
    /**
     * Share of one category's width that a group of bars fills together: with a 100 px unit and 3
     * shown series, the group is 70 px wide and each bar about 23.3 px.
     */
    private static final double BAR_SHARE = 0.7;
    private static final double LABEL_GAP = 2;

    private IFAxisGlyph xAxisGlyph;
    private IFAxisGlyph yAxisGlyph;
    private boolean nullValueBreak = true;
    private double markerSize = 5;
    private boolean line;
    private IFPosition labelPosition;

    public IFRectanglePlotGlyph() {
        super();
    }

    public IFRectanglePlotGlyph(JSONObject op) {
        super(op);
        JSONObject x = op == null ? null : op.optJSONObject("xAxis");
        JSONObject y = op == null ? null : op.optJSONObject("yAxis");
        // With no "xAxis" object the factory still gets the category axis name with null JSON; a
        // missing "axisType" falls back the same way.
        xAxisGlyph = IFChartAxisFactory.createAxisGlyph(x, x == null ? "CategoryAxisGlyph" : x.optString("axisType", "CategoryAxisGlyph"));
        yAxisGlyph = IFChartAxisFactory.createAxisGlyph(y, y == null ? "ValueAxisGlyph" : y.optString("axisType", "ValueAxisGlyph"));
        if (op != null) {
            nullValueBreak = op.optBoolean("nullValueBreak", true);
            markerSize = op.optDouble("markerSize", markerSize);
            // The name is matched without case; with no match labelPosition stays null, and both
            // label placements then put the label above the point.
            for (IFPosition p : IFPosition.values()) {
                if (p.name().equalsIgnoreCase(op.optString("labelPosition"))) {
                    labelPosition = p;
                }
            }
        }
    }

    public IFAxisGlyph getxAxisGlyph() {
        return xAxisGlyph;
    }

    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
        this.xAxisGlyph = xAxisGlyph;
    }

    public IFAxisGlyph getyAxisGlyph() {
        return yAxisGlyph;
    }

    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
        this.yAxisGlyph = yAxisGlyph;
    }

    /**
     * Lays the series out as lines with markers instead of bars.
     */
    public void setLine(boolean line) {
        // Takes effect at the next layoutDataSeriesGlyph.
        this.line = line;
    }

    public boolean isNullValueBreak() {
        return nullValueBreak;
    }

    public double getMarkerSize() {
        return markerSize;
    }

    /**
     * A null series counts as hidden.
     */
    private boolean shown(IFDataSeries series) {
        return series != null && !IFChartPaintStateType.notCalculateLayout(series.getPaintState());
    }

    /**
     * Smallest value of the shown series, and never above 0; on a log axis the smallest positive
     * value, or 1 when there is none.
     */
    public double getMinValueFromData(boolean isLog, IFChartAxisPosition axisPosition) {
        // Starting at 0 keeps zero on a linear axis: values 3 and 8 give 0, while -2 and 5 give
        // -2. A log axis starts high and skips values at or below 0: values 0, 4 and 10 give 4.
        double min = isLog ? Double.MAX_VALUE : 0;
        for (IFDataSeries series : seriesList) {
            for (int i = 0; shown(series) && i < series.getDataPointCount(); i++) {
                IFDataPoint p = series.getDataPoint(i);
                if (!p.isValueIsNull() && (!isLog || p.getValue() > 0)) {
                    min = Math.min(min, p.getValue());
                }
            }
        }
        // A log axis with no positive value gets 1 as its minimum.
        return isLog && min == Double.MAX_VALUE ? 1 : min;
    }

    /**
     * Largest value of the shown series, and never below 0.
     */
    public double getMaxValueFromData(IFChartAxisPosition axisPosition) {
        // Starting at 0 keeps zero on the axis: values -3 and -1 give 0.
        double max = 0;
        for (IFDataSeries series : seriesList) {
            for (int i = 0; shown(series) && i < series.getDataPointCount(); i++) {
                if (!series.getDataPoint(i).isValueIsNull()) {
                    max = Math.max(max, series.getDataPoint(i).getValue());
                }
            }
        }
        return max;
    }

    public void refreshAxisGlyph() {
        xAxisGlyph.resetOldMinMax();
        // Names go to a category axis only when the JSON gave them; otherwise the slot count comes
        // from the shortest series.
        if (xAxisGlyph instanceof IFCategoryAxisGlyph && !categories.isEmpty()) {
            ((IFCategoryAxisGlyph) xAxisGlyph).setCategories(categories);
        }
        // The x range runs from 0 to the category count, e.g. 0 to 4 for four categories.
        xAxisGlyph.initMinMaxValue(0, getCategoryCount());
        yAxisGlyph.resetOldMinMax();
        yAxisGlyph.initMinMaxValue(getMinValueFromData(yAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT),
                getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
    }

    @Override
    public double getPreGap4AxisTopUnit() {
        // Half the height of one line of text in the default text attributes, or 0 without a y
        // axis.
        return yAxisGlyph == null ? 0 : IFGlyphUtils.calculateTextDimensionWithNoRotation("0", null).getHeight() / 2;
    }

    /**
     * Fits the axes to the data, then keeps room for the y labels on the left and the x labels
     * below.
     */
    @Override
    public void changePlotBoundsWithHasScale() {
        if (xAxisGlyph == null || yAxisGlyph == null) {
            return;
        }
        // The axes are fitted before their label space is read.
        refreshAxisGlyph();
        double left = yAxisGlyph.getLabelSpace();
        double bottom = xAxisGlyph.getLabelSpace();
        // The current bounds are shrunk, so a second call without resetting bounds shrinks them
        // again; e.g. (0, 0, 400, 300) with 40 left and 20 bottom becomes (40, 0, 360, 280).
        bounds = new IFChartRect(bounds.getX() + left, bounds.getY(), bounds.getWidth() - left, bounds.getHeight() - bottom);
    }

    @Override
    public void layoutAxisGlyph() {
        if (xAxisGlyph != null && yAxisGlyph != null) {
            xAxisGlyph.setBounds(bounds);
            yAxisGlyph.setBounds(bounds);
        }
    }

    @Override
    public void layoutDataSeriesGlyph() {
        if (xAxisGlyph == null || yAxisGlyph == null) {
            return;
        }
        if (line) {
            layoutLines();
        } else {
            layoutBars();
        }
        // Labels are untangled only after every point has one, and the tip is then placed against
        // the new shapes and labels.
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    private void layoutBars() {
        // Hidden series take no slot in the group, while colours still come from the series' own
        // index, so a series keeps its colour when others are hidden.
        List<Integer> shownSeries = new ArrayList<Integer>();
        for (int s = 0; s < getSeriesSize(); s++) {
            if (shown(getSeries(s))) {
                shownSeries.add(s);
            }
        }
        // The category width is taken from the gap between positions 0 and 1, so categories are
        // taken to be evenly spaced.
        double unit = xAxisGlyph.getPoint2D(1).getX() - xAxisGlyph.getPoint2D(0).getX();
        double barWidth = unit * BAR_SHARE / Math.max(1, shownSeries.size());
        // The baseline is value 0, or the axis minimum when that lies above 0, e.g. minimum 10
        // makes the bars grow from 10.
        double zeroY = yAxisGlyph.getPoint2D(Math.max(yAxisGlyph.getMinValue(), 0)).getY();
        for (int k = 0; k < shownSeries.size(); k++) {
            IFDataSeries series = getSeries(shownSeries.get(k));
            for (int c = 0; c < series.getDataPointCount(); c++) {
                IFDataPoint point = series.getDataPoint(c);
                if (point.isValueIsNull()) {
                    continue;
                }
                // The group is centred on the category position: at x 150 with unit 100 and 2
                // series, each bar is 35 wide, slot 0 starts at 115 and slot 1 at 150.
                double x = xAxisGlyph.getPoint2D(c).getX() - unit * BAR_SHARE / 2 + k * barWidth;
                double y = yAxisGlyph.getPoint2D(point.getValue()).getY();
                // min and abs let the bar reach from the baseline to the value on either side of
                // it.
                IFChartRect bar = new IFChartRect(x, Math.min(y, zeroY), barWidth, Math.abs(zeroY - y));
                // The point's previous shape is handed to the new bar before the bar replaces it.
                bar.setLastShape(point.getShape());
                point.setShape(bar);
                point.setColorInfo(createColorInfo(shownSeries.get(k)));
                getAnimationsShapes().addShapes(bar);
                dealDataPointLabel(point);
            }
        }
    }

    private void layoutLines() {
        for (int s = 0; s < getSeriesSize(); s++) {
            IFDataSeries series = getSeries(s);
            if (!shown(series)) {
                continue;
            }
            IFChartGeneralPath path = new IFChartGeneralPath();
            path.setLastShape(series.getShape());
            boolean start = true;
            for (int c = 0; c < series.getDataPointCount(); c++) {
                IFDataPoint point = series.getDataPoint(c);
                if (point.isValueIsNull()) {
                    // A null value ends the current piece when nullValueBreak is set, so values 3,
                    // null, 5 draw two separate pieces; without it the line runs straight from 3
                    // to 5.
                    start = start || nullValueBreak;
                    continue;
                }
                float x = (float) xAxisGlyph.getPoint2D(c).getX();
                float y = (float) yAxisGlyph.getPoint2D(point.getValue()).getY();
                if (start) {
                    path.moveTo(x, y);
                    start = false;
                } else {
                    path.lineTo(x, y);
                }
                IFMarkerGlyph marker = new IFMarkerGlyph();
                // The marker takes its look from the condition rules and the series palette.
                marker.dealCondition4Line(getConditionCollection(), point, createColors4Series());
                // A square markerSize wide, centred on the point: size 5 at (100, 50) gives (97.5,
                // 47.5, 5, 5).
                marker.setShape(new IFChartRect(x - markerSize / 2, y - markerSize / 2, markerSize, markerSize));
                marker.getMarker().setLastShape(point.getShape());
                getAnimationsShapes().addShapes(marker.getMarker());
                point.setDrawImpl(marker);
                dealDataPointLabel(point);
            }
            // The path is stored and animated even when every point is null and it stays empty.
            dealCommonLinePath(path, series);
        }
    }

    /**
     * Label beside a line point: on the given side, or above it.
     */
    public IFChartRect getDataPointLabelBoundsWithPosition4Line(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        double cx = dataPointRect.getX() + dataPointRect.getWidth() / 2, cy = dataPointRect.getY() + dataPointRect.getHeight() / 2;
        double w = labelPreDim.getWidth(), h = labelPreDim.getHeight();
        if (position == IFPosition.LEFT) {
            return new IFChartRect(dataPointRect.getX() - LABEL_GAP - w, cy - h / 2, w, h);
        } else if (position == IFPosition.RIGHT) {
            return new IFChartRect(dataPointRect.getX() + dataPointRect.getWidth() + LABEL_GAP, cy - h / 2, w, h);
        } else if (position == IFPosition.BOTTOM) {
            return new IFChartRect(cx - w / 2, dataPointRect.getY() + dataPointRect.getHeight() + LABEL_GAP, w, h);
        }
        // TOP, null and any other position put the label above the point.
        return new IFChartRect(cx - w / 2, dataPointRect.getY() - LABEL_GAP - h, w, h);
    }

    /**
     * Label of a bar: centred above it, or inside its foot for BOTTOM.
     */
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        if (line) {
            return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
        }
        double x = dataPointRect.getX() + (dataPointRect.getWidth() - labelPreDim.getWidth()) / 2;
        // BOTTOM puts the label inside the bar, ending LABEL_GAP above its foot; on a bar shorter
        // than the label plus the gap, the label starts above the bar's top.
        double y = position == IFPosition.BOTTOM ? dataPointRect.getY() + dataPointRect.getHeight() - LABEL_GAP - labelPreDim.getHeight()
                : dataPointRect.getY() - LABEL_GAP - labelPreDim.getHeight();
        return new IFChartRect(x, y, labelPreDim.getWidth(), labelPreDim.getHeight());
    }

    /**
     * Colour of what a point paints: its series colour; it frames the point's data tip.
     */
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        // The point's own series index is used, not its slot among the shown series.
        return createColorInfo(dataPoint.getSeriesIndex()).getColor();
    }

    /**
     * A line point paints its marker, in the colour the condition rules give its series.
     */
    public int getDataPointBackgroundColor4Line(IFDataPoint dataPoint) {
        return createColorInfo(dataPoint.getSeriesIndex()).getColor();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (xAxisGlyph != null && yAxisGlyph != null) {
            // Axes come first, so the series, labels and tip paint over them.
            yAxisGlyph.draw(canvas, paint);
            xAxisGlyph.draw(canvas, paint);
        }
        super.draw(canvas, paint);
        IFDataPoint tipPoint = getDataTipPoint();
        if (tipPoint != null && getDataTipBounds() != null) {
            // The tip box's grey border from the base draw is stroked again in the series colour,
            // two pixels wide.
            paint.setColor(getDataPointBackgroundColor(tipPoint));
            paint.setStrokeWidth(2);
            getDataTipBounds().draw(canvas, paint);
        }
    }

    public void dealCurveLinePath(IFChartGeneralPath linePath, IFChartGeneralPath curvePath, IFDataSeries series) {
        IFChartUtils.curveTo(linePath, curvePath);
        dealCommonLinePath(linePath, series);
    }

    public void dealCommonLinePath(IFChartGeneralPath linePath, IFDataSeries series) {
        // The same path becomes the series shape that drawLines strokes and one of the animated
        // shapes.
        linePath.setAnimationType(IFAnimationType.DEFAULT);
        series.setShape(linePath);
        getAnimationsShapes().addShapes(linePath);
    }

    /**
     * A least-squares straight line through the laid-out points, for series with "trendLine".
     */
    public void trendLineFitting(double[] xValues, double[] yValues, IFDataSeries series) {
        int n = xValues.length;
        // Fewer than two points, or no "trendLine", clears any earlier trend shape.
        if (!series.hasTrendLine() || n < 2) {
            series.setTrendShape(null);
            return;
        }
        double sx = 0, sy = 0, sxx = 0, sxy = 0, minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            sx += xValues[i];
            sy += yValues[i];
            sxx += xValues[i] * xValues[i];
            sxy += xValues[i] * yValues[i];
            minX = Math.min(minX, xValues[i]);
            maxX = Math.max(maxX, xValues[i]);
        }
        // For (0, 1), (1, 3), (2, 5): d = 3·5 − 3·3 = 6, slope = (3·13 − 3·9) / 6 = 2, intercept =
        // (9 − 2·3) / 3 = 1. When all x are equal, d is 0 and the line lies flat at the mean y.
        double d = n * sxx - sx * sx;
        double slope = d == 0 ? 0 : (n * sxy - sx * sy) / d;
        double intercept = (sy - slope * sx) / n;
        IFChartGeneralPath trend = new IFChartGeneralPath();
        // The segment spans only the smallest to the largest x given, in the same units as the
        // arrays.
        trend.moveTo((float) minX, (float) (slope * minX + intercept));
        trend.lineTo((float) maxX, (float) (slope * maxX + intercept));
        series.setTrendShape(trend);
    }

    /**
     * Gives the point a label with the "dataLabel" contents, when the plot shows labels.
     */
    public void dealDataPointLabel(IFDataPoint dataPoint) {
        // No "dataLabel" or a null value removes any earlier label.
        if (labelAttr == null || dataPoint.isValueIsNull()) {
            dataPoint.setDataLabel(null);
            return;
        }
        IFChartTextGlyph label = new IFChartTextGlyph();
        label.setText(dataPoint.getContentText(labelAttr));
        label.setTextAttr(labelAttr.getTextAttr());
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(label.getText(), labelAttr.getTextAttr());
        // The label is placed against the point's rectangle shape, else its current label bounds,
        // else an empty rectangle at the origin, so the point's shape must be laid out first.
        label.setBounds(getDataPointLabelBoundsWithPosition(dim, shapeBounds(dataPoint), labelPosition));
        dataPoint.setDataLabel(label);
    }

    /**
     * Moves each label that would cover an earlier one up above it.
     */
    public void dealLabelBoundsInOrder() {
        // Labels are visited in series order, then point order, so earlier labels keep their
        // place.
        List<IFChartRect> placed = new ArrayList<IFChartRect>();
        for (IFDataSeries series : seriesList) {
            for (int i = 0; shown(series) && i < series.getDataPointCount(); i++) {
                IFChartTextGlyph label = series.getDataPoint(i).getDataLabel();
                if (label == null || label.getBounds() == null) {
                    continue;
                }
                IFChartRect r = label.getBounds();
                for (IFChartRect other : placed) {
                    if (r.getRect().intersects(other.getRect().left, other.getRect().top, other.getRect().right, other.getRect().bottom)) {
                        // The label is lifted until its bottom meets the other's top: a label at y
                        // 100, 12 high, over one at y 105 moves to y 93.
                        r.setRect(r.getX(), other.getY() - r.getHeight(), r.getWidth(), r.getHeight());
                    }
                }
                // The moved rectangle is added, so later labels avoid its new position.
                placed.add(r);
            }
        }
    }

    @Override
    protected void dealDataTipLabelSingle() {
        // Tips of this plot list every shown series at the tip's category, not just the selected
        // point.
        isDataTipLableSingle = false;
    }
}
