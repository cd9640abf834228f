/*
 * A value axis: the data range is widened to round ticks (about five steps of 1, 2 or 5 times a
 * power of ten; powers of ten on a log axis) and labelled with the "format" or up to two decimals.
 */
package com.fr.android.chart.axis;

import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Linear axes keep `unit` as the gap between neighbouring ticks, and `getTickCount` and
 * `getTickValue` step by it. It stays 1 until `initMinMaxValue` runs, and log axes ignore it.
 */
public class IFValueAxisGlyph extends IFAxisGlyph {
    private static final int STEPS = 5;
    protected double unit = 1;

    public IFValueAxisGlyph(JSONObject jo) {
        this(jo, IFPosition.LEFT);
    }

    protected IFValueAxisGlyph(JSONObject jo, IFPosition defaultPosition) {
        super(jo, defaultPosition);
    }

    public IFValueAxisGlyph(IFPosition position) {
        super(position);
    }

    @Override
    public void initMinMaxValue(double min, double max) {
        if (isLog()) {
            // A log axis starts at the power of ten at or below min, with zero or negative min
            // treated as 1. For example, 37 becomes 10.
            min = Math.pow(10, Math.floor(Math.log10(min > 0 ? min : 1)));
            // The top is the power of ten at or above max, and at least one decade above the new
            // min. For example, max 420 with min 10 gives 1000.
            max = Math.pow(10, Math.ceil(Math.log10(Math.max(max, min * 10))));
        } else {
            // An empty or inverted range is widened to width 1, so `niceUnit` never gets zero or a
            // negative step, where `log10` would give -Infinity or NaN.
            if (max <= min) {
                max = min + 1;
            }
            // Example: min 3, max 47 gives a raw step of 8.8 and a unit of 10. The ends snap to 0
            // and 50, so there are six ticks.
            unit = niceUnit((max - min) / STEPS);
            min = Math.floor(min / unit) * unit;
            max = Math.ceil(max / unit) * unit;
        }
        super.initMinMaxValue(min, max);
        // With a fixed end, the step is recomputed from the stored `minValue` and `maxValue`, so
        // the ticks follow the range that was actually kept.
        if (!isLog() && (fixedMin != null || fixedMax != null)) {
            unit = niceUnit((maxValue - minValue) / STEPS);
        }
    }

    /**
     * Rounds a positive raw step up to 1, 2, 5 or 10 times its power of ten. For example, 0.37 has
     * power 0.1 and f 3.7, which gives 0.5.
     */
    static double niceUnit(double raw) {
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / power;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
    }

    @Override
    public IFPoint2D getPoint2D(double value) {
        double r = ratio(value);
        if (isVertical()) {
            double x = position == IFPosition.RIGHT ? bounds.getX() + bounds.getWidth() : bounds.getX();
            // Screen y grows downward, so 1 - r puts larger values higher on a vertical axis.
            return new IFPoint2D(x, bounds.getY() + bounds.getHeight() * (1 - r));
        }
        return new IFPoint2D(bounds.getX() + bounds.getWidth() * r, bounds.getY() + bounds.getHeight());
    }

    @Override
    protected int getTickCount() {
        if (isLog()) {
            // One tick per power of ten, ends included: 10..1000 gives 3.
            return (int) Math.round(Math.log10(maxValue / minValue)) + 1;
        }
        // The 1e-9 keeps a quotient such as 0.3 / 0.1 = 2.9999999999999996 from losing its last
        // tick.
        return (int) Math.floor((maxValue - minValue) / unit + 1e-9) + 1;
    }

    @Override
    protected double getTickValue(int index) {
        return isLog() ? minValue * Math.pow(10, index) : minValue + unit * index;
    }

    @Override
    protected String getTickLabel(int index) {
        // Without a format, labels show up to two decimals: 2.5 prints "2.5" and 3.0 prints "3".
        return (format != null ? format : new DecimalFormat("#.##")).format(getTickValue(index));
    }
}
