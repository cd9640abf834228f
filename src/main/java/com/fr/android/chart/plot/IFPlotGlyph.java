/*
 * The plot of a chart: its data series and how they are painted, from the "plotGlyph" JSON:
 * "categories", "series" (see IFDataSeries), "condition" (see IFConditionCollection), "colors",
 * "dataLabel" and "dataTip" (IFChartAttrContents: show labels / what a tip shows), "showDataTip"
 * (default true), "dataTipInfo" (tips go in a strip above the plot instead of beside the point),
 * "info" (background). Subclasses lay the series out inside the bounds; this class paints them,
 * their labels and the data tip of the selected point, and hides or shows series from the legend.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFGeneralInfo;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IFPlotGlyph extends IFGlyph {
    private static final int[] DEFAULT_COLORS = {0xff5b9bd5, 0xffed7d31, 0xffa5a5a5, 0xffffc000, 0xff4472c4, 0xff70ad47};
    private static final float TIP_GAP = 4;

    protected IFChartRect bounds;
    protected IFChartRect plotZeroBounds;
    protected List<IFDataSeries> seriesList = new ArrayList<IFDataSeries>();
    protected List<String> categories = new ArrayList<String>();
    protected IFConditionCollection conditionCollection = new IFConditionCollection(null);
    protected IFChartAttrContents labelAttr;
    protected IFChartAttrContents tipAttr = new IFChartAttrContents(null);
    protected IFGeneralInfo info = new IFGeneralInfo(null);
    public boolean showDataTip = true;
    protected boolean showDataTipInfo;
    protected boolean isDataTipLableSingle = true;
    protected IFDataTip dataTip;
    private IFChartRect dataTipInfoBounds;
    private int[] colors;
    private AnimationShapes animationsShapes = new AnimationShapes();

    public IFPlotGlyph() {
        createDataTip();
        dealDataTipLabelSingle();
    }

    public IFPlotGlyph(JSONObject op) {
        this();
        if (op == null) {
            return;
        }
        JSONArray names = op.optJSONArray("categories");
        for (int i = 0; names != null && i < names.length(); i++) {
            categories.add(names.optString(i));
        }
        JSONArray series = op.optJSONArray("series");
        for (int i = 0; series != null && i < series.length(); i++) {
            seriesList.add(new IFDataSeries(series.optJSONObject(i), i, categories));
        }
        conditionCollection = new IFConditionCollection(op.optJSONObject("condition"));
        if (op.has("colors")) {
            colors = new IFChartAttrFillStyle(op).getColors();
        }
        labelAttr = op.has("dataLabel") ? new IFChartAttrContents(op.optJSONObject("dataLabel")) : null;
        tipAttr = new IFChartAttrContents(op.optJSONObject("dataTip"));
        showDataTip = op.optBoolean("showDataTip", true);
        showDataTipInfo = op.optBoolean("dataTipInfo");
        info = new IFGeneralInfo(op.optJSONObject("info"));
    }

    public abstract void layoutDataSeriesGlyph();

    public IFChartRect getBounds() {
        return bounds;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    public boolean isRoundBorder() {
        return info.isRoundBorder();
    }

    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    public double getPreGap4AxisTopUnit() {
        return 0;
    }

    public void changePlotBoundsWithHasScale() {
    }

    public void layoutAxisGlyph() {
    }

    public AnimationShapes getAnimationsShapes() {
        return animationsShapes;
    }

    public int getSeriesSize() {
        return seriesList.size();
    }

    public IFDataSeries getSeries(int index) {
        return seriesList.get(index);
    }

    /**
     * The categories given, else the fewest points of any series (so every series has a point at
     * every category index).
     */
    public int getCategoryCount() {
        if (!categories.isEmpty()) {
            return categories.size();
        }
        int count = seriesList.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (IFDataSeries series : seriesList) {
            count = Math.min(count, series.getDataPointCount());
        }
        return count;
    }

    public IFConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    /**
     * The colours of the chart's style, unless the plot has its own "colors".
     */
    public void setFillStyle(IFChartAttrFillStyle style) {
        if (colors == null && style != null) {
            colors = style.getColors();
        }
    }

    /**
     * The plot's own "colors", else those of the chart style, else the default palette.
     */
    public int[] createColors4Series() {
        return colors != null && colors.length > 0 ? colors : DEFAULT_COLORS;
    }

    protected IFColorInfo createColorInfo(int index) {
        IFColorInfo colorInfo = new IFColorInfo();
        colorInfo.dealCondition(conditionCollection, index, createColors4Series());
        return colorInfo;
    }

    public boolean isSupportDataTip() {
        return showDataTip && !seriesList.isEmpty();
    }

    public boolean isShowDataTip() {
        return showDataTip;
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        this.showDataTipInfo = showDataTipInfo;
    }

    public void createDataTip() {
        dataTip = new IFDataTip();
    }

    protected void dealDataTipLabelSingle() {
        isDataTipLableSingle = true;
    }

    /**
     * Takes two text lines off the top of the chart for the data tip strip, when tips go there.
     */
    public void dataTipInfoDoLayout(IFChartRect leftBounds) {
        if (!showDataTipInfo) {
            dataTipInfoBounds = null;
            return;
        }
        double height = IFGlyphUtils.calculateTextDimensionWithNoRotation("0\n0", tipAttr.getTextAttr()).getHeight() + 2 * TIP_GAP;
        dataTipInfoBounds = new IFChartRect(leftBounds.getX(), leftBounds.getY(), leftBounds.getWidth(), height);
        leftBounds.setRect(leftBounds.getX(), leftBounds.getY() + height, leftBounds.getWidth(), leftBounds.getHeight() - height);
    }

    /**
     * Selects the point for the data tip; selecting the selected point again clears the tip.
     */
    public void dealDataTip(int seriesIndex, int categoryIndex) {
        if (dataTip.series == seriesIndex && dataTip.category == categoryIndex) {
            dataTip.series = -1;
        } else {
            dataTip.series = seriesIndex;
            dataTip.category = categoryIndex;
        }
        refreshDataTip();
    }

    public void dealDataTip(int seriesIndex, int categoryIndex, IFChartGlyph event) {
        dealDataTip(seriesIndex, categoryIndex);
        event.invalidate();
    }

    public void onDataTipSeriesClick(int seriesIndex, int categoryIndex, IFChartGlyph event) {
        dealDataTip(seriesIndex, (categoryIndex + 1) % Math.max(1, getSeries(seriesIndex).getDataPointCount()));
        event.invalidate();
    }

    /**
     * Only map plots have layers to drill into; the others stay as they are.
     */
    public void layerToDataPointNext(IFDataPoint4Map dataPoint, IFChartGlyph event) {
    }

    public IFDataPoint getDataTipPoint() {
        if (dataTip == null || dataTip.series < 0 || dataTip.series >= getSeriesSize()) {
            return null;
        }
        IFDataPoint point = getSeries(dataTip.series).getDataPoint(dataTip.category);
        return point == null || point.isValueIsNull() ? null : point;
    }

    public IFChartRect getDataTipBounds() {
        return getDataTipPoint() == null ? null : dataTip.bounds;
    }

    public IFChartAttrContents getDataTipAttr() {
        return tipAttr;
    }

    private String getDataTipText(IFDataPoint point) {
        if (isDataTipLableSingle) {
            return point.getContentText(tipAttr);
        }
        StringBuilder text = new StringBuilder(point.getCategoryName() == null ? "" : point.getCategoryName());
        for (IFDataSeries series : seriesList) {
            IFDataPoint p = series.getDataPoint(point.getCategoryIndex());
            if (p != null && !p.isValueIsNull() && !IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                Format format = tipAttr.getFormat() != null ? tipAttr.getFormat() : new DecimalFormat("#.##");
                text.append('\n').append(series.getSeriesName()).append(": ").append(format.format(p.getValue()));
            }
        }
        return text.toString();
    }

    /**
     * Places the tip box of the selected point after a layout: in the strip, or beside the point.
     */
    public void refreshDataTip() {
        IFDataPoint point = getDataTipPoint();
        if (point == null || bounds == null) {
            return;
        }
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(getDataTipText(point), tipAttr.getTextAttr());
        dim = new IFChartDimension(dim.getWidth() + 2 * TIP_GAP, dim.getHeight() + 2 * TIP_GAP);
        dataTip.bounds = dataTipInfoBounds != null ? dataTipInfoBounds
                : dataTip.place(shapeBounds(point), dim, bounds);
    }

    protected static IFChartRect shapeBounds(IFDataPoint point) {
        IFShape shape = point.getShape();
        if (shape instanceof IFChartRect) {
            return (IFChartRect) shape;
        }
        IFChartRect label = point.getDataLabel() == null ? null : point.getDataLabel().getBounds();
        return label != null ? label : new IFChartRect(0, 0, 0, 0);
    }

    /**
     * Legend entries: the series names; plots that colour categories list those instead.
     */
    public List<String> getLegendNames() {
        List<String> names = new ArrayList<String>();
        for (IFDataSeries series : seriesList) {
            names.add(series.getSeriesName());
        }
        return names;
    }

    public int getLegendColor(int index) {
        return createColorInfo(index).getColor();
    }

    public boolean isLegendItemShown(int index) {
        return index >= getSeriesSize() || !IFChartPaintStateType.notCalculateLayout(getSeries(index).getPaintState());
    }

    /**
     * Hides a shown series or shows a hidden one; the chart then lays out again.
     */
    public void toggleLegendItem(int index) {
        if (index < getSeriesSize()) {
            IFDataSeries series = getSeries(index);
            series.setPaintState(IFChartPaintStateType.notCalculateLayout(series.getPaintState())
                    ? IFChartPaintStateType.NORMAL : IFChartPaintStateType.HIDE);
            dataTip.series = -1;
        }
    }

    /**
     * Passes a tap to every shown point; the one whose shape holds it reacts.
     */
    public void onClick(IFPoint2D position, IFChartGlyph event) {
        for (IFDataSeries series : seriesList) {
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int i = 0; i < series.getDataPointCount(); i++) {
                series.getDataPoint(i).onClick(position, event);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        info.paint(canvas, paint, bounds);
        for (int s = 0; s < getSeriesSize(); s++) {
            IFDataSeries series = getSeries(s);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            series.drawLines(canvas, paint, createColorInfo(s).getColor());
            for (int i = 0; i < series.getDataPointCount(); i++) {
                series.getDataPoint(i).draw(canvas, paint);
            }
        }
        for (IFDataSeries series : seriesList) {
            for (int i = 0; !IFChartPaintStateType.notCalculateLayout(series.getPaintState()) && i < series.getDataPointCount(); i++) {
                series.getDataPoint(i).drawLabel(canvas, paint);
            }
        }
        drawDataTip(canvas, paint);
    }

    private void drawDataTip(Canvas canvas, Paint paint) {
        IFDataPoint point = getDataTipPoint();
        IFChartRect tipBounds = getDataTipBounds();
        if (point == null || tipBounds == null) {
            return;
        }
        paint.setAlpha(255);
        paint.setColor(0xf0ffffff);
        tipBounds.paint(canvas, paint);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        tipBounds.draw(canvas, paint);
        if (isDataTipLableSingle) {
            point.drawDataPointTips(canvas, paint, tipBounds, tipAttr);
        } else {
            String text = getDataTipText(point);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, tipAttr.getTextAttr());
            IFGlyphUtils.drawStrings(canvas, paint, text, tipAttr.getTextAttr(),
                    new IFChartRect(tipBounds.getX() + TIP_GAP, tipBounds.getY() + TIP_GAP, dim.getWidth(), dim.getHeight()));
        }
    }

    /**
     * The selected point of the data tip and where its box goes. The box sits centred above the
     * point, or below it when there is no room above, inside the plot.
     */
    public static class IFDataTip {
        protected static final float GAP = 6;
        public int series = -1;
        public int category = -1;
        public IFChartRect bounds;

        public IFChartRect place(IFChartRect pointBounds, IFChartDimension dim, IFChartRect plotBounds) {
            double x = pointBounds.getX() + (pointBounds.getWidth() - dim.getWidth()) / 2;
            x = Math.max(plotBounds.getX(), Math.min(x, plotBounds.getX() + plotBounds.getWidth() - dim.getWidth()));
            double y = pointBounds.getY() - GAP - dim.getHeight();
            if (y < plotBounds.getY()) {
                y = pointBounds.getY() + pointBounds.getHeight() + GAP;
            }
            return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
        }
    }

    /**
     * The shapes that grow in when the chart animates.
     */
    public static class AnimationShapes {
        private List<IFShape> shapes = new ArrayList<IFShape>();

        public void clearShapes() {
            shapes.clear();
        }

        public void addShapes(IFShape shape) {
            shapes.add(shape);
        }

        public List<IFShape> getShapes() {
            return shapes;
        }
    }
}
