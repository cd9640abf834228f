/*
 * Opens the report (.cpt) or form (.frm) named by a reportlet hyperlink in the matching path
 * viewer. The constructor reads reportlet, name and parameters from the options. doHyperlink
 * checks the name, chooses the viewer, passes the name, title, raw parameters and base server url
 * as extras, and starts it. It finishes the caller when the replaceview flag is set.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Reportlet extends IFHyperlink {

    private String reportlet;
    private String title;
    private String parameters;

    public IFHyperlink4Reportlet(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                                 JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);

        if (options != null) {
            this.reportlet = options.optString("reportlet");
            this.title = options.optString("name");
            this.parameters = options.optString("parameters");
        }
    }

    @Override
    public void doHyperlink() {
        // An empty name only shows a toast.
        if (IFStringUtils.isEmpty(reportlet)) {
            IFUIMessager.toast(IFContextManager.getDeviceContext(),
                    "URL 为空",
                    1000);
        } else {
            // Names with neither .cpt nor .frm are ignored without a message; .cpt wins when both
            // appear.
            if (reportlet.contains(".cpt") || reportlet.contains(".frm")) {
                Intent intent = new Intent();
                if (reportlet.contains(".cpt")) {
                    intent.setClass(context, IFReportActivityWithPath.class);
                    intent.putExtra("reportlet", reportlet);
                } else {
                    intent.setClass(context, IFFormActivityWithPath.class);
                    intent.putExtra("formlet", reportlet);
                    // When launched from a form screen, IFFormActivity.setIndex(-1) runs before
                    // the new form opens.
                    if (context instanceof IFFormActivity) {
                        IFFormActivity.setIndex(-1);
                    }
                }
                intent.putExtra("title", title);
                intent.putExtra("parameters", parameters);
                intent.putExtra("com.android.browser.application_id", context.getPackageName());
                // The url extra is only the base server url; the reportlet name and parameters
                // travel in their own extras.
                intent.putExtra("url", IFContextManager.getBaseServerURL());

                boolean replaceview = false;
                Map<String, String> maps = new HashMap<String, String>();
                IFWebHelper.putParaStringIntMaps(parameters, maps);
                // The flag is true when the name contains __replaceview__=true or when
                // Boolean.parseBoolean reads the __replaceview__ parameter as true, so "TRUE"
                // counts but "yes" does not.
                if (reportlet.indexOf("__replaceview__=true") != -1) {
                    replaceview = true;
                } else if (IFStringUtils.isNotEmpty(maps.get("__replaceview__"))) {
                    if (Boolean.parseBoolean(maps.get("__replaceview__"))) {
                        replaceview = true;
                    }
                }
                intent.putExtra("replaceview", replaceview);
                context.startActivity(intent);
                // The context is cast to Activity to finish it, so replaceview needs an Activity
                // context.
                if (replaceview) {
                    ((Activity) context).finish();
                }
            }
        }
    }
}
