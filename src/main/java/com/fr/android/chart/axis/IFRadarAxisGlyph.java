/*
 * The value axis of a radar chart: it runs from the centre of the bounds straight up to the edge
 * of the largest circle that fits, and draws a ring for every tick.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFRadarAxisGlyph extends IFValueAxisGlyph {

    public IFRadarAxisGlyph(JSONObject jo) {
        super(jo, IFPosition.LEFT);
    }

    private double radius() {
        return Math.min(bounds.getWidth(), bounds.getHeight()) / 2;
    }

    @Override
    public IFPoint2D getPoint2D(double value) {
        return new IFPoint2D(bounds.getX() + bounds.getWidth() / 2,
                bounds.getY() + bounds.getHeight() / 2 - ratio(value) * radius());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bounds == null) {
            return;
        }
        float cx = (float) (bounds.getX() + bounds.getWidth() / 2), cy = (float) (bounds.getY() + bounds.getHeight() / 2);
        for (int i = 0; i < getTickCount(); i++) {
            IFPoint2D p = getPoint2D(getTickValue(i));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, (float) (cy - p.getY()), paint);
            IFGlyphUtils.drawStrings(canvas, paint, getTickLabel(i), textAttr, new IFChartRect(p.getX() + getLabelGap(), p.getY(), 0, 0));
        }
    }
}
