/*
 * Holds the alpha, border and fill color attributes of one data series and paints a shape with
 * them. Each attribute starts as a fresh default. It can be replaced one at a time through the
 * setters or changeStyleAttr methods, or all three at once from a condition collection by
 * dealCondition. paint reads whatever values are current when it is called.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

public class IFColorInfo {

    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrColor seriesAttrColor;

    public IFColorInfo() {
        this.seriesAttrAlpha = new IFChartAttrAlpha();
        this.seriesAttrBorder = new IFChartAttrBorder();
        this.seriesAttrColor = new IFChartAttrColor();
    }


    public void setSeriesAttrColor(IFChartAttrColor seriesAttrColor) {
        this.seriesAttrColor = seriesAttrColor;
    }

    public IFChartAttrColor getSeriesAttrColor() {
        return seriesAttrColor;
    }


    public void setSeriesAttrBorder(IFChartAttrBorder seriesAttrBorder) {
        this.seriesAttrBorder = seriesAttrBorder;
    }

    public IFChartAttrBorder getSeriesAttrBorder() {
        return seriesAttrBorder;
    }

    public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return seriesAttrAlpha;
    }

    public void changeStyleAttrColor(IFChartAttrColor attrColor) {
        this.seriesAttrColor = attrColor;
    }

    public void changeStyleAttrAlpha(IFChartAttrAlpha attrAlpha) {
        this.seriesAttrAlpha = attrAlpha;
    }

    /**
     * Contents, line style and background changes are accepted but not stored, so they never
     * affect painting.
     */
    public void changeStyleAttrContents(IFChartAttrContents attrContents) {

    }

    public void changeStyleAttrLineStyle(IFChartAttrLineStyle attrLineStyle) {

    }

    public void changeStyleAttrBorder(IFChartAttrBorder attrBorder) {
        this.seriesAttrBorder = attrBorder;
    }

    public void changeStyleAttrBackground(IFChartAttrBackground attrColor) {
    }

    /**
     * A value of 0 is treated by paint as no fill color, so the fill step is skipped.
     */
    public int getColor() {
        return seriesAttrColor.getSeriesColor();
    }

    /**
     * A null shape draws nothing. Alpha is set first and applies to both fill and border. The fill
     * is drawn only for a nonzero series color. The border is drawn only when its style is not
     * IFLine.NONE and its color is nonzero, with a stroke width taken from the style. The canvas
     * is saved and restored around the drawing, but the Paint keeps the color, alpha, style and
     * width set here.
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape != null) {
        	canvas.save();
        	paint.setAlpha(seriesAttrAlpha.getAlpha());
        	if(getColor() != 0){
                paint.setColor(seriesAttrColor.getSeriesColor());
                paint.setStyle(Paint.Style.FILL);
                shape.paint(canvas, paint);
            }
        	if((getSeriesAttrBorder().getBorderStyle() != IFLine.NONE)&& getSeriesAttrBorder().getBorderColor() != 0) {
                paint.setColor(getSeriesAttrBorder().getBorderColor());
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getSeriesAttrBorder().getBorderStyle()));
                shape.draw(canvas, paint);
            }
        	canvas.restore();
        }
    }



    /**
     * Replaces alpha, color and border, in that order, with whatever getDataSeriesCondition
     * returns. Each call is given a new default attribute of the matching type, the series index
     * and the colors array, and its result is cast back to that type.
     */
    public void dealCondition(IFConditionCollection collection, Object index, int[] colors) {

        IFChartAttrAlpha attrAlpha =  (IFChartAttrAlpha)collection.getDataSeriesCondition(new IFChartAttrAlpha(), index, colors);
        this.seriesAttrAlpha =  attrAlpha;

        IFChartAttrColor attrColor = (IFChartAttrColor)collection.getDataSeriesCondition(new IFChartAttrColor(), index, colors);
        this.seriesAttrColor = attrColor;

        IFChartAttrBorder attrBorder = (IFChartAttrBorder)collection.getDataSeriesCondition(new IFChartAttrBorder(), index, colors);
        this.seriesAttrBorder = attrBorder;
    }
}
