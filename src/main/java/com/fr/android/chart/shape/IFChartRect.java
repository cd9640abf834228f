/*
 * Rectangle in chart coordinates; a nonzero radius paints it with round corners.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFShape;

public class IFChartRect extends IFShape {
    private double x;
    private double y;
    private double width;
    private double height;
    private float radius;

    public IFChartRect(double x, double y, double width, double height) {
        setRect(x, y, width, height);
    }

    public void setRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public RectF getRect() {
        return new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));
    }

    @Override
    public IFChartRect clone() {
        IFChartRect rect = new IFChartRect(x, y, width, height);
        rect.radius = radius;
        return rect;
    }

    public boolean isContains(IFPoint2D point) {
        return point != null && point.getX() >= x && point.getX() <= x + width
                && point.getY() >= y && point.getY() <= y + height;
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getRect(), radius, radius, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(getRect(), radius, radius, paint);
    }
}
