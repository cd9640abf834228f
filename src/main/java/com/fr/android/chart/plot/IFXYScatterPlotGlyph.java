/*
 * Lays out an XY scatter chart and handles taps on it. Each data point carries its own numeric x
 * as well as its y value. refreshAxisGlyph first fits both value axes to the visible data, widened
 * by a margin that depends on marker size. layoutDataSeriesGlyph then maps every non-null point to
 * chart coordinates through those axes, gives it a marker and a label, joins the points into a
 * straight or curved path, and feeds the coordinates to trend line fitting. Series whose paint
 * state says not to calculate layout are skipped both when sizing the axes and when laying out.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Scatter;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFXYScatterPlotGlyph extends IFRectanglePlotGlyph {
    /**
     * Half the side of each marker's square box in chart coordinates: a point at (100, 40) gets a
     * rect starting at (95, 35) sized 10 by 10.
     */
    private final static double MARKER_SIZE = 5.0;
    /**
     * When true, the points of each series are collected into curvePaths and passed through
     * IFChartUtils.curveTo instead of being joined by straight lineTo segments; read by
     * layoutDataSeriesGlyph and movePathAndMakeSureIsStartPoint.
     */
    private boolean isCurve = false;

    public IFXYScatterPlotGlyph() {
        super();
        // Both axes are value axes because x comes from each point's own number rather than from a
        // category position.
        setxAxisGlyph(new IFValueAxisGlyph(IFPosition.BOTTOM));
        setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
    }

    public IFXYScatterPlotGlyph(JSONObject op, IFChartGlyph event) {
        super(op);
        // A missing isCurve key reads as false, which keeps straight segments.
        isCurve = op.optBoolean("isCurve");
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    @Override
    public void layoutDataSeriesGlyph() {
        int seriesCount = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {

            IFDataSeries dataSeries = getSeries(seriesIndex);
            // Series that are not laid out get no path, markers, labels or trend line from this
            // pass.
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }

            // The arrays are sized to the non-null points only, and lineDataCount is then reused
            // as the fill index; for example, 5 points with 2 nulls give arrays of length 3 filled
            // at 0, 1 and 2.
            int lineDataCount = calculateLineDataCount(dataSeries);
            double[] xVal = new double[lineDataCount];
            double[] yVal = new double[lineDataCount];
            lineDataCount = 0;
            IFChartGeneralPath linePaths = new IFChartGeneralPath();
            IFChartGeneralPath curvePaths = new IFChartGeneralPath();


            // The series' previous shape is attached to the new path through setLastShape, in the
            // same way each marker below receives its point's previous shape.
            linePaths.setLastShape((IFChartGeneralPath) dataSeries.getShape());
            // While isStartPoint is true, the next non-null point opens a new subpath with moveTo
            // instead of being joined to the previous point.
            boolean isStartPoint = true;
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                IFDataPoint4XY dataPoint = (IFDataPoint4XY) dataSeries.getDataPoint(categoryIndex);
                if (dataPoint.isValueIsNull()) {
                    // With null-value breaking on, a null point splits the line so the next point
                    // starts afresh; otherwise the path runs straight across the gap.
                    if (isNullValueBreak()) {
                        isStartPoint = true;
                    }
                    continue;
                }
                // x comes from the point's own x through the x axis and y from its value through
                // the y axis; both are stored as chart coordinates for trend fitting.
                float point_x = (float) getxAxisGlyph().getPoint2D(dataPoint.getX()).getX();
                float point_y = (float) getStartY(dataPoint);
                xVal[lineDataCount] = point_x;
                yVal[lineDataCount] = point_y;
                lineDataCount++;

                //line and curve path
                isStartPoint = movePathAndMakeSureIsStartPoint(curvePaths, linePaths, isStartPoint, point_x, point_y);

                makeSureGlyph4Draw(dataPoint, point_x, point_y);

                //deal datapoint label
                dealDataPointLabel(dataPoint);
            }

            if (isCurve) {
                dealCurveLinePath(linePaths, curvePaths, dataSeries);
            } else {
                dealCommonLinePath(linePaths, dataSeries);
            }
            // Trend fitting receives chart coordinates, not data values.
            trendLineFitting(xVal, yVal, dataSeries);
        }
        // Label placement and data tip refresh run once after every series is laid out, so they
        // see all labels and markers.
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * Returns 0 when no y axis is set.
     */
    protected double getStartY(IFDataPoint dataPoint) {
        IFAxisGlyph axisGlyph = getyAxisGlyph();
        return axisGlyph == null ?
                0 :
                axisGlyph.getPoint2D(dataPoint.getValue()).getY();
    }

    @Override
    protected void dealDataTipLabelSingle() {
        isDataTipLableSingle = true;
    }

    @Override
    public void refreshAxisGlyph() {
        refreshAxisGlyph4XY();
    }

    /**
     * Each axis is reset, then given its data extremes widened on both ends by the span times the
     * marker size, divided by 500 for x and by 300 for y. For example, x data from 0 to 100 with
     * marker size 5 gives dis 1 and an axis from -1 to 101.
     */
    protected void refreshAxisGlyph4XY() {
        //refresh X axis
        getxAxisGlyph().resetOldMinMax();
        double min = getMinValue4XValue(getxAxisGlyph().isLog());
        double max = getMaxValue4XValue();
        double dis = (max - min) * getMarkerSize() / 500.0D;
        max = max + dis;
        min = min - dis;
        getxAxisGlyph().initMinMaxValue(min, max);


        //refresh Y axis
        getyAxisGlyph().resetOldMinMax();
        min = getMinValueFromData(getyAxisGlyph().isLog(), IFChartAxisPosition.AXIS_LEFT);
        max = getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT);
        dis = (max - min) * getMarkerSize() / 300.0D;
        max = max + dis;
        min = min - dis;
        getyAxisGlyph().initMinMaxValue(min, max);
    }

    /**
     * Scans the x of every laid-out series at each category index. In linear mode the scan starts
     * at 0, so the result is never above 0. In log mode only positive x values count, and 1.0 is
     * returned when there are none, which keeps the minimum positive.
     */
    private double getMinValue4XValue(boolean isLog) {
        double minValue = 0.0;
        if (isLog) {
            minValue = Double.MAX_VALUE;
        }
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint4XY number = (IFDataPoint4XY) dataSeries.getDataPoint(i);
                double value = number.getX();
                if (isLog) {
                    if (value > 0.0 && value < minValue) {
                        minValue = value;
                    }
                } else if (!(minValue < value)) {
                    minValue = value;
                }
            }
        }
        if (isLog && minValue == Double.MAX_VALUE) {
            minValue = 1.0;
        }
        return minValue;
    }

    /**
     * Starts at 0, so an all-negative set of x values still yields a maximum of 0.
     */
    private double getMaxValue4XValue() {
        double maxX = 0.0D;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint4XY number = (IFDataPoint4XY) dataSeries.getDataPoint(i);
                maxX = Math.max(maxX, number.getX());
            }
        }
        return maxX;
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    /**
     * Uses the same null test as the layout loop, so the count always equals the number of slots
     * that loop fills.
     */
    private int calculateLineDataCount(IFDataSeries dataSeries) {
        int lineDataCount = 0;
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            if (!dataSeries.getDataPoint(i).isValueIsNull()) {
                lineDataCount++;
            }
        }
        return lineDataCount;
    }

    /**
     * Returns the updated start flag, which is false after any point. In curve mode, the start of
     * a new run passes the collected curvePaths together with linePaths to IFChartUtils.curveTo,
     * then clears curvePaths and moves both paths to the new point. In straight mode the method
     * only draws into linePaths.
     */
    private boolean movePathAndMakeSureIsStartPoint(IFChartGeneralPath curvePaths, IFChartGeneralPath linePaths, boolean isStart, float point_x, float point_y) {
        if (isCurve) {
            if (isStart) {
                IFChartUtils.curveTo(linePaths, curvePaths);
                curvePaths.reset();
                curvePaths.moveTo(point_x, point_y);
                linePaths.moveTo(point_x, point_y);
                isStart = false;
            } else {
                curvePaths.lineTo(point_x, point_y);
            }
        } else {
            if (isStart) {
                linePaths.moveTo(point_x, point_y);
                isStart = false;
            } else {
                linePaths.lineTo(point_x, point_y);
            }
        }
        return isStart;
    }

    /**
     * Builds a new marker on each layout pass. Its colour comes from the condition rules and the
     * series colours, and its box is centred on the point. It is registered for random-order
     * animation that starts from the point's previous shape.
     */
    private void makeSureGlyph4Draw(IFDataPoint dataPoint, float point_x, float point_y) {
        IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
        markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
        markerGlyph.setShape(new IFChartRect(point_x - MARKER_SIZE, point_y - MARKER_SIZE, MARKER_SIZE * 2.0D, MARKER_SIZE * 2.0D));
        markerGlyph.getMarker().setLastShape(dataPoint.getShape());

        getAnimationsShapes().addShapes(markerGlyph.getMarker());
        markerGlyph.getMarker().setAnimationType(IFAnimationType.RANDOM);
        markerGlyph.getMarker().setRandom(Math.random());
        //drawing
        dataPoint.setDrawImpl(markerGlyph);
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    @Override
    public void createDataTip() {
        dataTip = new IFDataTip4Scatter();
    }

    /**
     * Moves the tip to the next laid-out series, wrapping past hidden ones, and selects that
     * series' point whose x is closest to the clicked point's x. With series 0 to 2 where series 1
     * is hidden, a click on series 2 moves to series 0; with a single visible series the tip stays
     * on the same series.
     */
    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        int size = getSeriesSize(), i;
        for (i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                size--;
            }
        }
        // Returning here when every series is hidden stops the do-while below from looping
        // forever.
        if (size <= 0) {
            return;
        }
        double x = getSeries(seriesNum).getDataPoint(categoryNum).getX();
        do {
            seriesNum++;
            seriesNum %= getSeriesSize();
        } while (IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState()));

        double len, minLen = Double.MAX_VALUE;
        for (i = 0; i < getSeries(seriesNum).getDataPointCount(); i++) {
            IFDataPoint dataPoint = getSeries(seriesNum).getDataPoint(i);
            if (dataPoint != null) {
                len = Math.abs(dataPoint.getX() - x);
                // Strict less-than keeps the first of several equally close points.
                if (len < minLen) {
                    minLen = len;
                    categoryNum = i;
                }
            }
        }
        
        dealDataTip(seriesNum, categoryNum);
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tip support depends only on the showDataTip setting.
        return showDataTip;
    }
}
