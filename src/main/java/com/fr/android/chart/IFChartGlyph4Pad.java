/*
 * Chart glyph for pads. It builds the pad variants of the legend and title from the chart JSON and
 * uses a smaller default padding. The plot comes from the plot factory, using the JSON's
 * "plotType".
 */
package com.fr.android.chart;

import android.content.Context;

import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.legend.IFLegendGlyph4Pad;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.title.IFChartTitleGlyph4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartGlyph4Pad extends IFChartGlyph {

    public IFChartGlyph4Pad(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject jo) {
        super(context, cx, scope, jo);
    }

    @Override
    protected void initChartJSON(JSONObject jo) {
        info = new IFGeneralInfo(jo.optJSONObject("info"));
        legendGlyph = new IFLegendGlyph4Pad(jo.optJSONObject("legendGlyph"));
        titleGlyph = new IFChartTitleGlyph4Pad(jo.optJSONObject("titleGlyph"));

        plotGlyph = IFChartPlotFactory.createPlotGlyph(jo.optJSONObject("plotGlyph"), jo.optString("plotType"), this);
        isUseChangeChart = jo.optBoolean("isUseChangeChart");
        JSONObject currentStyleObj = jo.optJSONObject("currentStyle");
        // preStyle is static and shared by all charts. It is cleared when this chart has no
        // "currentStyle", so a style from the previously parsed chart is not carried over.
        if(currentStyleObj != null) {
            IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(currentStyleObj);
        } else {
            IFChartBaseUtils.preStyle = null;
        }
    }

    @Override
    protected int getDefaultPadding() {
        // Padding used for pads in place of the base chart's default.
        return 10;
    }
}
