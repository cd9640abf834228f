/*
 * The legend of a chart, from JSON: "visible" (default true), "position" ("right" default,
 * "left", "bottom"), "textAttr". One item per series (a colour square and the name) in a column
 * beside the plot or a row below it; a tap on an item hides or shows that series.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFLegendGlyph extends IFGlyph {
    private boolean visible = true;
    private IFPosition position = IFPosition.RIGHT;
    private IFChartTextAttr textAttr = new IFChartTextAttr(null);
    private IFPlotGlyph plot;
    /**
     * Holds one rectangle per legend name, in the same order as `plot.getLegendNames()`. Layout
     * fills it and `draw` and `onClick` read it. Until layout runs it is empty, so nothing is
     * drawn or hit.
     */
    private List<IFChartRect> itemBounds = new ArrayList<IFChartRect>();

    public IFLegendGlyph(JSONObject jo) {
        if (jo != null) {
            visible = jo.optBoolean("visible", true);
            textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
            // The position string is matched to an `IFPosition` name ignoring case. A string that
            // matches no name keeps RIGHT.
            for (IFPosition p : IFPosition.values()) {
                if (p.name().equalsIgnoreCase(jo.optString("position"))) {
                    position = p;
                }
            }
        }
    }

    public void setPlot(IFPlotGlyph plot) {
        this.plot = plot;
    }

    public boolean isVisible() {
        // The legend is hidden when there is no plot or the plot lists no names, whatever
        // "visible" says.
        return visible && plot != null && !plot.getLegendNames().isEmpty();
    }

    protected float getItemGap() {
        return 4;
    }

    /**
     * Places the items and takes their room off the chart bounds (right or left strip, or bottom
     * row).
     */
    public void layoutLegendAndRefreshChartBounds(android.graphics.Paint paint, IFChartRect chartBounds) {
        // Clearing first keeps a repeated layout from appending to the previous rectangles.
        itemBounds.clear();
        // `plot` must be set before layout, because it is dereferenced here without a check.
        List<String> names = plot.getLegendNames();
        double gap = getItemGap(), maxW = 0, rowW = 0, itemH = 0;
        List<IFChartDimension> dims = new ArrayList<IFChartDimension>();
        for (String name : names) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(name, textAttr);
            // Every item uses the tallest text height as its own height and as the side of its
            // colour square.
            itemH = Math.max(itemH, dim.getHeight());
            dims.add(dim);
        }
        for (IFChartDimension dim : dims) {
            // An item is the square, a gap and the text. For example, with gap 4, itemH 12 and
            // text 30, w is 46 and the row grows by 54, because each item also gets two gaps of
            // spacing.
            double w = itemH + gap + dim.getWidth();
            maxW = Math.max(maxW, w);
            rowW += w + 2 * gap;
        }
        if (position == IFPosition.BOTTOM) {
            // The row is centred in the chart width. When it is wider than the chart, it starts at
            // the left edge plus one gap. Each step of itemH + 3 gaps + text width equals that
            // item's share of `rowW`.
            double x = chartBounds.getX() + Math.max(0, (chartBounds.getWidth() - rowW) / 2) + gap;
            double y = chartBounds.getY() + chartBounds.getHeight() - itemH - gap;
            for (IFChartDimension dim : dims) {
                itemBounds.add(new IFChartRect(x, y, itemH + gap + dim.getWidth(), itemH));
                x += itemH + 3 * gap + dim.getWidth();
            }
            // The chart keeps its top and loses itemH plus two gaps at the bottom for the row.
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - itemH - 2 * gap);
            return;
        }
        // The column strip is the widest item plus a gap on each side. Items are stacked itemH +
        // gap apart and centred vertically, starting at the top when they don't fit.
        double width = maxW + 2 * gap;
        double x = position == IFPosition.LEFT ? chartBounds.getX() + gap : chartBounds.getX() + chartBounds.getWidth() - width + gap;
        double y = chartBounds.getY() + Math.max(0, (chartBounds.getHeight() - names.size() * (itemH + gap)) / 2);
        for (IFChartDimension dim : dims) {
            itemBounds.add(new IFChartRect(x, y, itemH + gap + dim.getWidth(), itemH));
            y += itemH + gap;
        }
        // A left strip moves the chart's x past it; a right strip only shortens the width.
        double left = position == IFPosition.LEFT ? chartBounds.getX() + width : chartBounds.getX();
        chartBounds.setRect(left, chartBounds.getY(), chartBounds.getWidth() - width, chartBounds.getHeight());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        List<String> names = plot == null ? new ArrayList<String>() : plot.getLegendNames();
        for (int i = 0; i < itemBounds.size() && i < names.size(); i++) {
            IFChartRect item = itemBounds.get(i);
            // Series hidden through the legend are drawn with a light grey square.
            paint.setColor(plot.isLegendItemShown(i) ? plot.getLegendColor(i) : Color.LTGRAY);
            // The square's side is the item height, drawn at the item's top-left corner. The name
            // starts one gap after the square.
            new IFChartRect(item.getX(), item.getY(), item.getHeight(), item.getHeight()).paint(canvas, paint);
            IFGlyphUtils.drawStrings(canvas, paint, names.get(i), textAttr,
                    new IFChartRect(item.getX() + item.getHeight() + getItemGap(), item.getY(), item.getWidth(), item.getHeight()));
        }
    }

    /**
     * True when the tap hit an item, whose series is then hidden or shown again.
     */
    public boolean onClick(IFPoint2D point) {
        // When "visible" is false the loop never runs, so taps fall through.
        for (int i = 0; visible && i < itemBounds.size(); i++) {
            if (itemBounds.get(i).isContains(point)) {
                plot.toggleLegendItem(i);
                return true;
            }
        }
        return false;
    }
}
