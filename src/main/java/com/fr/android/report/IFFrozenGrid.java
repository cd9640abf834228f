package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 左上角冻结格: 既冻结的行又冻结的列
 */
public class IFFrozenGrid extends IFGrid {

    public IFFrozenGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                        IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context, jsCx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, reportUI, showWidth, showHeight);
    }

    @Override
    protected boolean isRowShown(int row) {
        return row < frozenRow;
    }

    @Override
    protected boolean isColShown(int col) {
        return col < frozenCol;
    }

    /**
     * 只需冻结的行
     */
    @Override
    protected int getEndRow(JSONArray rowsArr) {
        int end = 0;
        while (end < rowsArr.length() && rowsArr.optJSONObject(end).optInt("row") < frozenRow) {
            end++;
        }
        return isRowShown(frozenRow) ? rowsArr.length() : end;
    }
}
