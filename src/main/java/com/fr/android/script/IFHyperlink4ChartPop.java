/*
 * Sends a chart-linkage request for a chart hyperlink. The constructor takes chartCMD,
 * ChartHyperlink_ID and parameters from the options, and doHyperlink posts ChartHyperlink_ID with
 * the session id to the current server url under op=chartrelate.
 */
package com.fr.android.script;

import android.content.Context;
import android.content.Intent;

import com.fr.android.report.IFReportActivity;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4ChartPop extends IFHyperlink {

    private String chartCMD;
    private String ChartHyperlink_ID;
    private String parameters;

    /**
     * When options is null the fields stay null; otherwise a missing key reads as an empty string
     * through optString.
     */
    public IFHyperlink4ChartPop(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                                JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        if (options != null) {
            this.chartCMD = options.optString("chartCMD");
            this.ChartHyperlink_ID = options.optString("ChartHyperlink_ID");
            this.parameters = options.optString("parameters");
        }
    }

    @Override
    public void doHyperlink() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sessionID", sessionid);
        maps.put("ChartHyperlink_ID", ChartHyperlink_ID);
        // parameters is appended unchanged, so any separator must already be part of it: "&a=1"
        // gives current?op=chartrelate&a=1.
        String url = IFContextManager.getCurrentUrl() + "?op=chartrelate" + parameters;

        // No callback is passed, so the reply is not handled here.
        IFNetworkHelper.loadJSONDataAsync(url, "chartrelate", chartCMD, maps, null);
    }

    /**
     * 显示模拟对话框
     */
    private void showDialog(JSONObject jsonObject) {
        // Opens the reply's url value in IFReportActivity as its tpl extra, from the given
        // context.
        Intent intent = new Intent();
        intent.setClass(context, IFReportActivity.class);

        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.putExtra("tpl", jsonObject.optString("url"));

        context.startActivity(intent);
    }
}
