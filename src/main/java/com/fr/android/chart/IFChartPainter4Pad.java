/*
 * Pad variant of the painter that creates IFChartGlyph4Pad views and plays each chart's own
 * action-model animation when it is shown, instead of starting it without animation. Loading,
 * caching, touch routing and the bulk operations are all inherited. Its glyph builder does not
 * apply the painter's supportZoom or showDataTip settings.
 */
package com.fr.android.chart;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartPainter4Pad extends IFChartPainter {

    public IFChartPainter4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, IFChart chartWidget, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, chartWidget, entryinfoid);
    }

    /**
     * Same steps as the base builder except the glyph type, the skipped zoom and tooltip settings,
     * and the start animation; the multi-chart registration rule for len greater than 1 is
     * unchanged.
     */
    @Override
    protected void addChartGlyph2Painter(final Context context, final org.mozilla.javascript.Context jsCx,
            final Scriptable parentScope, JSONObject data, final int startX, final int startY,
            final int width, final int height, final String sessionid, final String chartPainterID,
            final int len, final int currentI) {
        IFChartGlyph chartView = new IFChartGlyph4Pad(context, jsCx, parentScope, data.optJSONObject("chartAttr"));
        chartView.setSessionID(sessionid);
        chartView.setChartID(data.optString("chartID"));
        if(len > 1) {
            chartView.setChartPainterID(chartPainterID);
            chartView.setChartCount(len);
            IFChartPainterManager.addChartGlyph(chartPainterID, chartView);
        }
        chartView.initDimension(startX, startY,
                width, height);
        long autoRefresh = data.optLong("autoRefreshTime");
        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);
        chartView.setTag(currentI);
        addChartGlyph(chartView);
        IFChartManager.chartInstall(chartView, data.optString("chartID"));
        if (defaultShowIndex == currentI) {
            this.addView(chartView);
            // The default chart plays the animation parsed from the chart's actionModel value
            // instead of starting with none.
            chartView.startAnimation(actionModel);
        }
        chartView.dealAuto(autoRefresh );
    }

    @Override
    public void showChartGlyphByIndex(int index) {
        if (index == this.defaultShowIndex || getChartGlyph(index) == null) {
            return;
        }
        this.defaultShowIndex = index;
        IFChartGlyph chartGlyph = getChartGlyph(this.defaultShowIndex);
        chartGlyph.setSelectIndex(this.defaultShowIndex);
        IFChartRect rect = chartGlyph.getBounds();
        int width = IFHelper.pcPix2MobilePix(this.
                getContext(), (int) rect.getWidth());
        int height = IFHelper.pcPix2MobilePix(this.
                getContext(), (int) rect.getHeight());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(width, height);
        chartGlyph.setLayoutParams(layoutParams);
        this.removeAllViews();
        this.addView(chartGlyph);
        // Uses the action model stored on the glyph when it was built, so switching back to a
        // chart replays its own animation.
        chartGlyph.startAnimation(chartGlyph.actionModel);
    }
}
