/*
 * Holds one Gantt chart point: a plan start and end, a real start and end, and a progress value,
 * each drawn by its own glyph in a single draw call. Progress is stored in the base point's value
 * and the plan glyph in the base draw implementation, so code that reads getValue or getDrawImpl
 * sees the progress and the plan glyph.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

import org.json.JSONObject;

public class IFDataPoint4Gantt extends IFDataPoint {

    /**
     * -1.0 is the default for every time field, whether the point is built empty or from JSON that
     * lacks the key.
     */
    private double planStart = -1.0;
    private double planEnd = -1.0;
    private double realStart = -1.0;
    private double realEnd = -1.0;
    private IFGlyph progressImpl;
    private IFGlyph realEndImpl;
    private IFGlyph realStartImpl;

    public final static int ALL_VALUE = 0;
    public final static int PLAN_VALUE = 1;
    public final static int REAL_START = 2;
    public final static int REAL_END = 3;
    public final static int PROGRESS = 4;

    public IFDataPoint4Gantt() {
        super();
        // An empty point starts with progress -1.0, the same default as the time fields.
        setProgress(-1.0);
    }

    public IFDataPoint4Gantt(JSONObject op) {
        super(op);
        // A null JSON object leaves all four times at -1.0.
        if (op != null) {
            planStart = op.optDouble("planStart", -1.0);
            planEnd = op.optDouble("planEnd", -1.0);
            realStart = op.optDouble("realStart", -1.0);
            realEnd = op.optDouble("realEnd", -1.0);
        }

    }

    /**
     * Progress shares storage with the base value, so setProgress(0.5) also makes getValue()
     * return 0.5.
     */
    public void setProgress(double progress) {
        setValue(progress);
    }

    public double getProgress() {
        return getValue();
    }

    public void setRealEnd(double realEnd) {
        this.realEnd = realEnd;
    }

    public double getRealEnd() {
        return realEnd;
    }

    public void setRealStart(double realStart) {
        this.realStart = realStart;
    }

    public double getRealStart() {
        return realStart;
    }

    public void setPlanEnd(double planEnd) {
        this.planEnd = planEnd;
    }

    public double getPlanEnd() {
        return planEnd;
    }

    public void setPlanStart(double planStart) {
        this.planStart = planStart;
    }

    public double getPlanStart() {
        return planStart;
    }

    public void setProgressImpl(IFGlyph progressImpl) {
        this.progressImpl = progressImpl;
    }

    public IFGlyph getProgressImpl() {
        return progressImpl;
    }

    public void setRealEndImpl(IFGlyph realEndImpl) {
        this.realEndImpl = realEndImpl;
    }

    public IFGlyph getRealEndImpl() {
        return realEndImpl;
    }

    public void setRealStartImpl(IFGlyph realStartImpl) {
        this.realStartImpl = realStartImpl;
    }

    public IFGlyph getRealStartImpl() {
        return realStartImpl;
    }

    /**
     * The plan glyph is stored as the base draw implementation rather than in a separate field.
     */
    public void setPlanImpl(IFGlyph planImpl) {
        setDrawImpl(planImpl);
    }

    public IFGlyph getPlanImpl() {
        return getDrawImpl();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (getPlanImpl() != null) {
            getPlanImpl().draw(canvas, paint);
        }
        if (getProgressImpl() != null) {
            getProgressImpl().draw(canvas, paint);
        }
        if (getRealStartImpl() != null) {
            getRealStartImpl().draw(canvas, paint);
        }
        if (getRealEndImpl() != null) {
            getRealEndImpl().draw(canvas, paint);
        }
    }

}
