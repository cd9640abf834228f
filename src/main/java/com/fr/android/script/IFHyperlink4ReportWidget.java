/*
 * Passes a related-widget hyperlink to the dynamic handler, naming the target from the related
 * option.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4ReportWidget extends IFHyperLink4Dynamic {

    private String target;

    public IFHyperlink4ReportWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                                    JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options, hyperLinkDynamicHandler);
        this.target = options.optString("related");
    }

    @Override
    public void doHyperlink() {
        // Does nothing without a handler or with an empty target; otherwise it hands the inherited
        // parameters and the target to doRelatedHyperlink.
        if (linkDynamicHandler != null && IFStringUtils.isNotEmpty(target)) {
            linkDynamicHandler.doRelatedHyperlink(parameters, target);
        }
    }
}
