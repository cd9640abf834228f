/*
 * Parameter panel of the pad: the phone panel with its list kept to the middle of the wide
 * landscape screen.
 */
package com.fr.android.parameter.ui;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Pad extends IFParameterUI4Phone {

    public IFParameterUI4Pad(Context context, Scriptable scope, org.mozilla.javascript.Context cx,
                             JSONObject paramsResult, String url, IFReportShowType showtype, int entryId) {
        super(context, scope, cx, paramsResult, url, showtype, entryId);
        int side = context.getResources().getDisplayMetrics().widthPixels / 5;
        setPadding(side, 0, side, 0);
    }
}
