/*
 * Builds the plot of a chart from its "plotType": "XYScatterPlotGlyph" gives a scatter plot,
 * "PiePlotGlyph" a pie of the first shown series, "LinePlotGlyph" lines; every other type gets
 * bars on a rectangle plot.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

import java.util.List;

import org.json.JSONObject;

public class IFChartPlotFactory {

    public static IFPlotGlyph createPlotGlyph(JSONObject op, String plotType, IFChartGlyph chart) {
        if ("XYScatterPlotGlyph".equals(plotType)) {
            // Only the scatter plot is guaranteed a JSON object; a missing op becomes an empty
            // one. The other plots receive op as it is, possibly null.
            return new IFXYScatterPlotGlyph(op == null ? new JSONObject() : op, chart);
        }
        if ("PiePlotGlyph".equals(plotType)) {
            return new PiePlotGlyph(op);
        }
        IFRectanglePlotGlyph plot = new IFRectanglePlotGlyph(op);
        // Lines and bars share the rectangle plot. Only "LinePlotGlyph" turns on lines, so a null
        // or unknown type gives bars.
        plot.setLine("LinePlotGlyph".equals(plotType));
        return plot;
    }

    /**
     * One slice per category of the first shown series, clockwise from the top, sized by the
     * point's share of the positive values; slices are coloured by category and listed in the
     * legend by category.
     */
    static class PiePlotGlyph extends IFPlotGlyph {
        /**
         * The pie fills 80% of half the shorter side, which leaves room for labels placed at 1.1
         * radius.
         */
        private static final double RADIUS_SHARE = 0.8;

        PiePlotGlyph(JSONObject op) {
            super(op);
        }

        /**
         * Picks the first series whose paint state still takes part in layout. It returns null
         * when every series is left out.
         */
        private IFDataSeries shownSeries() {
            for (IFDataSeries series : seriesList) {
                if (!IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                    return series;
                }
            }
            return null;
        }

        @Override
        public void layoutDataSeriesGlyph() {
            IFDataSeries series = shownSeries();
            // Nothing is laid out without a shown series or before bounds are set.
            if (series == null || bounds == null) {
                return;
            }
            double total = 0;
            for (int i = 0; i < series.getDataPointCount(); i++) {
                IFDataPoint p = series.getDataPoint(i);
                // Empty and negative values add nothing to the total, so they neither take room
                // nor shrink other slices.
                total += p.isValueIsNull() ? 0 : Math.max(0, p.getValue());
            }
            double r = Math.min(bounds.getWidth(), bounds.getHeight()) / 2 * RADIUS_SHARE;
            double cx = bounds.getX() + bounds.getWidth() / 2, cy = bounds.getY() + bounds.getHeight() / 2;
            IFChartRect oval = new IFChartRect(cx - r, cy - r, 2 * r, 2 * r);
            // Slices start at -90 degrees, the top, and each one begins where the previous one
            // ended.
            double start = -90;
            // When no value is positive, the total stays 0 and no slice is built, so the division
            // below never sees zero.
            for (int i = 0; i < series.getDataPointCount() && total > 0; i++) {
                IFDataPoint p = series.getDataPoint(i);
                if (p.isValueIsNull() || p.getValue() <= 0) {
                    continue;
                }
                // Example: values 1 and 3 give a total of 4 and sweeps of 90 and 270. The first
                // slice covers -90..0 and the second 0..270.
                double sweep = p.getValue() / total * 360;
                IFChartGeneralPath slice = new IFChartGeneralPath();
                // The point's old shape must be handed over before `setShape` replaces it.
                slice.setLastShape(p.getShape());
                slice.moveTo((float) cx, (float) cy);
                slice.arcTo(oval, (float) start, (float) sweep);
                slice.closePath();
                p.setShape(slice);
                // Colours go by category index, so a skipped point still uses up its colour and
                // each category keeps its colour.
                p.setColorInfo(createColorInfo(i));
                getAnimationsShapes().addShapes(slice);
                if (labelAttr != null) {
                    double mid = Math.toRadians(start + sweep / 2);
                    IFChartTextGlyph label = new IFChartTextGlyph();
                    label.setText(p.getContentText(labelAttr));
                    label.setTextAttr(labelAttr.getTextAttr());
                    IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(label.getText(), labelAttr.getTextAttr());
                    // The label anchor sits at 1.1 radius on the slice's middle angle. On the left
                    // half the label ends at the anchor, so its text runs away from the pie; it is
                    // centred vertically on the anchor.
                    double lx = cx + Math.cos(mid) * r * 1.1, ly = cy + Math.sin(mid) * r * 1.1;
                    label.setBounds(new IFChartRect(Math.cos(mid) < 0 ? lx - dim.getWidth() : lx, ly - dim.getHeight() / 2, dim.getWidth(), dim.getHeight()));
                    p.setDataLabel(label);
                }
                start += sweep;
            }
            // Data tips are refreshed only after every slice has its new shape.
            refreshDataTip();
        }

        @Override
        public List<String> getLegendNames() {
            // The pie's legend lists the category names, to match the per-category slice colours.
            return categories;
        }

        @Override
        public boolean isLegendItemShown(int index) {
            // Every legend item always counts as shown, and toggling does nothing, so legend taps
            // never hide slices.
            return true;
        }

        @Override
        public void toggleLegendItem(int index) {
        }
    }
}
