/*
 * Loads a form entry, from the server or from the offline cache. It decides whether a parameter
 * panel must appear first, then builds a form view that fits the device: pad, landscape phone or
 * portrait phone. The view is put into the view flipper. Page JSON kept in baseViewCacheValue lets
 * the form be rebuilt without the network, for example when it comes back from the parameter panel
 * in a different orientation. The activity also serves as the form handler for toolbar and
 * hyperlink actions. It keeps the linkage widget list so that a rebuilt form view can show its
 * bubble again.
 */
package com.fr.android.form;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFFormActivity extends IFBaseFormViewActivity implements IFFormHandler {

    /**
     * Toast text shown when the parameter panel is requested but the form has no parameters.
     */
    private static final String NO_PARAMETER = "没有参数界面";
	/**
	 * Shared by all instances. It is reset to -1 when a load starts and when an activity is
	 * destroyed, and is read and written through getIndex and setIndex.
	 */
	private static int index = -1;
    /**
     * The same list object that IFForm4PhoneHorizontal shrinks as bubble taps are handled. It is
     * handed to a new form view in loadFormContentSuccess.
     */
    private List<IFWidget> lastWidgets; // for bubble display
	
	// 将Pad参数界面注册到表单JS对象
	protected void initJS(IFParameterUI4Pad parameterUI) {
		formObject.setParameterUI(parameterUI);
	}
  
    @Override
    protected void initViewContentUI() {
		initActivityServerUrl();
        if (baseViewCacheValue == null) {
            baseViewCacheValue = new IFBaseViewCacheValue();
        }
        if (baseViewCacheValue.getPageJSON() != null) { // has cache
            if (baseViewCacheValue.isHasParameterUI()) { // has parameter ui
                loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
            } else {
                loadFormContentSuccess(baseViewCacheValue.getPageJSON()); // has no parameter ui
            }
        } else { // no cache
            initViewFlipper();
            hasParam = false;
            startLoad();
        }
    }
	
	@Override
    public void startLoad(){
		index = -1;
		if(IFAppConfig.isOffLine){
            if(baseViewCacheValue != null) {
                JSONObject jo = baseViewCacheValue.getContentJSON();
                if(jo == null) {
                    IFUIHelper.showNoOffLine(this);
                } else {
                    changeLayoutState(true);
                    loadFormViewSuccess(jo);
                }
            }
		} else{
            // loading
            Map<String, String> paramaps = getParametersFromHyperlinkIntent();
            String operation  = "";
            String subOperation = "";
            // Both operation names are set only when the parameter map holds "id", which happens
            // when the entry was opened from a node rather than from a formlet link.
            if(paramaps.containsKey("id")) {
                operation = "fs_main";
            }
            if(paramaps.containsKey("id")) {
                subOperation = "entry_report";
            }
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                    IFContextManager.getCurrentUrl(),
                    operation, subOperation,
                    paramaps,
                    new CallbackWithCancel<JSONObject>() {
                        @Override
                        public void load(JSONObject resultJson) {
                            if(baseViewCacheValue != null){
                                baseViewCacheValue.setContentJSON(resultJson);
                            }
                            changeLayoutState(true);
                            loadFormViewSuccess(resultJson);
                        }

                        @Override
                        public void loadFail() {
                            changeLayoutState(false);
                            loadFormViewFail();
                        }

                        @Override
                        public void loadCancel() {
                            IFFormActivity.this.finish();
                        }
                    }, this);

		}
	}

    @Override
    protected String getTestViewName() {
        return node != null ? node.getText() : "";
    }

    /**
     * Records the session id both here and globally. hasParam needs both a "parameter" key and a
     * true "isShowWindow". For example, {"parameter":…, "isShowWindow":false} skips the panel: JS
     * globals are set up without it and the content loads directly. "delay" chooses how the panel
     * is shown.
     */
    protected void loadFormViewSuccess(JSONObject obj) {
        paraJSON = obj;
        this.sessionID = obj.optString("sessionid");
        IFContextManager.setCurrentSessionid(sessionID);
        hasParam = obj.has("parameter") && obj.optBoolean("isShowWindow");
        if(baseViewCacheValue != null) {
            baseViewCacheValue.setHasParameterUI(hasParam);
        }
        if (hasParam) {
            if(baseViewCacheValue != null) { // 保存参数数据
                baseViewCacheValue.setParaJSON(paraJSON);
            }
            initParamUI(obj.optBoolean("delay"));  // 决定是否延迟
        } else {
            // 不显示参数面板 初始化js参数
            IFGeneralUtils.initJSGlobalObjectWithoutParameterUI(scope, globalObject);
            loadFormContent();
        }
    }

    /**
     * Points the form JS object at the current form view.
     */
    public void initFormJS() {
    	formObject.setForm(formUI);
	}
	
	@Override
	protected void initParamUI(boolean fa) {
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(this, this.scope, this.jsCx, this.paraJSON, this.getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(this, this.scope, this.jsCx, paraJSON, this.getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        }
        parameterUI.setType("frm");
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    if(IFContextManager.isPad()){
                        IFContextManager.setInParaUI(false);
                    }
                    // Only valid input goes on to checkCustom and the server request. Invalid
                    // input shows the panel's error message and stays on the panel.
                    if (parameterUI.checkValid()) {
                        parameterUI.checkCustom();
                        doLoadWithPara();
                    } else {
                        IFUIMessager.error(IFFormActivity.this, "参数填写存在错误", parameterUI.getErrorMsg());
                    }
                }
            }
        });
        parameterUI.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doWhenParameterUICancel();
                    }
                });
        if(!fa){ // 不延迟
            if (!parameterUI.checkValid()) {
                viewFlipper.addView(parameterUI);
            }
            parameterUI.doClick();
        }else{ // 延迟
            viewFlipper.addView(parameterUI);
            start(Effectstype.Slideright); // 转场动画
        }
        IFGeneralUtils.initJSGlobalObject(scope, parameterUI, globalObject);
        //如果为Pad需初始化js对象
        if (IFContextManager.isPad()) {
            initJS((IFParameterUI4Pad) parameterUI);
        }
        parameterUI.doAfterInitial();
	}

    /**
     * 离线状态取消查询按钮：读取缓存的数据或提示离线状态下没有找到参数数据
     */
    protected void doWhenOffline() {
        if(this.baseViewCacheValue != null){
            JSONObject jo = baseViewCacheValue.getShowValueJSON2OffLine();
            if(jo != null) {
                changeLayoutState(true);
                loadFormContentWithParasSuccess(jo);
            } else {
                changeLayoutState(false);
                IFUIHelper.showNoOffLine(IFFormActivity.this);
            }
        }
    }
	/**
	 * 录入参数后点击查询而加载表单
	 */
	private void doLoadWithPara() {
        // Sends the panel's result object under "__parameters__" together with the session id. On
        // success the response text is ignored, and the same parameter string is used to load the
        // content. On failure only the layout state changes.
        Map<String, String> map = new HashMap<String, String>();
        map.put("__parameters__", parameterUI.getResultObject().toString());
        map.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(this.getBaseUrl(),
                "fr_dialog", "parameters_d",
                map, new Callback<String>() {
                    @Override
                    public void load(String resultJson) {
                        changeLayoutState(true);
                        loadFormContentWithParas(parameterUI.getResultObject().toString());
                    }

                    @Override
                    public void loadFail() {
                        changeLayoutState(false);
                    }
                });

	}

	/**
	 * With no form built yet, cancelling closes the activity. On a pad the existing form is shown
	 * again. On a phone the form is rebuilt from the cached page JSON only when its orientation
	 * differs from the device's. For example, an IFForm4Phone on a landscape device is rebuilt as
	 * IFForm4PhoneHorizontal.
	 */
	private void doWhenParameterUICancel() {
        if (IFContextManager.isPad()) {
            IFContextManager.setInParaUI(false);
        }
        if(IFAppConfig.isOffLine){
            doWhenOffline();
        } else {
            if(formUI != null) {

                if(IFContextManager.isPad()){
                    viewFlipper.removeAllViews();
                    viewFlipper.addView(formUI);
                }else{

                    int orient = this.getResources().getConfiguration().orientation;
                    if(orient == Configuration.ORIENTATION_PORTRAIT){
                        if(!formUI.isOrientationPortrait()){
                            loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                        }
                    }else if(orient == Configuration.ORIENTATION_LANDSCAPE){
                        if(formUI.isOrientationPortrait()){
                            loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                        }
                    }
                }

            } else {
                finish();
            }
        }

	}


	
	/**
	 * Shows a message only while the activity is running. The text depends on
	 * IFWelcome.isOutAppUsing, and its button dismisses the message and closes the activity.
	 */
	protected void loadFormViewFail() {
        if(IFContextManager.isActivityRunning(this))
		IFUIMessager.operation(this, IFWelcome.isOutAppUsing ? "当前网络不可用，请检查您的网络设置": "当前网络不可用, 您可以开启离线模式 \n继续查看", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                IFUIMessager.dismiss();
				finish();
			}
		});
	}
    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = this.getIntent();
        Map<String, String> paras = new HashMap<String, String>();
        String formletURL = this.getIntent().getStringExtra("tpl");
        if (formletURL != null) {// 是链接
            IFWebHelper.checkFormletInHypers(formletURL, paras);
            IFContextManager.addDrilledActivity(this);
            IFWebHelper.putParaStringIntMaps(intent.getStringExtra("para"), paras);
        } else {
            node = (IFEntryNode) intent.getParcelableExtra("node");
            if(node != null){ // 实体
                paras.put("id", ""+node.getId());
            }
        }
        return paras;
    }


    @Override
    public int getEntryID() {
        // -1 when there is no node, as when the form was opened from a link.
        return node == null ? -1 : node.getId();
    }

    @Override
	protected void loadFormContentSuccess(JSONObject obj) {
        if(this.baseViewCacheValue != null) {
            baseViewCacheValue.setPageJSON(obj);
        }
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), obj);
        try {
            obj = new JSONObject(obj.toString());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(this.getEntryID());
		if (IFContextManager.isPad()) {
			if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Pad(this, jsCx, scope, obj, sessionID, true, entryinfoid);
            }else{
                formUI = new IFForm4Pad(this, jsCx, scope, obj, sessionID, false, entryinfoid);
            }
			formUI.getToolbar().hideFilter(!hasParam);
		} else {

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, obj, sessionID, true, hasParam, false, entryinfoid);
                }else{
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, obj, sessionID, false, hasParam, false, entryinfoid);
                }
            }else{
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4Phone(this, jsCx, scope, obj, sessionID, true, entryinfoid);
                }else{
                    formUI = new IFForm4Phone(this, jsCx, scope, obj, sessionID, false, entryinfoid);
                }
            }
		}
		if(formUI.getToolbar() != null) {
			formUI.getToolbar().hideFilter(!hasParam);
		}
		formUI.setHandler(this);
        // Fixed view id for the form view.
        this.formUI.setId(IFUIConstants.FORM_ID);
        IFContextManager.setCurrentForm(formUI);

        this.initFormUITitle();
        viewFlipper.removeAllViews();
		viewFlipper.addView(formUI);
        if(formObject != null){
            this.formObject.setForm(formUI);
        }
        if(this.lastWidgets != null) { // 重新显示联动提示
            this.formUI.doMakeNotificationBubble(lastWidgets);// 需要重新给数据
        }
	}

    /**
     * Shows the close button once more than two activities have been drilled into. The title comes
     * from the node, or otherwise from the "title" intent extra. An empty value leaves the title
     * unchanged.
     */
    protected void initFormUITitle() {

        if(formUI == null) {
            return;
        }

        if (IFContextManager.getDrilledNum() > 2) {
            formUI.showClose();
        }

        if (null != node) {
            if (IFStringUtils.isNotEmpty(node.getText())) {
                formUI.setTitle(node.getText());
            }
        } else {
            String title = getIntent().getStringExtra("title");
            if (IFStringUtils.isNotEmpty(title)) {
                formUI.setTitle(title);
            }
        }
    }


    @Override
    protected void loadFormContentWithParasSuccess(JSONObject obj) {
        if(this.baseViewCacheValue != null) {
            this.baseViewCacheValue.setPageJSON(obj);
        }
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), obj);
        try {
            obj = new JSONObject(obj.toString());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        viewFlipper.removeAllViews();
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(this.getEntryID());
        if (IFContextManager.isPad()) {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Pad(this, jsCx, scope, obj, sessionID, true, entryinfoid);
            }else{
                formUI = new IFForm4Pad(this, jsCx, scope, obj, sessionID, false, entryinfoid);
            }
        } else {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, obj, sessionID, true, hasParam, false, entryinfoid);
                }else{
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, obj, sessionID, false, hasParam, false, entryinfoid);
                }
            }else{
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4Phone(this, jsCx, scope, obj, sessionID, true, entryinfoid);
                }else{
                    formUI = new IFForm4Phone(this, jsCx, scope, obj, sessionID, false, entryinfoid);
                }
            }

        }
        if(formUI.getToolbar() != null) {
            formUI.getToolbar().hideFilter(!hasParam);
        }
        this.formUI.setHandler(this);

        this.initFormUITitle();

        formUI.setId(IFUIConstants.FORM_ID);
        IFContextManager.setCurrentForm(formUI);
        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
        this.formObject.setForm(formUI);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		index = -1;
		org.mozilla.javascript.Context.exit();
	}

	@Override
	public void doShowParameter() {
        if (hasParam) { // 含有参数
            if (parameterUI == null) {
                initParamUI(true);
            } else {
                addParaView();
            }
        } else { // 没有参数界面
        	IFUIMessager.toast(this, NO_PARAMETER, 1000);
        }
	}
    @Override
    public void doShowForm(String paras) {
        // 直接刷新后台，无需携带参数
        loadFormContent();
    }
    @Override
    public void doCollect() {
        if (node != null && formUI != null) {
            try {
                if (IFLocalHistory.getFavourite().contains(node)) {
                    node.setFavorite(false, this, formUI.getToolbar());
                } else {
                    node.setFavorite(true, this, formUI.getToolbar());
                }
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }

    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        IFFormActivity.index = index;
    }

    // 具有动态参数的链接
    @Override
    public void doHyperLinkDynamic(String paras) {

        // 从服务器取参数，进入回调处理
        Map<String, String> map = getFormMapWithParas(paras);
        // The server returns a parameter string, which is used to load the form content. A failure
        // is ignored.
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", map, new Callback<String>() {
            @Override
            public void load(String para) {
                loadFormContentWithParas(para);
            }

            @Override
            public void loadFail() {

            }
        });
    }
    /**
     * 执行指定widget链接
     * @param paras 	链接参数
     * @param target 	目标widget
     */
    @Override
    public void doRelatedHyperlink(String paras, String target) {
        if(formUI != null){
            List<IFWidget> widgets = formUI.getWidgets();
            if(IFArrayUtils.getLength(widgets.toArray()) == 0){
                return;
            }
            for(IFWidget widget : widgets){
                String name = widget.getWidgetName();
                if(IFUIHelper.equalsNoCap(target,name)){
                    widget.doHyperLinkDynamic(paras);
                    break;
                }
            }
        }

    }
    public List<IFWidget> getLastWidgets() {
        return lastWidgets;
    }

    public void setLastWidgets(List<IFWidget> lastWidgets) {
        this.lastWidgets = lastWidgets;
    }
}
