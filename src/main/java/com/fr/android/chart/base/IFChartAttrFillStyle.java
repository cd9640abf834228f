/*
 * A chart style: the colours given to series in turn, from "colors" as "rgb(r, g, b)" strings.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartAttrFillStyle {
    private int[] colors = new int[0];

    public IFChartAttrFillStyle(JSONObject jo) {
        JSONArray array = jo == null ? null : jo.optJSONArray("colors");
        if (array != null) {
            colors = new int[array.length()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = IFHelper.rgb2Color(array.optString(i));
            }
        }
    }

    public int[] getColors() {
        return colors;
    }
}
