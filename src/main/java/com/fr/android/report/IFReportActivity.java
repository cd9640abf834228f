/*
 * Builds or reattaches the phone report content for the activity. The first call reads the server
 * URL and link parameters from the intent, creates the content view and starts loading; later
 * calls reuse the existing view and relayout it. Subclasses change the server URL, home mode and
 * parameter source by overriding the protected hooks.
 */
package com.fr.android.report;

import android.content.Intent;
import android.view.ViewGroup;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 报表界面: 从目录打开的模板(node), 或图表弹出的链接(tpl); 填报时可带暂存数据(writeData)
 */
public class IFReportActivity extends IFBaseReportViewActivity {

    @Override
    protected void initViewContentUI() {
        if (reportContentUI == null) {
            initServerUrl();
            parameters = getParametersFromHyperlinkIntent();
            reportContentUI = new IFReportContentUI4Phone(this, jsCx, scope, node, getIntent().getStringExtra("url"), parameters, getPageTitle(), isHomeMode());
            reportContentUI.setWriteData(getIntent().getStringExtra("writeData"));
            setContentView(reportContentUI);
            ((IFReportContentUI4Phone) reportContentUI).start();
        } else {
            // A view can have only one parent, so it is detached first; setContentView would
            // otherwise throw.
            if (reportContentUI.getParent() instanceof ViewGroup) {
                ((ViewGroup) reportContentUI.getParent()).removeView(reportContentUI);
            }
            setContentView(reportContentUI);
            ((IFReportContentUI4Phone) reportContentUI).relayout();
        }
    }

    protected void initServerUrl() {
        initActivityServerUrl();
    }

    protected String getPageTitle() {
        String title = getIntent().getStringExtra("pageTitle");
        // title is the fallback when pageTitle fails IFStringUtils.isNotEmpty.
        return IFStringUtils.isNotEmpty(title) ? title : getIntent().getStringExtra("title");
    }

    protected boolean isHomeMode() {
        return false;
    }

    @Override
    protected String getTestViewName() {
        return node != null ? node.getText() : getIntent().getStringExtra("title");
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Map<String, String> paras = new HashMap<String, String>();
        // A catalog node yields only its id; otherwise parameters come from the tpl link.
        if (node != null) {
            paras.put("id", "" + node.getId());
        } else {
            putLinkParameters(getIntent(), getIntent().getStringExtra("tpl"), paras);
        }
        return paras;
    }

    /**
     * 链接的参数: url的查询部分(解码), reportlet, 以及JSON文本的parameters
     */
    protected static void putLinkParameters(Intent intent, String url, Map<String, String> paras) {
        if (IFStringUtils.isNotEmpty(url) && url.indexOf("?") >= 0) {
            // Only the text after the first '?' is read; e.g. "a?x=1&y=%20&=z&w" gives x="1" and
            // y=" ", while "=z" (empty key) and "w" (no '=') are skipped.
            for (String pair : url.substring(url.indexOf("?") + 1).split("&")) {
                int index = pair.indexOf("=");
                if (index > 0) {
                    paras.put(decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
                }
            }
        }
        // Sources are applied in the order query, reportlet, JSON parameters, so a later one
        // overwrites an earlier value for the same key.
        String reportlet = intent.getStringExtra("reportlet");
        if (IFStringUtils.isNotEmpty(reportlet)) {
            paras.put("reportlet", reportlet);
        }
        String parameters = intent.getStringExtra("parameters");
        if (IFStringUtils.isNotEmpty(parameters)) {
            try {
                JSONObject object = new JSONObject(parameters);
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String key = it.next();
                    paras.put(key, object.optString(key));
                }
            } catch (Exception e) {
                // Bad JSON is logged and ignored; values already put stay.
                IFLogger.error("Error in link parameters " + e.getMessage());
            }
        }
        // Removed last, so no source can pass this key on.
        paras.remove("__replaceview__");
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Text that cannot be decoded, such as a stray '%', is kept as it was.
            return text;
        }
    }
}
