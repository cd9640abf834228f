/*
 * Pad home page activity: it shows an IFHomePageUI4Pad and loads the "homePageUrl" intent extra
 * into that view's web view.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * <B>说       明：</B> 平板的主首页面
 */
public class IFHomePage4Pad extends Activity {

	private IFHomePageUI4Pad homePageUI4Pad;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePageUI4Pad = new IFHomePageUI4Pad(this);
		setContentView(homePageUI4Pad);
		initComponents();
	}

	private void initComponents() {
		url = getIntent().getStringExtra("homePageUrl");
		// Nothing is loaded when the extra is missing or the URL ends in ".cpt".
		if (url != null && !url.endsWith(".cpt")) {
			
			homePageUI4Pad.getWebView().loadUrl(url);
		}
	}
}
