/*
 * Holds one report parameter widget's display value and its real value (the one sent to the
 * server), both read from the widget's init options JSON, and hands type-specific work to an
 * IFParameterConverter. The isEdited flag picks the source of the values: before any edit they are
 * derived again from the options through the converter, and after an edit the stored fields are
 * used. A click runs initEditor to rebuild the options. It may then fetch dependent widget data
 * from the server, and it opens an IFEditorFragmentPara through the converter. fireEvent runs
 * listener JavaScript in a Rhino scope, and queryDataBinding asks the server for a linked value
 * and stores it.
 */
package com.fr.android.parameter.convert;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentPara;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 参数控件
 */
public class IFParameter extends IFWidget {
    // 参数值
    private String value;
    // 参数值（后台用的值）
    private String realValue;
    // 初始化时设置的初始值（这里处理过）
    private String originText;
    // 初始化时设置的初始的真实值
    private String originValue;
    // 控件提示文字
    private String hint;
    // 初始化参数
    private JSONObject fromInitOptions;
    // 转换类
    private IFParameterConverter converter;
    // 是否有编辑
    private boolean isEdited;
    //是否需要后台返回的值
    private boolean returnDate;

    /**
     * Set once in initPara, true when the init options hold a "Databinding" object; its contents
     * are not read here.
     */
    private boolean relatedDataBinding = false;

    public JSONObject optionsDependenceValue;//被参数/所点击的按钮依赖的控件的当前值

    /**
     * In this class it becomes true only when queryDataBinding receives a non-empty reply.
     */
    private boolean updated = false; //标识该参数是否是修改后的参数

    /**
     * When null, fireEvent fills this and form from the hosting activity before running any
     * listener.
     */
    public IFJSOptions options; //供控件点击中js使用的option数据
    public IFJSForm form;

    /**
     * Cached editor fragment, reused by later clicks until the screen orientation changes or
     * needRefresh is set.
     */
    private IFEditorFragmentPara fragment;

    /**
     * The fields are assigned before initPara runs, because initPara reads fromInitOptions and
     * converter and hands this instance to the converter.
     */
    public IFParameter(Context context, String widgetName, String label, IFParameterConverter converter, JSONObject initOptions, String sessionID) {
        super(context, null, null, initOptions, sessionID);
        this.fromInitOptions = initOptions;
        this.widgetName = widgetName;
        this.label = label;
        this.converter = converter;
        this.isEdited = false;
        initPara();
    }

    // 处理初始化参数信息
    private void initPara() {
        if (fromInitOptions != null) {
            // Enabled only when "enabled" is absent or true and "disabled" is absent or false; for
            // example {"enabled":true,"disabled":true} leaves the widget disabled.
            enable = fromInitOptions.optBoolean("enabled", true) && !fromInitOptions.optBoolean("disabled", false);
            visible = !fromInitOptions.optBoolean("invisible", false);
            hint = fromInitOptions.optString("watermark");
            // When true, getRealValue returns the stored real value as it is, skipping data
            // binding and the fallback to the display text.
            returnDate = fromInitOptions.optBoolean("returnDate");
            // optString gives "" for a missing key, so both values start as empty strings, not
            // null.
            String tmpStr = fromInitOptions.optString("value");
            value = tmpStr;
            realValue = tmpStr;
            if (converter != null) {
                // The converter gets this parameter before the two conversions, so it can read it
                // during them.
                converter.setParameter(this);
                // 由具体的转换类初始化getText和getRealValue的值
                value = converter.convertValue(tmpStr, fromInitOptions);
                realValue = converter.convertRealValue(tmpStr, fromInitOptions);
            }


            // Snapshot of the initial values after the converter has processed them.
            originText = value;
            originValue = realValue;

            // Only the presence of the key matters here.
            relatedDataBinding = !(fromInitOptions.optJSONObject("Databinding") == null);
        }
    }

    /**
     * 初始化编辑框，会把options中的值作为當前初始化值
     */
    public void initEditor() {
        // Before any edit, the converter rebuilds the options from the options alone; after an
        // edit it rebuilds them from realValue, so they reflect the user's choice. Without a
        // converter the options stay as they are.
        if (!isEdited && converter != null) {
            this.fromInitOptions = converter.convertPara(fromInitOptions);
        } else if (isEdited && converter != null) {
            this.fromInitOptions = converter.convertPara(realValue, fromInitOptions);
        }
    }

    public String getValueDependence() {
        // Returns the first "valueDependence" entry with its first character dropped, whatever
        // that character is; for example ["#city"] gives "city". An empty or missing array gives
        // "".
        JSONArray valueDep = fromInitOptions.optJSONArray("valueDependence");
        if (valueDep != null && valueDep.length() != 0) {
            return valueDep.optString(0).substring(1);
        }
        return "";
    }

