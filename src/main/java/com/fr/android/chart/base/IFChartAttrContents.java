/*
 * What a label or data tip shows: seriesLabel names the parts ("CATEGORY", "SERIES", "VALUE",
 * "PERCENT"), format formats the value, textAttr gives the font.
 */
package com.fr.android.chart.base;

import java.text.Format;

import org.json.JSONObject;

public class IFChartAttrContents {
    private String seriesLabel = "CATEGORY SERIES VALUE";
    private Format format;
    private IFChartTextAttr textAttr = new IFChartTextAttr(null);

    public IFChartAttrContents(JSONObject jo) {
        if (jo != null) {
            seriesLabel = jo.optString("seriesLabel", seriesLabel);
            format = IFFormatFactory.string2Format(jo.optString("format"));
            textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
        }
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public Format getFormat() {
        return format;
    }
}
