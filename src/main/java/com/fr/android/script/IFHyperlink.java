/*
 * Abstract base for hyperlinks that keeps the Android and Rhino contexts, the script scope, the
 * session id and the options. Subclasses implement doHyperlink to act on them.
 */
package com.fr.android.script;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 超链接基类: 由IFHyperlinkFactory根据option中的type创建, doHyperlink执行跳转
 */
public abstract class IFHyperlink {

    protected Context context;
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable scope;
    protected String sessionid;
    protected JSONObject options;

    public IFHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options) {
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        this.sessionid = sessionid;
        // Null options become an empty object, so getType and getOptions never see null; getType
        // then returns empty text.
        this.options = options == null ? new JSONObject() : options;
    }

    public abstract void doHyperlink();

    public String getType() {
        return options.optString("type");
    }

    public JSONObject getOptions() {
        return options;
    }
}