    /**
     * 获取按钮依赖
     * @return
     */
    public String getOptionsDependence() {
        // Same rule as getValueDependence, applied to the "dependence" array.
        JSONArray valueDep = fromInitOptions.optJSONArray("dependence");
        if (valueDep != null && valueDep.length() != 0) {
            return valueDep.optString(0).substring(1);
        }
        return "";
    }

    /**
     * 设置option的依赖中获取的值
     */
    public void setOptionsDependenceValue(JSONObject optionsDependenceValue) {
        this.optionsDependenceValue = optionsDependenceValue;
    }

    /**
     * 获取按钮依赖数组的字符串形式
     * @return
     */
    public String getOptionsDependenceString() {
        // Raw string form of the "dependence" entry, or "" when it is absent.
        return fromInitOptions.optString("dependence");
    }

    /**
     * 获取按钮依赖
     * @return
     */
    public JSONArray getOptionsDependenceArray() {
        // Only null options give an empty array; a missing key gives the null that optJSONArray
        // returns.
        return fromInitOptions == null ? new JSONArray() : fromInitOptions.optJSONArray("dependence");
    }

    /**
     * 把控件的值写入options
     */
    public void write2Option() {
        // A converter's own write replaces the default one, which fills both the top-level and the
        // controlAttr "value".
        if (converter != null) {
            converter.writeValue2Option(value, fromInitOptions);
        } else {
            writeValue2Option(value, fromInitOptions);
        }
    }

