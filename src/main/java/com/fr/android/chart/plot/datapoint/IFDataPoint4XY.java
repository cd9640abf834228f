/*
 * A scatter point: its own x ("x") besides its value (y).
 */
package com.fr.android.chart.plot.datapoint;

import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFFormatFactory;

import org.json.JSONObject;

public class IFDataPoint4XY extends IFDataPoint {
    private double x;

    public IFDataPoint4XY(JSONObject op) {
        super(op);
        x = op == null ? 0 : op.optDouble("x", 0);
    }

    @Override
    public double getX() {
        return x;
    }

    /**
     * The tip and label show the point's x beside its value.
     */
    @Override
    public String getContentText(IFChartAttrContents contents) {
        String text = super.getContentText(contents);
        return text.isEmpty() ? text : "(" + IFFormatFactory.string2Format("#.##").format(x) + ") " + text;
    }
}
