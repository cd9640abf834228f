package com.fr.android.chart.axis;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * A value axis that spans exactly the data range (or its fixed ends), cut in five equal steps,
 * without widening it to round numbers.
 */
public class IFRangeAxisGlyph extends IFValueAxisGlyph {
    private static final int STEPS = 5;

    public IFRangeAxisGlyph(JSONObject jo) {
        super(jo, IFPosition.LEFT);
    }

    @Override
    public void initMinMaxValue(double min, double max) {
        minValue = fixedMin != null ? fixedMin : min;
        maxValue = fixedMax != null ? fixedMax : max;
        if (maxValue <= minValue) {
            maxValue = minValue + 1;
        }
        unit = (maxValue - minValue) / STEPS;
    }
}
