/*
 * Font and alignment of a chart text; alignText 1 draws it turned a quarter left.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFFont;

import org.json.JSONObject;

public class IFChartTextAttr {
    private IFFont font;
    private int alignText;

    public IFChartTextAttr(JSONObject jo) {
        font = jo == null ? new IFFont() : new IFFont(jo.optJSONObject("font"));
        if (jo != null) {
            alignText = jo.optInt("alignText");
        }
    }

    public IFFont getFont() {
        return font;
    }

    public int getAlignText() {
        return alignText;
    }
}
