/*
 * Base layout for a report parameter panel. The constructor stores the JavaScript scope and
 * context, the session id from the parameter response, the server address without its query
 * string, and the number of sheets as the total page count. Subclasses build the editors, look up
 * widgets by name, validate input and produce the result object. doParameterOK submits that object
 * and then loads the first page, either as one page or by sheet. When offline or coming from a
 * temp page, no request is sent and the page data is read from the stored login info for entryid.
 * In every case the loaded JSON goes to the select listener's onOK, so a listener must be set
 * before OK runs.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParameterUI extends LinearLayout {

    /**
     * Stays null until a subclass assigns it; until then doClick and the OK and cancel listener
     * setters do nothing.
     */
    protected IFParameterToolbar toolbar;
    protected Scriptable scope;
    protected org.mozilla.javascript.Context jsCx;
    /**
     * Only doParameterError writes this field in this class, and it sets it to false.
     */
    protected boolean isValid;
    protected String sessionID;
    protected IFReportShowType showType;
    protected SelectListener listener;
    protected Context context;
    protected String url;
    /**
     * Key used with IFLoginInfo to fetch stored page data when no request is made.
     */
    protected int entryid = -1;
    /**
     * Zero means the response had no sheets array, which selects loadPageContent; otherwise it is
     * the sheet count that fills reportTotalPage.
     */
    protected int totalpages = 0;

    //开始页码
    protected static final int START_PAGE_NUMBER = 1;

    public IFParameterUI(Context context, Scriptable scope, org.mozilla.javascript.Context cx,
                         JSONObject paramsResult, String url, IFReportShowType showtype, int entryId) {
        super(context);
        this.context = context;
        this.scope = scope;
        jsCx = cx;
        //showType.WRITE是填报
        //showType只是用来判断是否为填报的，所以直接根据它属于哪个值来判断就行了
        showType = showtype;
        entryid = entryId;
        sessionID = paramsResult.optString("sessionid");
        this.url = getServer(url);

        //有sheets时按sheet数作为总页数
        if (paramsResult.has("sheets") && paramsResult.optJSONArray("sheets") != null) {
            totalpages = paramsResult.optJSONArray("sheets").length();
        }
        setBackgroundColor(Color.WHITE);
    }

    public void doAfterInitial() {

    }

    public SelectListener getListener() {
        return listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public abstract IFWidget getWidgetByName(String name);

    public void getResult(int index, String oldValue, String newValue) {

    }

    public void getEditorResult(int index, IFParaBaseEditor paraWidget) {

    }

    /**
     * Cuts the URL at the first "?". For example, "a/b?x=1" gives "a/b". If there is no "?" or it
     * is the first character, the cut is empty and the whole url is returned unchanged.
     */
    public String getServer(String url) {
        String result = "";
        int index = url.indexOf("?");
        if (index > 0) {
            result = url.substring(0, index);
        }
        if (!IFStringUtils.isEmpty(result)) {
            return result;
        } else {
            return url;
        }
    }

    public void doClick() {
        if (toolbar != null) {
            toolbar.doOk();
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public void setOnOKListener(View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnOkListener(listener);
        }
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnCancelListener(listener);
        }
    }

    public boolean checkValid() {
        return true;
    }

    public void checkCustom() {

    }

    public void setType(String type) {

    }

    /**
     * Only container types accepted by compatChildElement are replaced, by their first child whose
     * type is supported or has no editor. If no child matches, or the type is not a container, the
     * same object is returned.
     */
    public JSONObject handleAbsolute(JSONObject currentJO) {
        String currentType = currentJO.optString("type");
        if (IFParaWidgetEditorFactory.compatChildElement(currentType)) {
            JSONArray itemsJA = currentJO.optJSONArray("items");
            for (int j = 0; itemsJA != null && j < itemsJA.length(); j++) {
                JSONObject childItemJO = itemsJA.optJSONObject(j);
                if (childItemJO != null) {
                    String childItemType = childItemJO.optString("type");
                    if (IFParaWidgetEditorFactory.checkSupport(childItemType) ||
                            IFParaWidgetEditorFactory.hasNoEditor(childItemType)) {
                        //使用第一个受支持的子控件
                        currentJO = childItemJO;
                        break;
                    }
                }
            }
        }
        return currentJO;
    }

    public abstract String getErrorMsg();

    public abstract JSONObject getResultObject();

    /**
     * An array-valued parameter needs a server value that parses as a JSON array. If parsing
     * fails, the exception is logged and no key is added, because the put comes after the parse. A
     * null parameter adds nothing.
     */
    public static void addWidgetResultToJSON(JSONObject paramsObject, IFParameter parameter) {
        if (parameter != null) {
            try {
                if (parameter.returnArray()) {
                    JSONArray array = new JSONArray(parameter.getServerValue());
                    paramsObject.put(parameter.getWidgetName(), array);
                } else {
                    paramsObject.put(parameter.getWidgetName(), parameter.getServerValue());
                }
            } catch (Exception e) {
                IFLogger.error("Error in addWidgetResultToJSON");
            }
        }
    }

    protected void doParameterOK() {
        // Clears the "in parameter UI" and refresh flags before any loading starts.
        IFContextManager.setInParaUI(false);
        if (IFContextManager.isDoingRefresh()) {
            IFContextManager.setDoingRefresh(false);
        }

        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            Map<String, String> map = new HashMap<String, String>();
            // Sent to op fr_dialog, cmd parameters_d, together with the session. The page load
            // starts only in the success callback, so the server has the new parameters before the
            // page is requested. On failure only a toast appears and no page loads.
            map.put("__parameters__", getResultObject().toString());
            map.put("sessionID", sessionID);

            IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d", map, new Callback<String>() {
                @Override
                public void load(String data) {
                    if (totalpages == 0) {
                        loadPageContent();
                    } else {
                        //分sheet查询
                        loadPageContentBySheet();
                    }
                }

                @Override
                public void loadFail() {
                    IFUIMessager.toast(context, "参数查询失败", 300);
                }
            });

        } else {
            if (totalpages == 0) {
                loadPageContent();
            } else {
                //分sheet查询
                loadPageContentBySheet();
            }
        }
    }

    /**
     * Marks the panel invalid and shows errorString under a fixed error title.
     */
    protected void doParameterError(String errorString) {
        isValid = false;
        String errorTitle = "参数填写存在错误";
        IFUIMessager.error(context, errorTitle, errorString);
    }

    protected void loadPageContent() {
        String base_url;
        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            // The current URL from IFContextManager is preferred; the stripped constructor url is
            // the fallback.
            base_url = IFContextManager.getCurrentUrl() == null ? url :
                    IFContextManager.getCurrentUrl();

            Map<String, String> pageMap = new HashMap<>();
            pageMap.put("sessionID", sessionID);
            // Always requests the first page (pn = 1) with the current session.
            pageMap.put("pn", START_PAGE_NUMBER + "");

            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(base_url, getLoadOp(),
                    getLoadCmd(), pageMap, new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            // The listener is called here without a null check, so it must be set
                            // before this point.
                            listener.onOK(data);
                        }

                        @Override
                        public void loadFail() {
                            IFUIMessager.toast(context, "页面加载失败", 300);
                        }
                    }, getContext());
        } else {
            // Same listener contract as the online branch, but the data comes from the stored
            // entry info.
            JSONObject result = IFLoginInfo.getEntryInfoShowValue(entryid);
            listener.onOK(result);
        }
    }

    /**
     * WRITE (fill-in) reports use fr_write with read_by_json; every other show type uses
     * page_content with json.
     */
    private String getLoadOp() {
        return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    private String getLoadCmd() {
        return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    protected void loadPageContentBySheet() {
        String base_url;
        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            base_url = IFContextManager.getCurrentUrl() == null ? url : IFContextManager
                    .getCurrentUrl();

            Map<String, String> map = new HashMap<>();
            map.put("sessionID", sessionID);
            // For WRITE the first sheet is chosen by reportIndex 0; other types ask for page 1
            // instead.
            if (showType == IFReportShowType.WRITE) {
                map.put("reportIndex", "0");
            } else {
                map.put("pn", START_PAGE_NUMBER + "");
            }

            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(base_url, getLoadOp(), getLoadCmd(), map,
                    new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            try {
                                // Adds the sheet count only when the server did not send a total.
                                // For example, with 3 sheets and a response lacking the key,
                                // reportTotalPage becomes 3. A null response is passed on as it
                                // is.
                                if (data != null && !data.has("reportTotalPage")) {
                                    data.put("reportTotalPage", totalpages);
                                }
                            }catch (Exception e){
                                IFLogger.error(e.getMessage());
                            }
                            listener.onOK(data);
                        }

                        // Unlike loadPageContent, no message is shown here and the listener is not
                        // called.
                        @Override
                        public void loadFail() {
                        }
                    }, getContext());
        } else {
            //直接从登录信息中获取数据
            JSONObject result = IFLoginInfo.getEntryInfoShowValue(entryid);

            //补充sheet总页数
            try {
                // Same fill as the online branch: an existing reportTotalPage is kept and only a
                // missing one gets the sheet count.
                if (!result.has("reportTotalPage")) {
                    result.put("reportTotalPage", totalpages);
                }
            }catch (JSONException e){
                IFLogger.error(e.getMessage());
            }
            listener.onOK(result);
        }
    }

    /**
     * Returns an empty string, not null, when no widget has that name.
     */
    public String getValueByName(String name) {
        IFWidget widget = getWidgetByName(name);
        return widget == null ? "" : widget.getValue();
    }

}
