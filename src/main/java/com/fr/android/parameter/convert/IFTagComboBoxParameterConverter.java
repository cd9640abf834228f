/*
 * Multi-select combo converter: the real value is a delimiter-joined string, and the display text
 * joins the pieces with "、". The label maps each piece to its item text, and the options are kept
 * free of a leading delimiter.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFTagComboBoxParameterConverter extends IFAbstractParameterConverter {

    /**
     * 下拉选择框图标
      * @return
     */
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }

    /**
     * 读取options中的值，去掉开头的分隔符后写回options
     * @return
     */
    @Override
    public JSONObject convertPara(JSONObject initOptions) {
        // Reads the current value from the options, writes it back without a leading delimiter,
        // and returns the same options object it changed.
        String value = readValueFromOption(initOptions);
        convertPara(value, initOptions);
        return initOptions;
    }

    @Override
    public JSONObject convertPara(String value, JSONObject initOptions) {
        if (initOptions != null) {
            if (IFStringUtils.isNotEmpty(value)) {
                String delimiter = initOptions.optString("delimiter");
                // The prefix is removed only when something remains after it, so ",a,b" becomes
                // "a,b" while a value equal to the delimiter is kept. This delimiter is read
                // straight from the options, "" when missing.
                if (value.startsWith(delimiter) && value.length() > delimiter.length()) {
                    value = value.substring(delimiter.length());
                }
            }
            writeValue2Option(value, initOptions);
        }
        return initOptions;
    }

    @Override
    public String reconvertValue(String value, JSONObject initOptions) {
        // Literal replacement of every delimiter with "、".
        return value.replace(getDelimiter(initOptions), "、");
    }

    @Override
    public String convertValue(String value, JSONObject initOptions) {
        // The argument is discarded and the value is read from the options each time. The
        // delimiter is matched literally; "a,b" with "," gives "a、b".
        value = readValueFromOption(initOptions);

        if (IFStringUtils.isNotEmpty(value)) {
            String[] valueArray = value.split(Pattern.quote(getDelimiter(initOptions)));
            value = IFStableUtils.join(valueArray, "、");
        }

        return value;
    }

    @Override
    public String convertRealValue(String value, JSONObject initOptions) {
        // Ignores the argument and reads the value from the options.
        return readValueFromOption(initOptions);
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject initOptions) {
        // Maps each piece of realValue to its item text and keeps unknown pieces as they are,
        // joined with the delimiter. If no piece matched at all, value is returned. With items
        // 1→Yes and 2→No, "1,3" gives "Yes,3".
        boolean isContain = false;
        if (IFStringUtils.isNotEmpty(realValue)) {
            String delimiter = getDelimiter(initOptions);
            JSONObject control = initOptions.optJSONObject("controlAttr");
            if (control != null) {
                Map<String, String> keyMap = new HashMap<String, String>();
                JSONArray data = control.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    String[] values = realValue.split(Pattern.quote(delimiter));
                    // The result is rebuilt with a delimiter in front of every piece; the extra
                    // leading one is removed after the loop.
                    realValue = "";
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataUnit = data.optJSONObject(i);
                        if (dataUnit != null) {
                            keyMap.put(dataUnit.optString("value"), dataUnit.optString("text"));
                        }
                    }
                    for (String str : values) {
                        String text = keyMap.get(str);

                        if (IFStringUtils.isEmpty(text)) {
                            text = str;
                        } else {
                            if (!isContain) {
                                isContain = true;
                            }
                        }

                        realValue = realValue + delimiter + text;
                    }
                }
            }
            if (realValue.startsWith(delimiter) && realValue.length() > delimiter.length()) {
                realValue = realValue.substring(delimiter.length(), realValue.length());
            }
        }
        return !isContain ? value : realValue;
    }
}
