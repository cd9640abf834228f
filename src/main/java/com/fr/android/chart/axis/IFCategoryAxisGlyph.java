/*
 * A category axis: one equal slot per category, a value i maps to the middle of slot i, and the
 * slots are labelled with the category names (JSON "categories", or those the plot sets).
 */
package com.fr.android.chart.axis;

import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFCategoryAxisGlyph extends IFAxisGlyph {
    private List<String> categories = new ArrayList<String>();

    public IFCategoryAxisGlyph(JSONObject jo) {
        super(jo, IFPosition.BOTTOM);
        JSONArray array = jo == null ? null : jo.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            categories.add(array.optString(i));
        }
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    private int slots() {
        return Math.max(1, Math.max(categories.size(), (int) Math.round(maxValue)));
    }

    /**
     * Length of one category slot.
     */
    public double getUnitLength() {
        return (isVertical() ? bounds.getHeight() : bounds.getWidth()) / slots();
    }

    @Override
    public void initMinMaxValue(double min, double max) {
        minValue = 0;
        maxValue = max;
    }

    @Override
    public IFPoint2D getPoint2D(double value) {
        double offset = (value + 0.5) * getUnitLength();
        if (isVertical()) {
            double x = position == IFPosition.RIGHT ? bounds.getX() + bounds.getWidth() : bounds.getX();
            return new IFPoint2D(x, bounds.getY() + offset);
        }
        return new IFPoint2D(bounds.getX() + offset, bounds.getY() + bounds.getHeight());
    }

    @Override
    protected int getTickCount() {
        return categories.size();
    }

    @Override
    protected double getTickValue(int index) {
        return index;
    }

    @Override
    protected String getTickLabel(int index) {
        return categories.get(index);
    }
}