    /**
     * 将值写入 option中
     * @param value
     * @param options
     */
    public void writeValue2Option(String value, JSONObject options) {
        // Writes the top-level "value", and also the copy inside "controlAttr" when that object
        // exists, so the two agree; null options are ignored.
        if (options != null) {
            JSONObject controlObject = options.optJSONObject("controlAttr");
            if (controlObject == null) {
                try {
                    options.put("value", value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            } else {
                try {
                    options.put("value", value);
                    controlObject.put("value", value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * 获取控件类型
     * @return
     */
    public String getType() {
        // Returns "" when the options carry no "type".
        return fromInitOptions.optString("type");
    }

    /**
     * 设置显示的值
     * @param text
     */
    @Override
    public void setText(String text) {
        // 当直接调用 setText 方法时，只是修改control中显示的值，并没有对realValue做处理。
        value = text;
        // Marking the widget edited stops getText and getRealValue from deriving the value again
        // from the options.
        isEdited = true;
    }

    /**
     * 获取显示的值
     * @return
     */
    @Override
    public String getText() {
        // With no converter or an empty value, the raw value is returned. If unedited, the
        // converter derives the text from the options. If edited, realValue is shortened and
        // reconverted unless "returnFullPath" is true, then mapped to labels by
        // convertValue4Label.
        if (converter == null || IFStringUtils.isEmpty(value)) {
            return value;
        } else {
            if (!isEdited) {
                return converter.convertValue(value, fromInitOptions);
            } else {
                if (!fromInitOptions.optBoolean("returnFullPath", false)) {
                    String shortPathStr = converter.convertToShortPath(realValue);
                    String showStr = converter.reconvertValue(shortPathStr, fromInitOptions);
                    return converter.convertValue4Label(value, showStr, fromInitOptions);
                } else {
                    return converter.convertValue4Label(value, realValue, fromInitOptions);
                }
            }
        }
    }

    /**
     * 返回控件的真实值
     * @return
     */
    @Override
    public String getValue() {
        // Returns the real value, not the display text.
        return getRealValue();
    }

    /**
     * 获取控件的真实值，为空时取显示的值
     * @return
     */
    public String getRealValue() {
        String realValue;
        // With returnDate set, the stored field is returned even when it is blank.
        if (returnDate) {
            realValue = this.realValue;
        } else {
            if (!isEdited && converter != null) {
                // Until the user edits, every call refreshes realValue through the converter's
                // data-binding handling and stores the result back.
                this.realValue = converter.handleDataBinding(this.realValue, fromInitOptions);
            }
            // A blank real value falls back to the display text, so a widget with no separate real
            // value still reports something.
            realValue = IFStringUtils.isBlank(this.realValue) ? getText() : this.realValue;
        }
        return realValue;
    }

    /**
     * 如果目标控件为字符数组控件，需要返回一个json 数组
     *
     * @return
     */
    public String getServerValue() {
        // Only array-type widgets with "returnArray" true are split. The delimiter, "," by
        // default, is matched literally, and blank pieces are dropped; for example "a,,b" gives
        // ["a","b"].
        if (IFParaWidgetEditorFactory.needJSONArray(fromInitOptions.optString("type")) && fromInitOptions.optBoolean("returnArray", false)) {
            String tmpStr = getRealValue();
            String[] values = tmpStr.split(Pattern.quote(fromInitOptions.optString("delimiter", ",")));
            JSONArray valueArray = new JSONArray();
            for (String str : values) {
                if (IFStringUtils.isNotBlank(str)) {
                    valueArray.put(str);
                }
            }
            return valueArray.toString();
        } else {
            return getRealValue();
        }
    }

    /**
     * The converter first records the current realValue as the original, then computes the new
     * real value; reversing these steps would lose the previous value.
     */
    public void setRealValue(String value) {
        isEdited = true;


        if (converter != null) {
            converter.setOriginalValue(realValue, fromInitOptions);
            realValue = converter.onValueChanged(value, fromInitOptions);
        } else {
            realValue = value;
        }
    }

    /**
     * 获取controlAttr中数据项的text
     * @return
     */
    public ArrayList<String> getSeveralItems() {
        // Collects the "text" of up to the first 16 items in controlAttr.data; an entry that is
        // not an object is logged and skipped.
        ArrayList<String> list = new ArrayList<String>();
        JSONObject object = fromInitOptions.optJSONObject("controlAttr");
        if (object != null) {
            JSONArray data = object.optJSONArray("data");

            if (data != null) {
                // 最多取16项
                for (int i = 0; i < 16; i++) {
                    // Stops at the end of the data, so 3 items give 3 texts.
                    if (i == data.length()) {
                        break;
                    }
                    try {
                        list.add(data.getJSONObject(i).optString("text"));
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取用于显示的值
     * @return
     */
    public String getValue4Label() {
        // Before an edit with a converter, the label is built from value and realValue and then
        // reconverted; for tag combos this turns delimiters into "、".
        if (isEdited || converter == null) {
            return getText();
        }
        String result = converter.convertValue4Label(value, realValue, fromInitOptions);
        result = converter.reconvertValue(result, fromInitOptions);
        return result;
    }

    public String getWatermark() {
        return hint;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * With a converter, only the display value changes: the converter records the old display
     * value and returns the new one, and realValue is left as it was. Without a converter both
     * fields take the new value.
     */
    @Override
    public void setValue(String value) {
        isEdited = true;
        if (converter != null) {
            converter.setOriginalValue(this.value, fromInitOptions);
            String tmp = converter.onValueChanged(value, fromInitOptions);
            this.value = tmp;
        } else {
            this.value = value;
            this.realValue = value;
        }
    }

    /**
     * Its effect is to set needRefresh, which makes the next didClickItem fetch widget data from
     * the server before it builds the fragment.
     */
    public void setOptions(JSONObject newJSON) {
        if (options != null) {
        }
        needRefresh = true;
    }

    /**
     * Runs only for checkbox and radio groups that have a converter; it removes real values that
     * match neither an item's text nor its value.
     */
    public void checkCustomValue() {
        if (converter != null) {
            String type = getType();

            if (IFComparatorUtils.equals("checkboxgroup", type) || IFComparatorUtils.equals("radiogroup", type)) {
                String value = getRealValue();

                String delimiter = fromInitOptions.optString("delimiter", ",");
                ArrayList<String> allowList = getAllowList(fromInitOptions);

                ArrayList<String> valueList = getValueList(value, delimiter);
                // getValueList returns an empty list when the delimiter is absent, so a single
                // value arrives here with size 0. The whole value is then checked, and one that is
                // not allowed clears both values.
                if (valueList.size() <= 1) {

                    if (!allowList.contains(value)) {
                        setRealValue("");
                        setValue("");
                        setEdited(true);
                    }
                } else {//多个值时，移除不在允许列表中的值
                    // Example with delimiter ",": for "x,a" where x is not allowed, ",x," is not
                    // found and "x," is removed, giving "a". The replacements are literal, not
                    // regular expressions.
                    ArrayList<String> notAllowedValue = new ArrayList<String>();
                    String newRealValue = value;
                    for (String v : valueList) {
                        if (!allowList.contains(v)) {
                            notAllowedValue.add(v);
                        }
                    }
                    if (!notAllowedValue.isEmpty()) {

                        for (String v : notAllowedValue) {
                            newRealValue = newRealValue.replace(delimiter + v + delimiter, "")
                                    .replace(v + delimiter, "");
                        }
                        // Only the real value is rewritten; the display value stays as it was.
                        setRealValue(newRealValue);
                        setEdited(true);
                    }
                }
            }
        }
    }

    /**
     * 设置水印文字
     * @param waterMark
     */
    public void setWaterMark(String waterMark) {
        this.hint = waterMark;
    }

    /**
     * 获取控件options
     * @return
     */
    public JSONObject getOptions() {
        // Runs initEditor first, so callers always receive the options after the converter has
        // processed them.
        initEditor();
        return fromInitOptions;
    }

    /**
     * 控件左边的图片
     * @param context
     * @return
     */
    public int getImage(Context context) {
        // Returns 0 when there is no converter.
        return converter != null ? converter.convertImage(context) : 0;
    }

    /**
     * 点击事件的处理方法
     * @param context
     * @param parentScope
     * @param position
     * @param type
     * @param sessionID
     */
    public void didClickItem(final Context context, final org.mozilla.javascript.Context jsCx, Scriptable parentScope, final int position, final String type, final String sessionID) {
        // initEditor runs first so the fragment arguments carry the current options; without a
        // converter the click does nothing.
        initEditor();
        if (converter != null) {
            //屏幕方向与fragment的方向不同时，重新创建fragment
            final int ori = IFContextManager.getCurrentOrientation();
            // A fragment built for another orientation is dropped so that a new one is created.
            if (fragment != null && fragment.getOrientation() != ori) {
                fragment = null;
            }

            // The cached fragment is reused only when it is still valid and no refresh is pending.
            if (fragment != null && !needRefresh) {
                converter.didClickItem(context, jsCx, parentScope, fromInitOptions, position, fragment);
            } else {
                String widgetName = fromInitOptions.optString("widgetName");

                // Requests widget data from the base server URL, sending the session, the
                // lower-cased widget name and the current dependence values. Success and failure
                // both build the fragment, the failure path with no data, so the converter call
                // happens later in the callback.
                if (needRefresh) {//处理需要后台返回值的情况
                    needRefresh = false;
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("sessionID", sessionID);
                    // This name comes from the options, not the widgetName field; it is "" when
                    // missing.
                    parameters.put("widgetname", widgetName.toLowerCase());
                    parameters.put("dependence", optionsDependenceValue == null ? "" : optionsDependenceValue.toString());

                    IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getBaseServerURL(), "widget", "", parameters, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            converterClickWithArgs(context, position, type, ori, data);
                        }

                        @Override
                        public void loadFail() {
                            converterClickWithArgs(context, position, type, ori, null);
                            IFLogger.error("error in parameter dependence");
                        }
                    });
                } else {
                    converterClickWithArgs(context, position, type, ori, null);
                }

                needRefresh = false;
            }
        }
    }

    /**
     * Builds a new fragment whose arguments hold the options JSON, the session, any fetched
     * dependence data, the widgetName field (as both label and tag), the current URL, the
     * position, the type and the dependence parameter map. It stores the fragment for reuse and
     * stamps it with the orientation the next click compares against.
     */
    private void converterClickWithArgs(Context context, int position, String type, int ori, JSONArray dependenceValue) {
        fragment = new IFEditorFragmentPara();
        Bundle args = new Bundle();
        args.putString("JSONStr", fromInitOptions.toString());
        args.putString("sessionID", sessionID);
        if (dependenceValue != null) {
            args.putString("optionDependence", dependenceValue.toString());
        }
        args.putString("label", widgetName);
        args.putString("url", IFContextManager.getCurrentUrl());
        args.putString("tag", widgetName);
        args.putInt("index", position);
        args.putString("type", type);
        args.putString("depPara", getDepParaMapStr());
        fragment.setArguments(args);
        fragment.setOrientation(ori);

        converter.didClickItem(context, jsCx, parentScope, fromInitOptions, position, fragment);
    }

    @Override
    public void reset() {
        // Marks the widget edited so the getters do not restore the initial value from the
        // options, then empties both values.
        this.isEdited = true;
        if (this.fromInitOptions != null) {
            this.enable = fromInitOptions.optBoolean("enabled", true);
            this.hint = fromInitOptions.optString("watermark");
        }

        this.value = "";
        this.realValue = "";
    }

    /**
     * Same condition that getServerValue uses to decide whether to return a JSON array.
     */
    public boolean returnArray() {
        return IFParaWidgetEditorFactory.needJSONArray(fromInitOptions.optString("type")) && fromInitOptions.optBoolean("returnArray", false);
    }

    /**
     * The delimiter is matched literally; a value without the delimiter gives an empty list, not a
     * one-item list.
     */
    private ArrayList<String> getValueList(String value, String delimiter) {
        ArrayList<String> valueList = new ArrayList<String>();
        if (value.contains(delimiter)) {
            String[] values = value.split(Pattern.quote(delimiter));
            Collections.addAll(valueList, values);
        }
        return valueList;
    }

    /**
     * Adds each item's text, plus its value when not already listed, so a real value matches by
     * either form; for example {"text":"Yes","value":"1"} adds "Yes" and "1".
     */
    private ArrayList<String> getAllowList(JSONObject options) {
        ArrayList<String> list = new ArrayList<String>();

        if (options != null) {
            JSONObject ctrl = options.optJSONObject("controlAttr");
            if (ctrl != null) {
                JSONArray data = ctrl.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.optJSONObject(i);

                        list.add(object.optString("text"));
                        String value = object.optString("value");
                        if (!list.contains(value)) {
                            list.add(value);
                        }
                    }
                }
            }
        }
        return list;
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject initOptions) {
        return null;
    }


    /**
     * 控件显示的 Label，有转换类时由转换类处理
     *
     * @return
     */
    @Override
    public String getLabel() {
        // With a converter, the converter turns the stored label into the shown one.
        return converter != null ? converter.convertText(label, fromInitOptions) : label;
    }

    /**
     * <p>在{@link IFWidget#parentScope}环境下，
     * 执行该参数控件中与eventName对应的事件。</p>
     *
     * @param eventName
     */
    @Override
    public void fireEvent(String eventName) {
        // Without a Rhino context and scope, no event can run.
        if (jsCx == null || parentScope == null) {
            return;
        }

        // getContext() must be an IFBaseViewActivity here, or the cast fails.
        if (options == null || form == null) {
            options = ((IFBaseViewActivity) getContext()).getOptionsObject();
            form = ((IFBaseViewActivity) getContext()).getFormObject();
        }

        // Binds this widget as "widget" in the scope, so the rewritten createDelegate calls below
        // refer to it.
        IFGeneralUtils.putProperty(parentScope, "widget", IFGeneralUtils.javaToJS(this, parentScope));
        //执行事件
        JSONArray listeners = fromInitOptions.optJSONArray("listeners");
        // Each listener whose name matches has its action wrapped, so function source such as
        // "function(){...}" runs at once as "(function(){...})()".
        if (listeners != null && listeners.length() > 0) {
            int size = listeners.length();
            for (int index = 0; index < size; index++) {
                JSONObject json = listeners.optJSONObject(index);
                String name = json.optString("eventName");
                if (IFComparatorUtils.equals(name, eventName)) {
                    // 获取action，包装成立即执行的函数
                    String js = "(" + json.optString("action") + ")()";

                    // For actions that call dbCommit, "this.options.form" is replaced with
                    // "contentPane" before evaluation.
                    if (js.contains("dbCommit")) {
                        js = js.replace("this.options.form", "contentPane");
                    }
                    js = js.replace("createDelegate(this", "createDelegate(widget");
                    // 正式的执行
                    try {
                        // Each listener is evaluated separately, so an exception is logged and the
                        // remaining listeners still run.
                        jsCx.evaluateString(parentScope, js, "new", 0, null);
                    } catch (Exception e) {
                        IFLogger.error("Error in IFParameter fireEvent " + e.getMessage());
                    }
                }
            }
        }
    }


    public boolean hasRelatedDataBinding() {
        return relatedDataBinding;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * 数据联动
     *
     * @param source
     * @param value
     */
    public void queryDataBinding(String source, String value) {
        // Sends the upper-cased source mapped to the new value, and the upper-cased widget name in
        // a one-item array; for example source "city", value "A" and widget "area" give
        // {"CITY":"A"} and ["AREA"].
        Map<String, String> paras = new HashMap<String, String>();
        JSONObject ob = new JSONObject();
        try {
            ob.put(source.toUpperCase(), value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        paras.put("__parameters__", ob.toString());
        paras.put("sessionID", sessionID);
        paras.put("__widgetname__", "[\"" + widgetName.toUpperCase() + "\"]");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "form_getsource", paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                //解析数据
                if (data != null) {
                    // Reads the reply under the upper-cased widget name. A non-empty result goes
                    // through setValue and setRealValue, which both mark the widget edited, and
                    // sets updated. An empty result or a failed request leaves everything
                    // unchanged.
                    String value = data.optString(IFParameter.this.widgetName.toUpperCase());
                    if (IFStringUtils.isNotEmpty(value)) {
                        IFParameter.this.setValue(value);
                        IFParameter.this.setRealValue(value);
                        IFParameter.this.updated = true;
                    }
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }
}
