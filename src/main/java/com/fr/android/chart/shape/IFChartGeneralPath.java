/*
 * A path in chart coordinates (series lines, pie slices). It also keeps the points it was given
 * with moveTo/lineTo, which IFChartUtils.curveTo smooths into curves.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.fr.android.base.IFShape;

import java.util.ArrayList;
import java.util.List;

public class IFChartGeneralPath extends IFShape {
    private Path path = new Path();
    private List<IFPoint2D> points = new ArrayList<IFPoint2D>();

    public IFChartGeneralPath() {
    }

    public void reset() {
        path.reset();
        points.clear();
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        points.add(new IFPoint2D(x, y));
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        points.add(new IFPoint2D(x, y));
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.cubicTo(x1, y1, x2, y2, x3, y3);
    }

    public void arcTo(IFChartRect oval, float startAngle, float sweepAngle) {
        path.arcTo(oval.getRect(), startAngle, sweepAngle);
    }

    public void closePath() {
        path.close();
    }

    public List<IFPoint2D> getPoints() {
        return points;
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean isContains(IFPoint2D point) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return point != null && region.contains((int) point.getX(), (int) point.getY());
    }
}
