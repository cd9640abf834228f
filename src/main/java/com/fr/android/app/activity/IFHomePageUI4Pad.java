/*
 * The pad home page: a web view over the whole screen.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * JavaScript is on, and a plain WebViewClient makes links load inside this view instead of going
 * to a browser app; callers load pages through getWebView.
 */
public class IFHomePageUI4Pad extends LinearLayout {

    private WebView webView;

    public IFHomePageUI4Pad(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
