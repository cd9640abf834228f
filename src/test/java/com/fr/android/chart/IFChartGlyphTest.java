/*
 * Builds charts from chartAttr JSON in a plain Activity, sizes them to 400 by 300 and paints them
 * onto a bitmap, then reads shapes, axes and legend back from the glyphs. tap maps chart
 * coordinates to view pixels and paints afterwards, because painting lays the chart out again. The
 * remaining tests reach the painter gallery, the painter's switching between cached items while
 * offline, and the map view's text list of places.
 */
package com.fr.android.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRectanglePlotGlyph;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Charts as the server describes them (chartAttr), laid out, painted and tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class IFChartGlyphTest {
    /**
     * Two series over three categories: Sold's 40, 120 and 80 give the ratios the column test
     * checks, and Free's null Tuesday value must produce no shape.
     */
    private static final String CHART = "{plotType:'ColumnPlotGlyph',titleGlyph:{text:'Rooms sold'},"
            + "plotGlyph:{categories:['Mon','Tue','Wed'],dataLabel:{seriesLabel:'VALUE'},series:["
            + "{seriesName:'Sold',dataPoints:[{value:40},{value:120},{value:80}]},"
            + "{seriesName:'Free',dataPoints:[{value:10},{value:null},{value:30}]}]}}";

    /**
     * initDimension fixes the chart area before the view is measured and laid out; the final paint
     * is what produces the shapes the tests read.
     */
    private static IFChartGlyph show(String json) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFChartGlyph glyph = new IFChartGlyph(activity, null, null, new JSONObject(json));
        glyph.initDimension(0, 0, 400, 300);
        activity.setContentView(glyph);
        glyph.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        glyph.layout(0, 0, glyph.getMeasuredWidth(), glyph.getMeasuredHeight());
        paint(glyph);
        return glyph;
    }

    private static void paint(IFChartGlyph glyph) {
        // The bitmap has the laid-out size, so a view laid out with zero width or height would
        // make createBitmap throw.
        glyph.draw(new Canvas(Bitmap.createBitmap(glyph.getWidth(), glyph.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the view where the chart point (x, y) is drawn, then paints (which lays out again). */
    private static void tap(IFChartGlyph glyph, double x, double y) {
        // The scale from chart units to pixels uses the inner area, counting left padding twice
        // for both sides, and likewise top padding; e.g. width 420, padding 10 and bounds 400 give
        // sx = 1, so chart x 50 maps to pixel 60.
        float sx = (glyph.getWidth() - 2 * glyph.getPaddingLeft()) / (float) glyph.getBounds().getWidth();
        float sy = (glyph.getHeight() - 2 * glyph.getPaddingTop()) / (float) glyph.getBounds().getHeight();
        float vx = (float) (glyph.getPaddingLeft() + x * sx), vy = (float) (glyph.getPaddingTop() + y * sy);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        glyph.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        glyph.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vx, vy, 0));
        paint(glyph);
    }

    @Test
    public void columnsTipAndLegend() throws Exception {
        IFChartGlyph glyph = show(CHART);
        IFPlotGlyph plot = glyph.getPlotGlyph();
        IFChartRect mon = (IFChartRect) plot.getSeries(0).getDataPoint(0).getShape();
        IFChartRect tue = (IFChartRect) plot.getSeries(0).getDataPoint(1).getShape();
        // Tue's 120 is three times Mon's 40, so its column is three times as tall to within a
        // pixel, and both columns share a bottom edge.
        assertEquals(3 * mon.getHeight(), tue.getHeight(), 1);
        assertEquals(mon.getY() + mon.getHeight(), tue.getY() + tue.getHeight(), 0.01);
        // Free's null value on Tuesday gets no shape at all.
        assertNull(plot.getSeries(1).getDataPoint(1).getShape());
        // the value axis is widened to round ticks: 0..150 by 50, so 150 is the top of the plot
        IFAxisGlyph y = ((IFRectanglePlotGlyph) plot).getyAxisGlyph();
        assertEquals(plot.getBounds().getY(), y.getPoint2D(150).getY(), 0.01);

        tap(glyph, tue.getX() + tue.getWidth() / 2, tue.getY() + tue.getHeight() / 2);
        // The first tap on Tue's column shows the tip for category 1; the second tap on the same
        // spot hides it.
        assertEquals(1, plot.getDataTipPoint().getCategoryIndex());
        assertNotNull(plot.getDataTipBounds());
        tap(glyph, tue.getX() + tue.getWidth() / 2, tue.getY() + tue.getHeight() / 2);
        assertNull(plot.getDataTipPoint());

        // The legend's item rectangles are private, so reflection reads itemBounds; item 0 belongs
        // to the Sold series.
        Field items = IFLegendGlyph.class.getDeclaredField("itemBounds");
        items.setAccessible(true);
        IFChartRect sold = ((List<IFChartRect>) items.get(glyph.getLegendGlyph())).get(0);
        tap(glyph, sold.getX() + 2, sold.getY() + sold.getHeight() / 2);
        // Tapping Sold's legend item hides that series, and its paint state becomes one that skips
        // layout.
        assertTrue(IFChartPaintStateType.notCalculateLayout(plot.getSeries(0).getPaintState()));
        // only "Free" (up to 30) is left: the axis ends at 30, at the top of the plot
        assertEquals(plot.getBounds().getY(), y.getPoint2D(30).getY(), 0.01);
        tap(glyph, sold.getX() + 2, sold.getY() + sold.getHeight() / 2);
        // A second tap on the same legend item brings Sold back.
        assertFalse(IFChartPaintStateType.notCalculateLayout(plot.getSeries(0).getPaintState()));
    }

    @Test
    public void pieSlicesFollowTheShares() throws Exception {
        // The pie is the same data with the plot type swapped and a two-colour style inserted
        // before titleGlyph.
        IFPlotGlyph plot = show(CHART.replace("ColumnPlotGlyph", "PiePlotGlyph")
                .replace("titleGlyph", "currentStyle:{colors:['rgb(255, 0, 0)','rgb(0, 0, 255)']},titleGlyph")).getPlotGlyph();
        show(CHART);
        // the chart's style colours its slices in turn, whatever chart is parsed after it
        assertEquals(Color.RED, plot.getLegendColor(0));
        // With two colours, category 2 wraps back to the first colour: 2 mod 2 is 0, which is red.
        assertEquals(Color.RED, plot.getLegendColor(2));
        IFChartRect b = plot.getBounds();
        // Mon 40 of 240 takes 60 degrees clockwise from the top, Tue the next 180: straight
        // below the centre is Tue's, a little right of the top is Mon's
        IFPoint2D below = new IFPoint2D(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() * 0.75);
        IFPoint2D topRight = new IFPoint2D(b.getX() + b.getWidth() / 2 + 10, b.getY() + b.getHeight() * 0.25);
        assertTrue(plot.getSeries(0).getDataPoint(1).getShape().isContains(below));
        assertFalse(plot.getSeries(0).getDataPoint(0).getShape().isContains(below));
        assertTrue(plot.getSeries(0).getDataPoint(0).getShape().isContains(topRight));
        // A pie's legend lists the three categories, not the two series.
        assertEquals(3, plot.getLegendNames().size());
    }

    @Test
    public void galleryShowsThePainterCharts() throws Exception {
        IFChartGlyph glyph = show(CHART);
        // The painter is registered under the key painter before the column and line glyphs are
        // added under the same key.
        IFChartPainterManager.addChartCollector("painter", new IFChartPainter(glyph.getContext(), null, null, null, null, null, -1));
        IFChartPainterManager.addChartGlyph("painter", glyph);
        IFChartPainterManager.addChartGlyph("painter", show(CHART.replace("ColumnPlotGlyph", "LinePlotGlyph")));
        Gallery3DActivity gallery = Robolectric.buildActivity(Gallery3DActivity.class).setup().get();
        GalleryFlow flow = (GalleryFlow) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // two charts, shown round and round
        assertTrue(flow.getAdapter().getItem(0) != flow.getAdapter().getItem(1));
        assertTrue(flow.getAdapter().getItem(0) == flow.getAdapter().getItem(2));
    }

    /** A collection whose first item is a map switches to the chart of the item chosen. */
    @Test
    public void painterSwitchesToTheChosenItemAfterAMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFCacheManager cache = new IFCacheManager(activity);
        String[] plots = {"GisMapPlotGlyph", "ColumnPlotGlyph", "LinePlotGlyph"};
        for (int i = 0; i < plots.length; i++) {
            // Items 0 to 2 are cached for entry 7 under painter id p, each with its own plot type,
            // so item 0 is the map.
            cache.cacheEntryInfoChart(7, "p", i, new JSONObject("{chartID:'" + plots[i] + "',chartAttr:" + CHART.replace("ColumnPlotGlyph", plots[i]) + "}"));
        }
        cache.closeDB();
        // Offline mode is on while the painter reads the items cached above; finally restores the
        // static flag so later tests run online.
        IFAppConfig.isOffLine = true;
        try {
            IFChartPainter painter = new IFChartPainter(activity, null, null, new JSONObject("{selectedIndex:1,chartpainter_id_web_change_selected:'p',"
                    + "chartWidth:400,chartHeight:300,items:[{},{isJS:true,chartJSDraw:true},{}]}"), "s", null, 7);
            // Switching to index 2 adds the line chart as the last child, whose private chartID is
            // then read by reflection.
            painter.showChartGlyphByIndex(2);
            View shown = painter.getChildAt(painter.getChildCount() - 1);
            assertEquals("LinePlotGlyph", ReflectionHelpers.getField(shown, "chartID"));
        } finally {
            IFAppConfig.isOffLine = false;
        }
    }

    @Test
    public void gisMapListsThePlaces() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFGisMap map = new IFGisMap(activity, null, null, "s", "w", new JSONObject("{chartAttr:" + CHART + "}"));
        // The map view's first child is the text view listing the places.
        TextView list = (TextView) ((ViewGroup) map.getMapView()).getChildAt(0);
        assertTrue(list.getText().toString().startsWith("Rooms sold"));
        assertTrue(list.getText().toString().contains("Tue\nSold: 120"));
        // Each category lists its series values, and Free's null value on Tuesday is left out.
        assertFalse(list.getText().toString().contains("Free: null"));
    }
}
