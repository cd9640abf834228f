package com.fr.android.report;

import com.fr.android.base.IFComparatorUtils;

import org.json.JSONObject;

/**
 * 判断单元格内容的显示方式: 图表(value为图表配置)或HTML
 */
public class IFCellContentFactory {

    public static boolean isChartCell(JSONObject cellData) {
        return IFComparatorUtils.equals("chart", cellData.optString("type")) && cellData.optJSONObject("value") != null;
    }

    public static boolean isShowAsHTML(JSONObject cellData) {
        return cellData.optBoolean("showAsHTML", false);
    }
}
