package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 冻结行: 表格上方不随纵向滚动的行, 横向与表格同步滚动
 */
public class IFFrozenGrid4Row extends IFFrozenGrid {

    public IFFrozenGrid4Row(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                            IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context, jsCx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, reportUI, showWidth, showHeight);
    }

    @Override
    protected boolean isColShown(int col) {
        return col >= frozenCol;
    }
}
