/*
 * Opens a report from the url extra, falling back to the base server URL when it is absent, and
 * registers the activity as drilled. Parameters come only from that url and the reportlet and
 * parameters extras, never from a catalog node id.
 */
package com.fr.android.report;

import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按链接打开报表: url为"…/ReportServer?reportlet=x.cpt&参数", 或服务器地址加reportlet和parameters
 */
public class IFReportActivityWithPath extends IFReportActivity {

    @Override
    protected void initServerUrl() {
        String url = getIntent().getStringExtra("url");
        initActivityServerUrlWithPath(url == null ? IFContextManager.getBaseServerURL() : url);
        IFContextManager.addDrilledActivity(this);
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Map<String, String> paras = new HashMap<String, String>();
        putLinkParameters(getIntent(), getIntent().getStringExtra("url"), paras);
        return paras;
    }
}
