/*
 * Holds the JSON loaded for one report entry, plus flags about its UI. The para and content
 * setters store each value both in memory and in the IFLoginInfo cache keyed by entryid. The
 * getters read that cache instead of memory when the app is offline or the page came from a temp
 * page. The show value is kept only in that cache.
 */
package com.fr.android.report;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

public class IFBaseViewCacheValue {

	/**
	 * Key for the IFLoginInfo cache; it stays -1 when the no-argument constructor is used.
	 */
	private int entryid = -1;

	private JSONObject paraJSON;
	
	private JSONObject contentJSON; 
	
	private boolean hasParameterUI;
	
	private boolean hasSubmitButton;
	
	private boolean unloadCheck;
	
	private JSONObject pageJSON;
	
	public IFBaseViewCacheValue() {
		super();
	}
	
	public IFBaseViewCacheValue(int entryid) {
		this.entryid = entryid;
	}
	
	public JSONObject getPageJSON() {
		return pageJSON;
	}
	
	public void setPageJSON(JSONObject pageJSON) {
		this.pageJSON = pageJSON;
	}
	
	/**
	 * Never held in a field; it is always read from and written to IFLoginInfo under entryid.
	 */
	public JSONObject getShowValueJSON2OffLine() {
	    return IFLoginInfo.getEntryInfoShowValue(entryid);
	}
	
	public void setShowValueJSON2OffLine(JSONObject pageJSON) {          
		IFLoginInfo.cacheEntryInfoShowValueJSON(entryid, pageJSON);
	}
	
	public boolean isHasParameterUI() {
		return hasParameterUI;
	}
	
	public void setHasParameterUI(boolean hasParameterUI) {
		this.hasParameterUI = hasParameterUI;
	}
	
	public boolean isHasSubmitButton() {
        return hasSubmitButton;
    }
	
	public void setHasSubmitButton(boolean hasSubmitButton) {
        this.hasSubmitButton = hasSubmitButton;
    }
	
	public boolean isUnloadCheck() {
		return unloadCheck;
	}
	
	public void setUnloadCheck(boolean unloadCheck) {
		this.unloadCheck = unloadCheck;
	}

	public JSONObject getParaJSON() {
	    // Offline or temp-page mode returns the copy cached by setParaJSON instead of the field.
	    return (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) ? IFLoginInfo.getEntryInfoParaValue(entryid) : paraJSON;
	}

	public void setParaJSON(JSONObject paraJSON) {
	    IFLoginInfo.cacheEntryInfoParaValueJSON(entryid, paraJSON);
		this.paraJSON = paraJSON;
	}

	public JSONObject getContentJSON() {
        return (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) ? IFLoginInfo.getEntryInfoContentValue(entryid) : contentJSON;
    }

	public void setContentJSON(JSONObject contentJSON) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryid, contentJSON);
	    this.contentJSON = contentJSON;
	}
}
