/*
 * An axis along one edge of the plot bounds, from JSON: "position" ("left", "right", "bottom"),
 * "isLog", "arrowShow", "textAttr" (labels), "lineColor", "minValue"/"maxValue" (fixed ends),
 * "format" (labels). Subclasses say how a value maps to a point and which ticks it has; this
 * class draws the line, an optional arrow, grid lines of vertical axes and the tick labels.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import java.text.Format;

import org.json.JSONObject;

public abstract class IFAxisGlyph extends IFGlyph {
    /**
     * Opaque light grey, used for the grid lines that vertical axes draw across the plot at each
     * tick.
     */
    private static final int GRID_COLOR = 0xffe0e0e0;
    /**
     * Length in pixels of each of the two strokes that form the arrow head.
     */
    private static final float ARROW = 5f;

    protected IFPosition position;
    protected IFChartRect bounds;
    protected IFChartTextAttr textAttr = new IFChartTextAttr(null);
    protected double minValue;
    /**
     * A range of 0 to 1 keeps the divisor in ratio non-zero before initMinMaxValue has run.
     */
    protected double maxValue = 1;
    /**
     * Null unless the JSON gives "minValue" or "maxValue"; when set, these replace the data range
     * in initMinMaxValue.
     */
    protected Double fixedMin;
    protected Double fixedMax;
    protected Format format;
    private boolean log;
    private boolean arrowShow;
    private int lineColor = Color.GRAY;

    protected IFAxisGlyph(IFPosition position) {
        this.position = position;
    }

    protected IFAxisGlyph(JSONObject jo, IFPosition defaultPosition) {
        this(defaultPosition);
        if (jo != null) {
            // The loop does not stop at a match; an absent or unknown "position" keeps the default
            // passed in by the subclass.
            for (IFPosition p : IFPosition.values()) {
                if (p.name().equalsIgnoreCase(jo.optString("position"))) {
                    position = p;
                }
            }
            log = jo.optBoolean("isLog");
            arrowShow = jo.optBoolean("arrowShow");
            textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
            if (jo.has("lineColor")) {
                lineColor = IFHelper.rgb2Color(jo.optString("lineColor"));
            }
            // The has check keeps a missing key as null instead of the NaN that optDouble would
            // give.
            fixedMin = jo.has("minValue") ? jo.optDouble("minValue") : null;
            fixedMax = jo.has("maxValue") ? jo.optDouble("maxValue") : null;
            format = IFFormatFactory.string2Format(jo.optString("format"));
        }
    }

    public abstract IFPoint2D getPoint2D(double value);

    protected abstract int getTickCount();

    protected abstract double getTickValue(int index);

    protected abstract String getTickLabel(int index);

    public boolean isArrowShow() {
        return arrowShow;
    }

    public boolean isLog() {
        return log;
    }

    public boolean isVertical() {
        // Every position other than BOTTOM counts as vertical, so LEFT and RIGHT axes both draw
        // horizontal grid lines.
        return position != IFPosition.BOTTOM;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Forgets the range of the last layout, so the next initMinMaxValue starts afresh.
     */
    public void resetOldMinMax() {
        // These are the same values the fields start with.
        minValue = 0;
        maxValue = 1;
    }

    /**
     * Takes the data range; fixed ends from the JSON win over it.
     */
    public void initMinMaxValue(double min, double max) {
        minValue = fixedMin != null ? fixedMin : min;
        maxValue = fixedMax != null ? fixedMax : max;
        // An empty or inverted range is widened to one unit: a single value of 5 gives 5 to 6, and
        // a fixed maximum below the minimum is replaced by minimum plus 1.
        if (maxValue <= minValue) {
            maxValue = minValue + 1;
        }
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    protected float getLabelGap() {
        return 4;
    }

    /**
     * Room the labels need beside the axis: width for vertical axes, height for the bottom one.
     */
    public double getLabelSpace() {
        // Takes the largest label width (vertical axis) or height (bottom axis) over all ticks and
        // adds the gap: a widest label of 30 gives 34, and no ticks give just the gap of 4.
        double space = 0;
        for (int i = 0; i < getTickCount(); i++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(getTickLabel(i), textAttr);
            space = Math.max(space, isVertical() ? dim.getWidth() : dim.getHeight());
        }
        return space + getLabelGap();
    }

    /**
     * Ratio of a value along the axis, 0 at the start and 1 at the end.
     */
    protected double ratio(double value) {
        // The log scale is used only when both the axis minimum and the value are positive;
        // otherwise the linear formula below applies. With min 1 and max 100, the value 10 gives
        // 0.5.
        if (log && minValue > 0 && value > 0) {
            return (Math.log10(value) - Math.log10(minValue)) / (Math.log10(maxValue) - Math.log10(minValue));
        }
        // Linear case: with min 0 and max 200, the value 50 gives 0.25; values outside the range
        // give ratios below 0 or above 1.
        return (value - minValue) / (maxValue - minValue);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bounds == null) {
            return;
        }
        float left = (float) bounds.getX(), top = (float) bounds.getY();
        float right = (float) (left + bounds.getWidth()), bottom = (float) (top + bounds.getHeight());
        // A right axis sits on the right edge of the bounds; every other vertical axis sits on the
        // left edge.
        float axisX = position == IFPosition.RIGHT ? right : left;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (int i = 0; i < getTickCount(); i++) {
            IFPoint2D p = getPoint2D(getTickValue(i));
            String label = getTickLabel(i);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(label, textAttr);
            if (isVertical()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(left, (float) p.getY(), right, (float) p.getY(), paint);
                // Labels go outside the axis line, 4 pixels from it: to its right for a right
                // axis, otherwise ending 4 pixels left of it.
                double x = position == IFPosition.RIGHT ? axisX + getLabelGap() : axisX - getLabelGap() - dim.getWidth();
                // The label box is centred on the tick: a label 12 high at tick y 100 spans 94 to
                // 106.
                IFGlyphUtils.drawStrings(canvas, paint, label, textAttr, new IFChartRect(x, p.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight()));
            } else {
                // Bottom-axis labels are centred on the tick's x and placed one gap below the
                // bounds' bottom edge.
                IFGlyphUtils.drawStrings(canvas, paint, label, textAttr, new IFChartRect(p.getX() - dim.getWidth() / 2, bottom + getLabelGap(), dim.getWidth(), dim.getHeight()));
            }
            // Puts the paint back to stroke for the next tick's grid line, whatever style drawing
            // the label left on it.
            paint.setStyle(Paint.Style.STROKE);
        }
        // The axis line is drawn after all ticks, so it lies over the grid lines and labels.
        paint.setColor(lineColor);
        if (isVertical()) {
            canvas.drawLine(axisX, top, axisX, bottom, paint);
            if (arrowShow) {
                // The arrow head points up at the top end: two strokes from 5 pixels below and to
                // each side meet at the top of the line.
                canvas.drawLine(axisX - ARROW, top + ARROW, axisX, top, paint);
                canvas.drawLine(axisX + ARROW, top + ARROW, axisX, top, paint);
            }
        } else {
            canvas.drawLine(left, bottom, right, bottom, paint);
            if (arrowShow) {
                // The bottom axis points right: two strokes from 5 pixels to the left, above and
                // below, meet at the right end of the line.
                canvas.drawLine(right - ARROW, bottom - ARROW, right, bottom, paint);
                canvas.drawLine(right - ARROW, bottom + ARROW, right, bottom, paint);
            }
        }
    }
}
