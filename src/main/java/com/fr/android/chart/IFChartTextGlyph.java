/*
 * A text part of a chart (title, axis title, data label) from JSON: "text", "visible" (default
 * true), "position" ("left", "right", "bottom"; anything else is top/centre), "textAttr", "info".
 * draw paints the background, then the text inside the bounds.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFChartTextGlyph extends IFGlyph {
    /**
     * Starts as an empty string, and optString also gives an empty string when "text" is missing,
     * so getText does not return null unless setText is given null.
     */
    protected String text = "";
    protected IFChartTextAttr textAttr;
    protected IFChartRect bounds;
    private IFGeneralInfo info;
    /**
     * Stays null when the JSON has no "position" or a name that matches no IFPosition constant.
     */
    private IFPosition position;
    private boolean visible = true;

    public IFChartTextGlyph() {
        // A glyph built without JSON still has a text style and an info; the info from null JSON
        // has no background and border style NONE, so drawBackground paints nothing for it.
        textAttr = new IFChartTextAttr(null);
        info = new IFGeneralInfo(null);
    }

    public IFChartTextGlyph(JSONObject jo) {
        this();
        if (jo != null) {
            text = jo.optString("text");
            visible = jo.optBoolean("visible", true);
            // A missing "position" key reaches parsePosition as an empty string, which matches no
            // constant and leaves position null.
            position = parsePosition(jo.optString("position"));
            textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
            info = new IFGeneralInfo(jo.optJSONObject("info"));
        }
    }

    /**
     * Matches the string against the constant names ignoring case, so "Left" and "LEFT" give the
     * same constant; the first match is returned.
     */
    static IFPosition parsePosition(String position) {
        for (IFPosition p : IFPosition.values()) {
            if (p.name().equalsIgnoreCase(position)) {
                return p;
            }
        }
        return null;
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isVisible() {
        return visible;
    }

    public IFPosition getPosition() {
        return position;
    }

    public boolean isRoundBorder() {
        return info.isRoundBorder();
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public IFGeneralInfo getGeneralInfo() {
        return info;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Nothing is painted until setBounds has given the glyph a rectangle, and a glyph whose
        // JSON said "visible": false is never painted.
        if (bounds == null || !visible) {
            return;
        }
        // The background goes first so the text is painted over it and not hidden by it.
        drawBackground(canvas, paint);
        drawText(canvas, paint);
    }

    public void drawBackground(Canvas canvas, Paint paint) {
        info.paint(canvas, paint, bounds);
    }

    protected void drawText(Canvas canvas, Paint paint) {
        IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, bounds);
    }

    /**
     * Offset from the left of the area that centres a text of the given size in it.
     */
    protected double getHorizontalLabelX(IFChartRect area, IFChartDimension dim) {
        // For an area 100 wide and a text 40 wide this gives 30, leaving 30 on each side; a text
        // wider than the area gives a negative offset.
        return (area.getWidth() - dim.getWidth()) / 2;
    }
}
