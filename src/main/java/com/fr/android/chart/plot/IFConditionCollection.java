/*
 * Series attributes of a plot, from its "condition" JSON: "alpha", "borderStyle", "borderColor"
 * for every series, and "seriesColors" {index: "rgb(r, g, b)"} overriding the colour of single
 * series. getDataSeriesCondition fills the given attribute for one series and returns it.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFConditionCollection {
    private int alpha = 255;
    private int borderStyle = IFLine.NONE;
    private int borderColor;
    private JSONObject seriesColors;

    public IFConditionCollection(JSONObject jo) {
        if (jo != null) {
            alpha = jo.optInt("alpha", alpha);
            borderStyle = jo.optInt("borderStyle", borderStyle);
            borderColor = jo.has("borderColor") ? IFHelper.rgb2Color(jo.optString("borderColor")) : 0;
            seriesColors = jo.optJSONObject("seriesColors");
        }
    }

    /**
     * The series colour is the override for this index, else colors[index] (cycling), else none.
     */
    public Object getDataSeriesCondition(Object attr, Object index, int[] colors) {
        int i = index instanceof Number ? ((Number) index).intValue() : 0;
        if (attr instanceof IFChartAttrAlpha) {
            ((IFChartAttrAlpha) attr).setAlpha(alpha);
        } else if (attr instanceof IFChartAttrColor) {
            String own = seriesColors == null ? null : seriesColors.optString(String.valueOf(i), null);
            int color = own != null ? IFHelper.rgb2Color(own)
                    : colors != null && colors.length > 0 ? colors[i % colors.length] : 0;
            ((IFChartAttrColor) attr).setSeriesColor(color);
        } else if (attr instanceof IFChartAttrBorder) {
            ((IFChartAttrBorder) attr).setBorderStyle(borderStyle);
            ((IFChartAttrBorder) attr).setBorderColor(borderColor);
        }
        return attr;
    }
}
