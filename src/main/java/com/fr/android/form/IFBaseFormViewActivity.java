/*
 * Base activity that shows a form. Content is requested with op "fr_form" and cmd "load_content"
 * carrying the session ID, or taken from the offline cache, and the JSON is handed to the
 * subclass's loadFormContentSuccess. A parameter panel answers through onActivityResult with
 * request code 20; its "result" string is resent as "__parameters__" and the reply goes to
 * loadFormContentWithParasSuccess. A running pull-to-refresh is ended through changeLayoutState,
 * and the parameter view is layered over the white FrameLayout from initViewFlipper.
 */
package com.fr.android.form;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class IFBaseFormViewActivity extends IFBaseViewActivity {

    /**
     * Duration given to the parameter panel animation in start.
     */
    public static final int DURATION = 500;

    /**
     * 基础表单ui
     */
    public IFForm formUI;
    /**
     * 参数ui
     */
    protected IFParameterUI parameterUI;

    protected JSONObject paraJSON;

    protected boolean hasParam;
    /**
     * sessionID
     */
    protected String sessionID;

    /**
     * viewflipper
     */
    protected FrameLayout viewFlipper;


    /**
     * baseCache url
     */
    protected String getBaseUrl() {
        return IFContextManager.getCurrentUrl();
    }

    /**
     * 加载表单内容的op
     */
    protected String getFormContentOp() {
        return "fr_form";
    }

    /**
     * 加载表单内容的cmd
     */
    protected String getFormContentCmd() {
        return "load_content";
    }

    /**
     * 内容请求参数
     */
    protected Map<String, String> getFormMap() {
        // "sessionID" is the only entry; getFormMapWithParas adds the parameter string under
        // "__parameters__".
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        return map;
    }

    /**
     * 带参数的内容请求
     */
    protected Map<String, String> getFormMapWithParas(String result) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("__parameters__", result);
        return paras;
    }

    protected void initViewFlipper() {
        viewFlipper = new FrameLayout(this);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewFlipper.setBackgroundColor(Color.WHITE);
        // The frame becomes the whole content view; addParaView later stacks the parameter UI
        // inside it.
        setContentView(viewFlipper);
        viewFlipper.setId(999);
    }

    public abstract void startLoad();

    /**
     * 加载表单
     */
    protected void loadFormContent() {
        // In offline mode only the cached JSON is used; with no cache object at all nothing
        // happens, not even changeLayoutState.
        if (IFAppConfig.isOffLine) {
            if (baseViewCacheValue != null) {
                JSONObject showValue = baseViewCacheValue.getShowValueJSON2OffLine();
                if (showValue != null) {
                    changeLayoutState(true);
                    loadFormContentSuccess(showValue);
                } else {
                    changeLayoutState(false);
                    IFUIHelper.showNoOffLine(this);
                }
            }
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(), getFormMap(),
                    new CallbackWithCancel<JSONObject>() {

                        @Override
                        public void load(JSONObject value) {
                            if (baseViewCacheValue != null) {
                                // A fresh result is stored in the cache so the form can be shown
                                // again in offline mode.
                                baseViewCacheValue.setShowValueJSON2OffLine(value);
                            }
                            // The refresh state is closed before the subclass builds the form from
                            // the JSON.
                            changeLayoutState(true);
                            loadFormContentSuccess(value);
                        }

                        @Override
                        public void loadFail() {
                            changeLayoutState(false);
                        }

                        // Cancelling leaves the refresh flag and header as they are.
                        @Override
                        public void loadCancel() {

                        }
                    }, this);
        }
    }

    /**
     * 表单展现成功后的处理
     */
    protected abstract void loadFormContentSuccess(JSONObject show);


    /**
     * 改变Layout的状态
     * @param loadSuccess 是否成功
     */
    protected void changeLayoutState(boolean loadSuccess) {
        // Acts only while a pull-to-refresh is running: it tells formUI whether loading worked and
        // clears the global flag, so an ordinary first load leaves the refresh header alone.
        if (IFContextManager.isDoingRefresh()) {
            if (formUI != null) {
                formUI.notifyRefreshEnd(loadSuccess);
            }
            IFContextManager.setDoingRefresh(false);
        }
    }

    /**
     * 加载表单，带上参数
     */
    protected void loadFormContentWithParas(String result) {
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(), getFormMapWithParas(result), new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                // Success here goes straight to the subclass hook; only failure calls
                // changeLayoutState.
                loadFormContentWithParasSuccess(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        }, this);
    }

    /**
     * 参数请求成功之后，处理表单加载
     */
    protected abstract void loadFormContentWithParasSuccess(JSONObject data);

    /**
     * ActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 is the parameter panel; every other code is treated as a widget result.
        if (requestCode == 20) {// 参数面板回调
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                loadFormContentWithParas(result);
            } else {
                // Cancelling the panel closes the activity on phones; on a pad the form stays
                // open.
                if (!IFContextManager.isPad()) {
                    finish();
                }
                IFLogger.info("Result been cancelled");
            }
        } else {
            if (data != null) {
                // Widget results are forwarded with the "value" and "realValue" extras; a null
                // Intent is ignored, and formUI must already exist.
                formUI.getResult(requestCode, data.getStringExtra("value"), data.getStringExtra("realValue"));
            }
        }
    }

    public void onFragmentReturn(String fragTag) {
        formUI.onFragReturn(fragTag);
    }

    public void onFragParaReturn(int widgetIndex, IFParaBaseEditor editor) {
        parameterUI.getEditorResult(widgetIndex, editor);
    }

    /** 参数ui */
    protected abstract void initParamUI(boolean hasDefaultParam);

    /** 添加参数界面 */
    protected void addParaView() {
        if (parameterUI != null) {
            // Removing first avoids adding a view that already has this parent and puts the panel
            // last, which FrameLayout draws on top.
            viewFlipper.removeView(parameterUI);
            viewFlipper.addView(parameterUI);
            start(Effectstype.Slideright);
        }
    }

    @Override
    protected String getSessionID() {
        return sessionID;
    }

    /**
     * 当配置改变时候,要去掉inputFragment
     */
    @Override
    public void restoreViewWhenConfigChange() {
        try {
            // Pops the top back-stack entry at once; any exception is only logged.
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    protected void start(Effectstype effectstype) {
        // Animates parameterUI, so it must be set before start is called.
        BaseEffects effects = effectstype.getAnimator();
        effects.setDuration(DURATION);
        effects.start(parameterUI);
    }
}
