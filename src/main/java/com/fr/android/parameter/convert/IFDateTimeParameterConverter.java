/*
 * Converts a date widget between a formatted date string for display and a millisecond timestamp,
 * stored as {"date_milliseconds": n} under the widget's "value". The pattern comes from the
 * widget's "format", defaulting to "yyyy-MM-dd". Entered strings are parsed with that pattern
 * first, then with IFUIHelper.parseDate without a pattern. onValueChanged normalises them to the
 * pattern, convertPara stores them as milliseconds, and convertValue formats the stored
 * milliseconds back. handleDataBinding is routed through onValueChanged, so values read by
 * readValueFromOption are normalised rather than bracket-stripped.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IFDateTimeParameterConverter extends IFAbstractParameterConverter {
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_datetime_normal");
    }

    @Override
    public JSONObject convertPara(JSONObject jsonObject) {
        JSONObject obj = jsonObject.optJSONObject("value");
        if (obj != null) {
            try {
                String.valueOf(obj.optLong("date_milliseconds"));
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return jsonObject;
    }

    /**
     * 日期控件ValueChanged后，把value转成毫秒数
     */
    @Override
    public JSONObject convertPara(String formatedValue, JSONObject jsonObject) {
        if (jsonObject != null) {
            if (IFStringUtils.isNotEmpty(formatedValue)) {
                // After this, the string holds milliseconds if the date parsed, or the original
                // text if it did not.
                formatedValue = reconvertValue4JSON(formatedValue, jsonObject);
            }

            JSONObject obj = new JSONObject();
            try {
                if (IFStringUtils.isNotBlank(formatedValue)) {
                    long data = 0l;
                    try {
                        // Text that is not a number is logged and stored as 0. A blank value
                        // stores an empty string instead of a number.
                        data = Long.parseLong(formatedValue);
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    obj.put("date_milliseconds", data);
                } else {
                    obj.put("date_milliseconds", "");
                }
                jsonObject.put("value", obj);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return jsonObject;
    }

    /**
     * Returns the parsed date as a millisecond string; empty or unparseable input is returned
     * unchanged.
     */
    public String reconvertValue4JSON(String originValue, JSONObject jsonObject) {
        String result = originValue;

        if (IFStringUtils.isNotEmpty(originValue)) {
            String format = jsonObject.optString("format", "yyyy-MM-dd");
            Date date = IFUIHelper.parseDate(originValue, format);
            if (date == null) {
                date = IFUIHelper.parseDate(originValue);
            }
            if (date != null) {
                result = String.valueOf(date.getTime());
            }
        }

        return result;
    }

    @Override
    public void setOriginalValue(String originValue, JSONObject jsonObject) {
        // Only the pattern-less parser is used here, so the widget format is not consulted. Input
        // it cannot read leaves the JSON unchanged.
        Date date = IFUIHelper.parseDate(originValue);

        if (date != null) {
            long timeLong = date.getTime();

            JSONObject valueJsonObject = jsonObject.optJSONObject("value");

            // An existing value object is reused, so its other keys survive. A plain string value
            // reads as null and is replaced by a new object.
            if (valueJsonObject == null) {
                valueJsonObject = new JSONObject();
            }

            try {
                valueJsonObject.put("date_milliseconds", timeLong);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            try {
                jsonObject.put("value", valueJsonObject);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    @Override
    public String convertValue(String originValue, JSONObject jsonObject) {
        String formatString = jsonObject.optString("format", "yyyy-MM-dd");

        JSONObject valueObject = jsonObject.optJSONObject("value");
        String value = jsonObject.optString("value");

        String realValue;
        // originValue is ignored. The object form wins over a plain string value, and a missing
        // date_milliseconds reads as 0 through optLong.
        if (valueObject == null && IFStringUtils.isBlank(value)) { //两个值都没有
            realValue = "";
        } else {
            if (valueObject != null) {
                long time = valueObject.optLong("date_milliseconds");
                realValue = IFUIHelper.getTimeStr(formatString, time);
            } else {
                realValue = value;
            }
        }

        return realValue;
    }

    @Override
    public String onValueChanged(String formatedValue, JSONObject jsonObject) {
        String result = formatedValue;

        if (IFStringUtils.isNotEmpty(formatedValue)) {
            String format = jsonObject.optString("format", "yyyy-MM-dd");
            Date date = IFUIHelper.parseDate(formatedValue, format);
            if (date == null) {
                date = IFUIHelper.parseDate(formatedValue);
            }
            if (date != null) {
                result = IFUIHelper.getTimeStr(format, date.getTime());
            } else {
                // An unparseable entry is cleared to an empty string rather than kept, and only a
                // log line records it.
                result = "";
                IFLogger.error("Error in IFDateTimeParameterConverter.onValueChanged");
            }
        }
        return result;
    }

    @Override
    public String handleDataBinding(String formatedValue, JSONObject jsonObject) {
        return onValueChanged(formatedValue, jsonObject);
    }
}
