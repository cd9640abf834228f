package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 冻结列: 表格左边不随横向滚动的列, 纵向与表格同步滚动
 */
public class IFFrozenGrid4Col extends IFFrozenGrid {

    public IFFrozenGrid4Col(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                            IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context, jsCx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, reportUI, showWidth, showHeight);
    }

    @Override
    protected boolean isRowShown(int row) {
        return row >= frozenRow;
    }
}
