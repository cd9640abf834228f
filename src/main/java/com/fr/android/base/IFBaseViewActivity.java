/*
 * Base activity for report-viewing screens. onCreate registers the device context, reads the
 * "node" extra and builds a cache value keyed by the node id. It then sets the orientation and
 * builds a Rhino scope exposing Java objects, and only then lets the subclass build its UI through
 * initViewContentUI. A configuration change restores the view before rebuilding the UI. Each pause
 * can save a screenshot cover, and destroy cancels pending HTTP requests and closes the server
 * session. finish restores the server URL that initActivityServerUrl or
 * initActivityServerUrlWithPath saved in lastServerUrl.
 */
package com.fr.android.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.script.IFJSGlobalObject;
import com.fr.android.script.object.IFJSContentPane;
import com.fr.android.script.object.IFJSCurLGP;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public abstract class IFBaseViewActivity extends IFDialogActivity implements IFHyperLinkDynamicHandler{
    /**
     * Entry passed in the intent under "node"; may be null, so callers such as getEntryID check
     * it.
     */
    protected IFEntryNode node;
    protected String currentServerUrl;
    /**
     * URL that was current before this activity switched servers; finish puts it back when it is
     * non-empty.
     */
    protected String lastServerUrl;
    protected IFBaseViewCacheValue baseViewCacheValue;
    /**
     * Makes the no-argument generateThumb write at most one cover per activity instance.
     */
    protected boolean hasThumb = false;
    protected Map<String, String> parameters;
    
    protected Scriptable scope;// Rhino scope holding the global variables
    protected Context jsCx;// Rhino context
    
    //JS Object
    protected IFJSGlobalObject globalObject = new IFJSGlobalObject();
    protected IFJSOptions optionsObject = new IFJSOptions();
    protected IFJSForm formObject = new IFJSForm();
    protected IFJSContentPane contentPaneObject = new IFJSContentPane();
    protected IFJSCurLGP curLGPObject = new IFJSCurLGP();
	
    /**
     * Upper bound, in pixels, for the shorter side of a saved cover; larger screenshots are scaled
     * down to it.
     */
    protected static final float MAX_WIDHT = 500;
    /**
     * Cover height as a fraction of its width, e.g. width 1080 gives height 756.
     */
    protected static final float H_W_RATIO = 0.7f;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IFContextManager.registerDeviceContext(this);
        node = getIntent().getParcelableExtra("node");
        
        // Built only when not already set; keyed by the node id when a node was passed, otherwise
        // built with defaults.
        if(baseViewCacheValue == null) {
        	if(node != null) {
            	baseViewCacheValue = new IFBaseViewCacheValue(node.getId());
            }else {
            	baseViewCacheValue = new IFBaseViewCacheValue();
            }
        }
        
        IFTestHelper.startTotal(getTestViewName());
        
        initActivityOrientation();

        // The scope is ready before initViewContentUI runs, so subclass UI code can already use
        // jsCx and scope.
        initScriptScope();

        IFContextManager.setInParaUI(false);
        initViewContentUI();
        
    }

    public int getEntryID(){
        // Returns -1 when the activity was started without a node.
        return node ==null? -1: node.getId();
    }
    
    public IFBaseViewCacheValue getBaseViewCacheValue() {
		return baseViewCacheValue;
	}

	public void setBaseViewCacheValue(IFBaseViewCacheValue baseView) {
		this.baseViewCacheValue = baseView;
	}

	protected void initActivityOrientation(){
        if(IFContextManager.isPad()){
            // pads are shown in landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } 
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
    
    protected abstract void initViewContentUI();
    
    protected abstract String getTestViewName();
    
    protected abstract String getSessionID();

    public abstract void restoreViewWhenConfigChange();
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Subclass state is restored first, so the rebuilt UI sees it.
        restoreViewWhenConfigChange();
        initViewContentUI();
    }
    
    protected void initScriptScope(){
    	// enterContext binds a Rhino context to this thread; level -1 makes Rhino interpret
    	// scripts rather than compile them.
    	jsCx = ContextFactory.getGlobal().enterContext();
    	jsCx.setOptimizationLevel(-1);
    	scope = jsCx.initStandardObjects();
    	
    	//put Java Class
    	Object jsOut = IFGeneralUtils.javaToJS(this, scope);
    	IFGeneralUtils.putProperty(scope, "javaContext", jsOut);
    	jsOut = IFGeneralUtils.javaToJS(IFBaseViewActivity.class.getClassLoader(), scope);
    	IFGeneralUtils.putProperty(scope, "javaLoader", jsOut);
    	
    	try {
			// If the asset cannot be read, the error is logged and setup goes on without the
			// prepared script.
			jsCx.evaluateString(scope, IFStableUtils.readFromAsserts(this, "before.js"), "prepare", 0, null);
		} catch (IOException e) {
			IFLogger.error(e.getMessage(), e);
		}
    	
    	// options and curLGP share one form object, and contentPane reaches it through curLGP, so
    	// all three script objects see the same form.
    	optionsObject.setForm(formObject);
    	curLGPObject.setForm(formObject);
		contentPaneObject.setCurLGP(curLGPObject);
    	
    	IFGeneralUtils.putProperty(scope, "options", IFGeneralUtils.javaToJS(optionsObject, scope));
    	IFGeneralUtils.putProperty(scope, "contentPane", IFGeneralUtils.javaToJS(contentPaneObject, scope));
    	// Only the first activity to get here publishes its context and scope; later ones keep
    	// their own and leave the shared one alone.
    	if(IFContextManager.getJsCx() == null){
    		IFContextManager.setJsCx(jsCx, scope);
    	} 
    }
    
    public IFJSGlobalObject getGlobalObject() {
		return globalObject;
	}

	public IFJSOptions getOptionsObject() {
		return optionsObject;
	}


	public IFJSForm getFormObject() {
		return formObject;
	}
	
	public IFJSContentPane getContentPaneObject() {
		return contentPaneObject;
	}

	public IFJSCurLGP getCurLGPObject() {
		return curLGPObject;
	}
	
	@Override
    protected void onDestroy(){
        IFContextManager.removeDrilledActivity(this);
        super.onDestroy();
        // Pending requests are cancelled before the session-close request is sent.
        HttpUtil.cancelRequests(this);
        closeSessionid();
    }

    @Override
    public void finish() {
        super.finish();
        // Without a recorded previous URL, the current server stays as it is.
        if(IFStringUtils.isNotEmpty(lastServerUrl)){
            currentServerUrl = lastServerUrl;
            IFContextManager.setCurrentUrl(lastServerUrl);
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
	}

	@Override
    protected void onResume() {
        super.onResume();
        // no transition animation
        this.overridePendingTransition(0, 0);
    }
    
    protected void initActivityServerUrl(){
        // Example: current empty → lastServerUrl becomes the base URL; current "A" → lastServerUrl
        // "A". Either way current becomes the base server URL.
        lastServerUrl = IFStringUtils.isEmpty(currentServerUrl) ? IFContextManager.getBaseServerURL() : currentServerUrl;
        currentServerUrl = IFContextManager.getBaseServerURL();
    }
    
    protected void initActivityServerUrlWithPath(String urlPath){
        lastServerUrl = IFStringUtils.isEmpty(currentServerUrl) ? IFContextManager.getBaseServerURL() : currentServerUrl;
        // Unlike initActivityServerUrl, this also publishes the new URL to IFContextManager, and
        // finish can later undo that.
        currentServerUrl = IFContextManager.getServerFromString(urlPath);
        IFContextManager.setCurrentUrl(currentServerUrl);
    }
    
    private void closeSessionid(){
	    
        String sessionId = getSessionID();
        
        // An empty session id sends nothing; otherwise the server gets closesessionid with the
        // sessionID parameter and no callback.
        if (!IFStringUtils.isEmpty(sessionId)) {
        	Map<String, String> paraMaps = new HashMap<String, String>();
        	paraMaps.put("sessionID", sessionId);
        	IFNetworkHelper.getStringData(IFContextManager.getBaseServerURL(), "closesessionid", "", paraMaps, null);
        } 
        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Runs on every pause; the hasThumb flag stops repeat covers.
    	generateThumb();
    }
    
    public void generateThumb(){
    	IFEntryNode node = getIntent().getParcelableExtra("node");
    	if(node != null && !hasThumb){
    		String reportId = String.valueOf(node.getId());
    		// Cover id is the current server followed by the report id.
    		generateCover(IFContextManager.getCurrentServer() + reportId);
    		hasThumb = true;
    	}
    }
    
    // variant whose cover id carries a suffix, e.g. to tell pages apart
    public void generateThumb(String scrollNumber){
    	IFEntryNode node = getIntent().getParcelableExtra("node");
    	// No hasThumb check here, so each call overwrites that page's cover.
    	if(node != null){
    		String reportId = String.valueOf(node.getId());
    		generateCover(IFContextManager.getCurrentServer() + reportId + scrollNumber);
    	}
    }

    protected void generateCover(String reportId) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080×1920 display gives min 1080, a 1080×756 bitmap, and scale 500/1080 ≈
        // 0.46, so the saved cover is about 500×350.
        float min = Math.min(dm.widthPixels, dm.heightPixels);
        int width = (int)min;
        int height = (int)(min * H_W_RATIO);
        Bitmap screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(screenBitmap);
        // Only the content view is drawn, not the window decorations; parts outside width×height
        // are clipped.
        View decorView = getWindow().findViewById(android.R.id.content);
        decorView.draw(canvas);
        
        // keep the thumbnail from growing beyond MAX_WIDHT
	    float scale = MAX_WIDHT/min;
	    Bitmap sBitmap = null;
	    Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
	    // When scale is 1 or more the screen is not larger than MAX_WIDHT and the unscaled bitmap
	    // is saved.
	    if(scale < 1){
		    sBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, width, height, matrix, true);
	    }
	    
        if(sBitmap != null){
        	IFFileDealer.createCoverFile(this, sBitmap, reportId);
        	// Both bitmaps are recycled only after the file has been written from them.
        	sBitmap.recycle();
        }else{
        	IFFileDealer.createCoverFile(this, screenBitmap, reportId);
        }
        screenBitmap.recycle();
    }

    @Override
    public void onBackPressed() {
    
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returns to the main page only when its flag is set and this activity was opened with
        // "replaceview"; the flag is cleared first so this happens once.
        if(IFMainPage.isShowMainPage && getIntent().getBooleanExtra("replaceview", false)){
            IFMainPage.isShowMainPage = false;
            jumpToFirst();
        }
    }
    
    /**
     * Opens the pad or phone main page with the extra "second", without animation, then finishes
     * this activity.
     */
    public void jumpToFirst(){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second"); 
        in.putExtras(bundle);
        if(IFContextManager.isPad()){
    		in.setClass(this,IFMainPage4Pad.class);
    	}else{
    		in.setClass(this,IFMainPage.class);
    	}
        startActivity(in);
        overridePendingTransition(0, 0);
        finish();
    }

	protected abstract Map<String, String> getParametersFromHyperlinkIntent();

}
