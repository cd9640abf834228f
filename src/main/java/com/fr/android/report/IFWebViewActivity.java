/*
 * Shows a web page inside an IFWebViewUI and routes the links tapped in it. onCreate reads the
 * node, url and normalLink extras and sets the title and left icon, or home mode when a url is
 * given outside normal mode. It then enables cookies and JavaScript, loads the url and plays the
 * entry rotation from showView. Links followed inside the page go through startWithUrl, which
 * shares the app session cookie with the WebView and either opens a native report, form or BI
 * screen and finishes, or loads the page in place. The activity joins the IFContextManager drilled
 * list on create and leaves it in onBackPressed.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.app.activity.IFWebViewUI;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.contents.IFMainPageAbstract;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.script.IFHyperlink4Internet;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

import org.apache.http.cookie.Cookie;

import java.util.Locale;

public class IFWebViewActivity extends Activity{
	
	public IFWebViewUI myWebView;
	
	private IFEntryNode node;
	/**
	 * A non-empty value outside normal mode makes this the home screen: a fixed title, home mode,
	 * and a rotation instead of the default back.
	 */
	private String homePageUrl;
	/**
	 * Set through the normalLink extra, which IFHyperlink4Internet sets to true for plain web
	 * links. Such pages take their title from the extras, use the default back and skip the
	 * rotation and transition changes.
	 */
	private boolean normal = false;
	private String titleText;
	
	
	/**
	 * Filled from the "front" extra in showView; only the value "First" triggers the entry
	 * rotation.
	 */
	private String tag = ""; // 跳入页面区分标志
	private IFRotationHelper rotateHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Registered here and removed again at the start of onBackPressed.
		IFContextManager.addDrilledActivity(this);
		node = (IFEntryNode) intent.getParcelableExtra("node");
		homePageUrl = intent.getStringExtra("url");
		normal = intent.getBooleanExtra("normalLink", false);

		myWebView = new IFWebViewUI(this);
		if (normal) {
			titleText = intent.getStringExtra("title");
			// The title extra wins; the node text is used only when that extra is empty and a node
			// was passed.
			if (IFStringUtils.isEmpty(titleText) && node != null) {
				titleText = node.getText();
			}
			myWebView.setTitle(titleText);
			myWebView.setLeftResource(IFResourceUtil.getDrawableId(this, "icon_leftblue_normal"));
		} else {
			if (node != null) {
				myWebView.setTitle(node.getText());
			}
			
			// This replaces the node title set just above.
			if (IFStringUtils.isNotEmpty(homePageUrl)){
				myWebView.setTitle("首页");
				myWebView.setHomeMode();
				IFMainPageAbstract.dealNewVersion(this);
			}else{
				myWebView.setLeftResource(IFResourceUtil.getDrawableId(this, "icon_leftblue_normal"));
			}
		}
		
		// Must run after myWebView exists, since it takes the inner WebView from it and starts
		// loading the url extra.
		initSetting4WebView(intent);
		
		
		myWebView.setOnToMainClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setContentView(myWebView);
		
		showView();
	}
	
	private void initSetting4WebView(Intent intent) {
		// CookieSyncManager is created first because cacheCoockie calls
		// CookieSyncManager.getInstance().sync().
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cacheCoockie();
		WebView webView = myWebView.getWebView();
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Returning true keeps the WebView from loading the link itself; startWithUrl either
			// hands the link to a native screen or calls loadUrl on the same view.
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					startWithUrl(view, url);
					return true;
				}
			});
			webView.loadUrl(intent.getStringExtra("url"));
		}
	}

	private void startWithUrl(WebView view, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = HttpUtil.appCookie;
		if (isAppCookieHost(url, sessionCookie)) {
			// Copies the WebView cookies for this url onto the shared HttpUtil client as a Cookie
			// header, so its native requests carry them.
			HttpUtil.getClient().addHeader("Cookie", cookieManager.getCookie(url));
		}
		if (sessionCookie != null) {
			// Built as "name=value; domain=D" and stored under the cookie domain D, the same way
			// as in cacheCoockie.
			String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain();
			cookieManager.setCookie(sessionCookie.getDomain(), cookieString);
			CookieSyncManager.getInstance().sync();
		}

		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", "链接");

		boolean replaceview = false;
		if (url.indexOf("__replaceview__=true") != -1) {
			replaceview = true;
		}
		intent.putExtra("replaceview", replaceview);
		// A url containing .cpt opens the report viewer even if it also contains .frm. This screen
		// finishes after every native hand-off, whatever replaceview says.
		if (url.contains(".cpt") || url.contains(".frm")) {
			if (url.contains(".cpt")) {
				intent.setClass(this, IFReportActivityWithPath.class);
			} else {
				intent.setClass(this, IFFormActivityWithPath.class);
			}
			startActivity(intent);
			finish();
		} else if (IFHyperlink4Internet.isFromBIUrl(url)) {
			intent.setClass(this, FineBIViewController.class);
			startActivity(intent);
			finish();
		} else {
			// others
			view.loadUrl(url);
		}
	}

	/**
	 * Strips a leading dot from the domain and lowercases both sides. For domain ".d.com", hosts
	 * "d.com" and "a.d.com" match but "xd.com" does not. A null url, cookie, domain or host gives
	 * false.
	 */
	private boolean isAppCookieHost(String url, Cookie sessionCookie) {
		if (url == null || sessionCookie == null || sessionCookie.getDomain() == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String domain = sessionCookie.getDomain().toLowerCase(Locale.US);
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	/**
	 * Seeds the WebView cookie store with the app session cookie before the first load; without an
	 * app cookie nothing changes.
	 */
	private void cacheCoockie() {
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = HttpUtil.appCookie;
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain();
			cookieManager.setCookie(sessionCookie.getDomain(), cookieString);
			CookieSyncManager.getInstance().sync();
		}
	}
	
	/**
	 * Normal links and screens without a home url use the default back; a home screen plays the
	 * rotation on myWebView instead and does not call super here.
	 */
	@Override
	public void onBackPressed() {
		IFContextManager.removeDrilledActivity(this);
		if (normal) {
			super.onBackPressed();
		} else {

			if (IFStringUtils.isEmpty(homePageUrl)){
				super.onBackPressed();
			}else{
				IFRotationHelper rotateHelper = new IFRotationHelper(this, 7);
				if(myWebView == null)
					myWebView = new IFWebViewUI(this);
				rotateHelper.applyFirstRotation(myWebView, 0f, 90f);
			}
		}

	}


	/**
	 * Opens the pad or phone main page with the extra second="Second" and no transition animation,
	 * then finishes this screen.
	 */
	public void jumpToFirst() {
	    Intent in = new Intent();
	   
        Bundle bundle = new Bundle(); 
               
        bundle.putString("second", "Second");
        
        in.putExtras(bundle);
        
        if(IFContextManager.isPad())
            in.setClass(this, IFMainPage4Pad.class);
        else
            in.setClass(this, IFMainPage.class);
        
        startActivity(in);
        
        overridePendingTransition(0,0);
        
        finish(); 
	}
	/**
	 * 显示跳入效果
	 */
	public void showView() {
	    //第一级将数据提取出来
	    Bundle bundle=getIntent().getExtras();
	  	// Without extras, tag keeps its empty default and no rotation plays.
	  	if(bundle!=null){
	  	    tag=bundle.getString("front","");
	  	}
	  	if( IFComparatorUtils.equals("First", tag)) {
	  	    rotateHelper = new IFRotationHelper(this, 3);
	  	    if(myWebView == null)
                myWebView = new IFWebViewUI(this);
	  	    if(!normal)
	  	    rotateHelper.applyLastRotation(myWebView, 90f, 0f);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Outside normal mode the system transition is turned off when the screen resumes.
		if(!normal)
			overridePendingTransition(0, 0);
	}
}
