/*
 * Supplies default behaviour for parameter widget converters: the text, value and label
 * conversions return their input unchanged, and the real value delegates to convertValue. Widget
 * state lives in a JSON object whose "value" is mirrored into a nested "controlAttr" object when
 * one exists. readValueFromOption and writeValue2Option read and write that pair, and
 * convertPara(String, JSONObject) stores a new value through writeValue2Option. Values read back
 * pass through handleDataBinding, which subclasses may override. Clicking a widget opens its
 * editor fragment on the activity's back stack.
 */
package com.fr.android.parameter.convert;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFAbstractParameterConverter implements IFParameterConverter {
    /**
     * Set only through setParameter, so a subclass that reads it needs that call to have happened
     * first.
     */
    protected IFParameter parameter;

    /**
     * 解析控件显示文本
     */
    @Override
    public String convertText(String originValue, JSONObject jsonObject) {
        return originValue;
    }

    /**
     * 解析控件的值
     */
    @Override
    public String convertValue(String originValue, JSONObject jsonObject) {
        return originValue;
    }

    /**
     * 解析Value，通常简单控件使用，复杂控件需重写
     */
    @Override
    public String convertRealValue(String originValue, JSONObject jsonObject) {
        // Because this delegates, a subclass that overrides only convertValue also changes the
        // real value.
        return convertValue(originValue, jsonObject);
    }

    /**
     * 存储值时，将由原始值转为适合保存的值
     */
    @Override
    public String reconvertValue(String originValue, JSONObject jsonObject) {
        return originValue;
    }

    /**
     * 转化配置参数
     */
    @Override
    public JSONObject convertPara(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    public JSONObject convertPara(String originValue, JSONObject jsonObject) {
        // A null widget object is returned as null and nothing is written.
        if (jsonObject != null) {
            writeValue2Option(originValue, jsonObject);
        }

        return jsonObject;
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject jsonObject) {
        return value;
    }

    /**
     * 点击控件需要处理的事情
     */
    @Override
    public void didClickItem(Context context, org.mozilla.javascript.Context rhinoContext,
                             Scriptable scriptable, JSONObject jsonObject, int widgetNum,
                             IFEditorFragment fragment) {
        // The widget name serves as both the fragment tag and the back-stack entry name, so
        // pressing back pops this editor. jsonObject must not be null, and context must be an
        // Activity or the cast below throws.
        String widgetName = jsonObject.optString("widgetName");

        FragmentManager fm = ((Activity) context).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(999, fragment, widgetName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(widgetName);
        // Unlike commit, this does not throw if the activity has already saved its state, but the
        // transaction may then be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void addListeners(String type, String name) {
    }

    @Override
    public String convertToShortPath(String value) {
        return value;
    }

    @Override
    public String readValueFromOption(JSONObject widgetData) {
        // When controlAttr exists, its value wins and the top-level value is ignored;
        // writeValue2Option keeps both copies in step.
        JSONObject controlAttr = widgetData.optJSONObject("controlAttr");
        String value = "";
        String delimiter = widgetData.optString("delimiter", ",");

        if (controlAttr == null) {
            JSONArray valueArray = widgetData.optJSONArray("value");

            // Array elements are joined with the widget delimiter: ["a","b"] with the default ","
            // gives "a,b". An absent or empty array falls back to reading the value as a string.
            if (valueArray != null && valueArray.length() > 0) {
                for (int i = 0; i < valueArray.length(); i++) {
                    value += valueArray.opt(i);
                    if (i < valueArray.length() - 1) {
                        value += delimiter;
                    }
                }
            } else {
                value = widgetData.optString("value");
            }
        } else {
            JSONArray valueArray = controlAttr.optJSONArray("value");

            if (valueArray != null && valueArray.length() > 0) {
                for (int i = 0; i < valueArray.length(); i++) {
                    value += valueArray.opt(i);
                    if (i < valueArray.length() - 1) {
                        value += delimiter;
                    }
                }
            } else {
                value = controlAttr.optString("value");
            }
        }

        //处理值是[[""]]这种形式的情况
        value = handleDataBinding(value, widgetData);

        return value;
    }

    @Override
    public void writeValue2Option(String value, JSONObject widgetData) {
        if (widgetData != null) {
            JSONObject controlAttr = widgetData.optJSONObject("controlAttr");

            // Writing both copies keeps readValueFromOption, which prefers controlAttr, consistent
            // with the top-level value. A JSONException is only logged, so the caller gets no
            // signal of the failure.
            if (controlAttr == null) {
                try {
                    widgetData.put("value", value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            } else {
                try {
                    widgetData.put("value", value);
                    controlAttr.put("value", value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    @Override
    public String handleDataBinding(String value, JSONObject jsonObject) {
        // value must not be null, and a string lacking either bracket is returned unchanged.
        String result = value;

        //处理值是[[""]]这种形式的情况：去掉引号和方括号，或把逗号换成分隔符
        if (result.contains("[") && result.contains("]")) {
            // When quotes are present, commas are kept: "[\"a\",\"b\"]" becomes "a,b". Without
            // quotes, commas become the delimiter: "[1,2]" with delimiter ";" becomes "1;2".
            if (result.contains("\"")) {
                result = result.replace("\"", "");
            } else {
                result = result.replace(",", jsonObject.optString("delimiter", ","));
            }
            result = result.replace("[", "");
            result = result.replace("]", "");
        }

        return result;
    }

    @Override
    public void setOriginalValue(String originValue, JSONObject widgetData) {
        // do nothing
    }

    @Override
    public JSONArray generateDataArray(String data) {
        return null;
    }

    @Override
    public String getDelimiter(JSONObject jsonObject) {
        // Falls back to "," when the widget defines no delimiter; jsonObject must not be null.
        return jsonObject.optString("delimiter", ",");
    }

    @Override
    public void setParameter(IFParameter ifParameter) {
        parameter = ifParameter;
    }

    @Override
    public String onValueChanged(String formattedValue, JSONObject widgetData) {
        return formattedValue;
    }
}
