/*
 * Opens a hyperlink target from a report: a server report or form, a BI page, or any other web
 * page. doHyperlink passes the url, name and parameters from the options to doHyperlinkWithUrl.
 * That method decodes the url and sends relative links whose parameters name a reportlet or
 * formlet to dealWithReportInParams. Any other relative url is rebased onto the server, and then
 * startIntent runs. startIntent picks the target screen, appends the parameters as a query and
 * reads the replaceview flag; when the flag is set, it finishes the calling context after the
 * launch.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Internet extends IFHyperlink {

    private String url;
    private String title;
    private String parameters;

    public IFHyperlink4Internet(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
                                String sessionid,
                                JSONObject options,
                                IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        if (options != null) {
            this.url = options.optString("url");
            this.title = options.optString("name");
            this.parameters = options.optString("parameters");
        }
    }

    @Override
    public void doHyperlink() {
        doHyperlinkWithUrl(url, title, parameters, context);
    }

    public static void doHyperlinkWithUrl(String url,
                                          String title,
                                          String parameters,
                                          Context context) {
        // With no context nothing can be started, so the call returns silently.
        if (context == null)
            return;
        url = URLDecoder.decode(url);
        if (IFStringUtils.isEmpty(url)) {
            IFUIMessager.toast(IFContextManager.getDeviceContext(),
                    "URL 为空",
                    1000);
        } else {
            // 超链到服务器上的报表
            try {
                // Parameter text that is not valid JSON, such as an empty string, is only logged;
                // the url then takes the generic path below.
                JSONObject parameterObject = new JSONObject(parameters);
                // Any url not starting with http, which includes https, counts as relative to the
                // report server.
                if (url.startsWith("http") == false
                        && (IFStringUtils.isNotEmpty(parameterObject.optString("reportlet"))
                        || IFStringUtils.isNotEmpty(parameterObject.optString("formlet")))) {
                    dealWithReportInParams(title, url, parameterObject, context);
                    return;
                }
            } catch (JSONException e) {
                IFLogger.error("Error in doHyperlinkWithUrl: " + e.getMessage());
            }
            if (url.startsWith("http") == false) {
                String baseUrl = IFContextManager.getBaseServerURL();
                // Only the query part is kept: "ReportServer?op=x" becomes the base server url
                // plus "?op=x". A relative url without ? is left unchanged.
                if (url.contains("?")) {
                    url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
                }
            }
            startIntent(url, title, parameters, context);
        }
    }

    private static void startIntent(String url, String title, String parameters, Context context) {
        Intent intent = new Intent();
        if (url.contains(".cpt") || url.contains(".frm")) {
            if (url.contains(".cpt")) {
                intent.setClass(context, IFReportActivityWithPath.class);
            } else {
                intent.setClass(context, IFFormActivityWithPath.class);
            }
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
        }
        // 移动BI
        else if (isFromBIUrl(url)) {
            intent.setClass(context, FineBIViewController.class);
        } else {
            // others
            intent.setClass(context, IFWebViewActivity.class);
            // Marks the page as a plain link, so IFWebViewActivity uses the title extra and the
            // default back.
            intent.putExtra("normalLink", true);
        }
        // 没有查询部分的地址, 参数以"?"开头
        String query = IFWebHelper.putParaJSONToURLString(parameters);
        // If putParaJSONToURLString returns "&a=1&b=2" and the url has no ?, the first & becomes
        // ?, giving url?a=1&b=2; otherwise the query is appended as is.
        intent.putExtra("url", url + (url.contains("?") ? query : query.replaceFirst("&", "?")));
        intent.putExtra("title", title);
        Map<String, String> maps = new HashMap<String, String>();
        IFWebHelper.putParaStringIntMaps(parameters, maps);
        boolean replaceview = false;
        // The flag comes from a __replaceview__=true marker in the url or, failing that, from a
        // __replaceview__ parameter that Boolean.parseBoolean reads as true.
        if (url.indexOf("__replaceview__=true") != -1) {
            replaceview = true;
        } else if (IFStringUtils.isNotEmpty(maps.get("__replaceview__"))) {
            if (Boolean.parseBoolean(maps.get("__replaceview__"))) {
                replaceview = true;
            }
        }
        intent.putExtra("replaceview", replaceview);
        context.startActivity(intent);
        // Finishing casts the context to Activity, so replaceview links need an Activity context.
        if (replaceview) {
            ((Activity) context).finish();
        }
    }

    /**
     * decide if the url is a BI url
     */
    public static boolean isFromBIUrl(String url) {
        // True only for non-empty urls that contain both op=fr_bi and cmd=bi_init;
        // IFWebViewActivity routes links with the same test.
        return IFStringUtils.isNotEmpty(url)
                && (url.contains("op=fr_bi") && url.contains("cmd=bi_init"));
    }

    private static void dealWithReportInParams(String title, String url, JSONObject parameterObject, Context context) {
        // With url "x?a=1" and reportlet r.cpt this builds current?a=1&reportlet=r.cpt. A url with
        // no ?, or with ? at index 0, keeps none of its query. reportlet wins over formlet, and an
        // op value is appended last.
        if (url.startsWith("http") == false) {
            String sessionID = "";
            int index = url.indexOf("?");
            if (index > 0) {
                sessionID = IFContextManager.getCurrentUrl() + url.substring(index) + "&";
            } else {
                sessionID = IFContextManager.getCurrentUrl() + "?";
            }

            Intent intent = new Intent();
            if (IFStringUtils.isNotEmpty(parameterObject.optString("reportlet"))) {
                sessionID += "reportlet=" + parameterObject.optString("reportlet");
                intent.setClass(context, IFReportActivityWithPath.class);
            } else if (IFStringUtils.isNotEmpty(parameterObject.optString("formlet"))) {
                sessionID += "formlet=" + parameterObject.optString("formlet");
                intent.setClass(context, IFFormActivityWithPath.class);
            }
            if (IFStringUtils.isNotEmpty(parameterObject.optString("op"))) {
                sessionID = sessionID + "&op=" + parameterObject.optString("op");
            }

            intent.putExtra("title", title);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.putExtra("url", sessionID);

            boolean replaceview = false;
            // The flag is read from the built url or from the JSON __replaceview__ boolean.
            if (sessionID.indexOf("__replaceview__=true") != -1 || parameterObject.optBoolean("__replaceview__")) {
                replaceview = true;
            }
            intent.putExtra("replaceview", replaceview);

            context.startActivity(intent);
            if (replaceview) {
                ((Activity) context).finish();
            }
        }
    }
}
