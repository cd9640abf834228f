/*
 * Opens a BI address in a WebView, titled by the intent extra "title" (or "BI") and loading the
 * extra "url". Before loading, it hands the app's signed-in session cookie from HttpUtil.appCookie
 * to the WebView's CookieManager, so the page opens under the same session. The title bar's back
 * button acts like the system back key, and on back, when the intent has "replaceview" and the
 * main-page flag is set, it clears that flag and goes to the main menu.
 */
package com.fr.android.bi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fr.android.IFWidget.R;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.http.HttpUtil;

import org.apache.http.cookie.Cookie;

/**
 * BI分析页: 在网页中打开BI地址(url), 带上登录的会话cookie
 */
public class FineBIViewController extends Activity {

    protected View titleBar;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi_controller);
        // Kept in a field so that subclasses can reach the title bar.
        titleBar = findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.content_bi);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.text)).setText(IFStringUtils.isNotEmpty(title) ? title : "BI");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The cookie must be set before loadUrl, so that the first request already carries the
        // session; without a cookie the page loads with no session.
        Cookie cookie = HttpUtil.appCookie;
        if (cookie != null) {
            // Written as "name=value; domain=d" for the cookie's own domain, so the WebView sends
            // it to that domain only.
            CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("url");
        // A missing or empty url leaves the WebView blank.
        if (IFStringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity before the main menu is opened.
        super.onBackPressed();
        if (IFMainPage.isShowMainPage && getIntent().getBooleanExtra("replaceview", false)) {
            IFMainPage.isShowMainPage = false;
            IFMainPage.justToMainMenu(this);
        }
    }
}
