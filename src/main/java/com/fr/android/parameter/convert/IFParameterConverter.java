/*
 * Contract for type-specific parameter behaviour. IFParameter calls setParameter and then
 * convertValue and convertRealValue when it is built, and convertPara from initEditor. On each
 * edit it calls setOriginalValue before onValueChanged. For display it uses convertToShortPath,
 * reconvertValue and convertValue4Label, and it calls didClickItem to open an editor.
 * Implementations are created through a no-argument constructor by IFParameterConverterFactory,
 * which then passes in each listener through addListeners.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.parameter.ui.fragment.IFEditorFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A single instance serves one parameter, whose options object is passed into most methods and may
 * be changed by them.
 */
public interface IFParameterConverter {
    /**
     * 当前控件的左边显示的 item Image
     *
     * @return
     */
    int convertImage(Context context);

    /**
     * 针对控件做自己的自定义处理
     *
     * @param initOptions
     * @return
     */
    JSONObject convertPara(JSONObject initOptions);

    /**
     * 根据给定的值对控件做自定义处理
     *
     * @param value
     * @param initOptions
     * @return
     */
    JSONObject convertPara(String value, JSONObject initOptions);

    /**
     * widget的取值，如 getText会同时做此操作
     *
     * @param value
     * @param initOptions
     * @return
     */
    String convertValue(String value, JSONObject initOptions);

    /**
     * 真实值的转换，如getRealValue
     *
     * @param value
     * @param initOptions
     * @return
     */
    String convertRealValue(String value, JSONObject initOptions);

    /**
     * 当前控件右边的 item Label
     *
     * @param value
     * @param realValue
     * @param initOptions
     * @return
     */
    String convertValue4Label(String value, String realValue, JSONObject initOptions);

    /**
     * 当前控件Item显示的的 item Label
     *
     * @return
     */
    String convertText(String sourceText, JSONObject initOptions);

    /**
     * 点击此控件后对应的事件
     *
     * @param context
     * @param initOptions
     * @param position
     */
    void didClickItem(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject initOptions, int position, IFEditorFragment fragmentPara);

    /**
     * 实时更新当前参数控件的真实值
     *
     * @param value
     */
    String onValueChanged(String value, JSONObject initOptions);

    /**
     * 存储原来的值
     *
     * @param value
     * @param initOptions
     */
    void setOriginalValue(String value, JSONObject initOptions);

    /**
     * 将value转换为数据数组
     *
     * @param value
     * @return
     */
    JSONArray generateDataArray(String value);

    /**
     * IFParameter.getText applies this to an edited real value before reconvertValue, unless the
     * options set "returnFullPath".
     */
    String convertToShortPath(String value);

    /**
     * 将value进行反向转换
     *
     * @param value
     * @param initOptions
     * @return
     */
    String reconvertValue(String value, JSONObject initOptions);

    /**
     * 获取从option中获取真正的值
     *
     * @param initOptions
     * @return
     */
    String readValueFromOption(JSONObject initOptions);

    /**
     * 获取分隔符
     *
     * @param initOptions
     * @return
     */
    String getDelimiter(JSONObject initOptions);

    /**
     * 将parameter传递给converter,便于使用
     */
    void setParameter(IFParameter parameter);

    /**
     * 添加事件监听
     */
    void addListeners(String eventName, String action);

    /**
     * 将值写入option
     * @param value
     * @param initOptions
     */
    void writeValue2Option(String value, JSONObject initOptions);

    /**
     * 处理数据联动的情况
     * @param value
     * @param initOptions
     * @return
     */
    String handleDataBinding(String value, JSONObject initOptions);
}
