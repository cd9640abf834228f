/*
 * One value of a series at one category, from {"value", "hyperlink": [...]} (a missing or null
 * value is a null point). The plot's layout gives it a shape (bar, slice) or a draw
 * implementation (marker), a label and colours; a tap on its shape selects it for the data tip
 * and hands its hyperlinks to the chart.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.text.Format;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFDataPoint {
    protected String hyperlink;
    protected int seriesIndex;
    protected int categoryIndex;
    protected IFChartTextAttr textAttr;
    protected String seriesName;
    protected String categoryName;
    protected float textGap = 4;
    protected float labelGap = 4;
    private double value;
    private boolean valueIsNull;
    private IFGlyph drawImpl;
    private IFShape shape;
    private IFChartTextGlyph dataLabel;
    private IFChartFoldLine leadLine;
    private IFColorInfo colorInfo;

    public IFDataPoint() {
        valueIsNull = true;
    }

    public IFDataPoint(JSONObject op) {
        if (op == null || op.isNull("value")) {
            valueIsNull = true;
        } else {
            value = op.optDouble("value", 0);
        }
        JSONArray links = op == null ? null : op.optJSONArray("hyperlink");
        if (links != null && links.length() > 0) {
            hyperlink = links.toString();
        }
    }

    public IFDataPoint(int seriesIndex, int categoryIndex, IFChartTextAttr textAttr, double value, String seriesName, String categoryName) {
        this.seriesIndex = seriesIndex;
        this.categoryIndex = categoryIndex;
        this.textAttr = textAttr;
        this.value = value;
        this.seriesName = seriesName;
        this.categoryName = categoryName;
    }

    public void setIndex(int seriesIndex, int categoryIndex, String seriesName, String categoryName) {
        this.seriesIndex = seriesIndex;
        this.categoryIndex = categoryIndex;
        this.seriesName = seriesName;
        this.categoryName = categoryName;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setValue(double value) {
        this.value = value;
        this.valueIsNull = false;
    }

    public double getValue() {
        return value;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    /**
     * The x of a category point is its category index.
     */
    public double getX() {
        return categoryIndex;
    }

    /**
     * A marker also becomes the point's shape, so taps on it reach the point.
     */
    public void setDrawImpl(IFGlyph drawImpl) {
        this.drawImpl = drawImpl;
        if (drawImpl instanceof IFMarkerGlyph) {
            shape = ((IFMarkerGlyph) drawImpl).getMarker();
        }
    }

    public IFGlyph getDrawImpl() {
        return drawImpl;
    }

    public IFShape getShape() {
        return shape;
    }

    public void setShape(IFShape shape) {
        this.shape = shape;
    }

    public void setColorInfo(IFColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public IFChartTextGlyph getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(IFChartTextGlyph dataLabel) {
        this.dataLabel = dataLabel;
    }

    public void setDataTipAttr(IFChartAttrContents contents) {
        if (contents != null) {
            textAttr = contents.getTextAttr();
        }
    }

    /**
     * The parts that seriesLabel names, one a line: category, series, value (with the contents'
     * format, else at most two decimals).
     */
    public String getContentText(IFChartAttrContents contents) {
        String label = contents == null ? "VALUE" : contents.getSeriesLabel();
        Format format = contents != null && contents.getFormat() != null ? contents.getFormat() : IFFormatFactory.string2Format("#.##");
        StringBuilder text = new StringBuilder();
        if (label.contains("CATEGORY") && categoryName != null) {
            text.append(categoryName).append('\n');
        }
        if (label.contains("SERIES") && seriesName != null) {
            text.append(seriesName).append(label.contains("VALUE") ? ": " : "\n");
        }
        if (label.contains("VALUE")) {
            text.append(format.format(value));
        }
        return text.toString().trim();
    }

    public void draw(Canvas canvas, Paint paint) {
        if (valueIsNull) {
            return;
        }
        if (drawImpl != null) {
            drawImpl.draw(canvas, paint);
        } else if (colorInfo != null) {
            colorInfo.paint(canvas, paint, shape);
        }
    }

    public void drawLabel(Canvas canvas, Paint paint) {
        if (!valueIsNull && dataLabel != null && dataLabel.getBounds() != null) {
            dataLabel.draw(canvas, paint);
            if (leadLine != null) {
                leadLine.draw(canvas, paint);
            }
        }
    }

    public void setLeadLine(IFChartFoldLine leadLine) {
        this.leadLine = leadLine;
    }

    /**
     * A tap inside the shape hands the hyperlinks to the chart (run at once unless a data tip is
     * shown) and selects the point for the data tip.
     */
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
        if (shape == null || valueIsNull || !shape.isContains(mousePosition)) {
            return;
        }
        IFPlotGlyph plotGlyph = event.getPlotGlyph();
        event.getClickAttr(hyperlink);
        event.setDoRelateOnly(plotGlyph.isShowDataTip());
        if (plotGlyph.isSupportDataTip()) {
            plotGlyph.dealDataTip(seriesIndex, categoryIndex, event);
        }
    }

    /**
     * The tip's text block, from the contents, at the top-left of the tip.
     */
    public void drawDataPointTips(Canvas canvas, Paint paint, IFChartRect dataTipBounds, IFChartAttrContents contents) {
        if (dataTipBounds == null) {
            return;
        }
        setDataTipAttr(contents);
        String text = getContentText(contents);
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
        IFGlyphUtils.drawStrings(canvas, paint, text, textAttr,
                new IFChartRect(dataTipBounds.getX() + textGap, dataTipBounds.getY() + labelGap, dim.getWidth(), dim.getHeight()));
    }

    /**
     * Where the category name goes in a data tip: its first line.
     */
    public IFChartRect getCategoryBounds(IFChartRect dataTipBounds) {
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(categoryName, textAttr);
        return new IFChartRect(dataTipBounds.getX() + textGap, dataTipBounds.getY() + labelGap, dim.getWidth(), dim.getHeight());
    }

    public void doOnLink(IFChartGlyph event) {
        if (hyperlink != null) {
            event.dealHyperlink(hyperlink);
        }
    }

    /**
     * A touch on the tip of a point with a hyperlink marks that link for the chart.
     */
    public void findOnMoveDataTips(IFPoint2D mousePos, IFChartGlyph event, IFChartRect dataTipBounds, IFChartHandler linkHandler) {
        if (hyperlink != null && dataTipBounds != null && dataTipBounds.isContains(mousePos)) {
            event.findWithGlyph(linkHandler);
        }
    }
}
