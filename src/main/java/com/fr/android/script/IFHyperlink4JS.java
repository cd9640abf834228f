/*
 * Runs a hyperlink's JavaScript in the Rhino context and scope given to the constructor, wrapping
 * the script first when needed.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4JS extends IFHyperlink {

    private String script;
    private String title;
    private String parameters;

    public IFHyperlink4JS(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                          JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        if (options != null) {
            this.script = options.optString("script");
            this.title = options.optString("name");
            this.parameters = options.optString("parameters");
        }
    }

    @Override
    public void doHyperlink() {
        // An empty script, which is what a missing key yields through optString, does nothing.
        if (IFStringUtils.isNotEmpty(script)) {
            String tmpResult = script;
            // Scripts that already start with the wrapper prefix run as given; others are wrapped
            // so they are evaluated inside a FR.tc call with the original arguments restored.
            if (!script.startsWith("(function(e){var as=arguments")) {
                tmpResult = "(function(e){var as=arguments;" +
                        " return FR.tc(function(){arguments=as;;return eval(" + script + ");}, this)})();";
            }
            try {
                // Any exception from evaluation is logged and not rethrown.
                jsCx.evaluateString(scope, tmpResult, "script", 0, null);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
