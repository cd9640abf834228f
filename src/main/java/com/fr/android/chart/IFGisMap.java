/*
 * A GIS map chart ("plotType" GisMapPlotGlyph). With no map SDK on the device, getMapView shows
 * the chart's title and its places as a list, one per data point: the place (category), the
 * series and the value. The view is the "gis" layout, whose "bmapView" holds the list.
 */
package com.fr.android.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFGisMap {
    private View mapView;

    public IFGisMap(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionID, String widgetName, JSONObject data) {
        mapView = LayoutInflater.from(context).inflate(IFResourceUtil.getLayoutId(context, "gis"), null);
        TextView list = (TextView) mapView.findViewById(IFResourceUtil.getId(context, "bmapView"));
        JSONObject chartAttr = data == null ? null : data.optJSONObject("chartAttr");
        if (chartAttr == null) {
            return;
        }
        StringBuilder text = new StringBuilder(new IFChartTextGlyph(chartAttr.optJSONObject("titleGlyph")).getText());
        IFPlotGlyph plot = IFChartPlotFactory.createPlotGlyph(chartAttr.optJSONObject("plotGlyph"), chartAttr.optString("plotType"), null);
        IFChartAttrContents contents = new IFChartAttrContents(null);
        for (int s = 0; s < plot.getSeriesSize(); s++) {
            IFDataSeries series = plot.getSeries(s);
            for (int i = 0; i < series.getDataPointCount(); i++) {
                IFDataPoint point = series.getDataPoint(i);
                if (!point.isValueIsNull()) {
                    text.append("\n\n").append(point.getContentText(contents));
                }
            }
        }
        list.setText(text.toString().trim());
    }

    public View getMapView() {
        return mapView;
    }
}
