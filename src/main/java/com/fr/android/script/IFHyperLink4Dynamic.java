/*
 * Hyperlink whose action hands the parameters text from its options to the supplied dynamic
 * handler. Subclasses reuse the handler and parameters fields.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 动态参数超链接: 用链接的参数重新查询当前模板
 */
public class IFHyperLink4Dynamic extends IFHyperlink {

    protected IFHyperLinkDynamicHandler linkDynamicHandler;
    protected String parameters;

    public IFHyperLink4Dynamic(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                               JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        this.linkDynamicHandler = hyperLinkDynamicHandler;
        // A missing options object or a missing key leaves parameters as empty text, not null.
        this.parameters = options == null ? "" : options.optString("parameters");
    }

    @Override
    public void doHyperlink() {
        // A null handler makes the link do nothing.
        if (linkDynamicHandler != null) {
            linkDynamicHandler.doHyperLinkDynamic(parameters);
        }
    }
}
