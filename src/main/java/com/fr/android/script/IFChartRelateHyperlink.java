/*
 * Chart linkage hyperlink that reads the related target from the options. When the target is
 * non-empty, it asks the dynamic handler to update that target with the parameters. Otherwise it
 * reloads with the parameters, as its parent does.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 图表联动: 有目标组件时联动该组件, 否则用参数刷新当前模板
 */
public class IFChartRelateHyperlink extends IFHyperLink4Dynamic {

    private String target;

    public IFChartRelateHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                                  JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options, hyperLinkDynamicHandler);
        // optString gives empty text for a missing key, and null options also give empty text, so
        // target is never null.
        this.target = options == null ? "" : options.optString("related");
    }

    @Override
    public void doHyperlink() {
        // Without a handler the click does nothing.
        if (linkDynamicHandler == null) {
            return;
        }
        if (IFStringUtils.isNotEmpty(target)) {
            linkDynamicHandler.doRelatedHyperlink(parameters, target);
        } else {
            linkDynamicHandler.doHyperLinkDynamic(parameters);
        }
    }
}
