/*
 * Converts a multi-select checkbox group whose stored value is one string of selections separated
 * by the widget delimiter. Stored values are read through readValueFromOption and displayed joined
 * by "、". For labels, they are mapped to option texts through the value/text pairs in
 * controlAttr.data. convertPara normalises the stored string by dropping a leading delimiter
 * before writing it back.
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

public class IFCheckboxGroupParameterConverter extends IFAbstractParameterConverter {
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_check_normal");
    }

    @Override
    public JSONObject convertPara(JSONObject object) {
        // Reads the stored value and writes it back, so the only effect is the leading-delimiter
        // cleanup in the overload below.
        String value = readValueFromOption(object);

        convertPara(value, object);

        return object;
    }

    @Override
    public JSONObject convertPara(String originValue, JSONObject jsonObject) {
        if (jsonObject != null) {
            if (IFStringUtils.isNotEmpty(originValue)) {
                // There is no default here: a missing delimiter reads as an empty string, which
                // every string starts with, and substring(0) leaves the value unchanged. With ",",
                // the value ",a,b" becomes "a,b", and a value equal to the delimiter alone is
                // kept.
                String delimiter = jsonObject.optString("delimiter");
                if (originValue.startsWith(delimiter)) {
                    if (originValue.length() > delimiter.length()) {
                        originValue = originValue.substring(delimiter.length());
                    }
                }
            }

            writeValue2Option(originValue, jsonObject);
        }

        return jsonObject;
    }

    @Override
    public String reconvertValue(String originValue, JSONObject jsonObject) {
        // With the default delimiter, "a,b" becomes "a、b"; originValue must not be null.
        return originValue.replace(getDelimiter(jsonObject), "、");
    }

    @Override
    public String convertValue(String originValue, JSONObject jsonObject) {
        String result = "";

        // originValue is ignored; the value always comes from the widget JSON.
        String value = readValueFromOption(jsonObject);
        if (IFStringUtils.isNotEmpty(value)) {
            String delimiter = getDelimiter(jsonObject);
            String[] valueArray = value.split(Pattern.quote(delimiter));
            result = IFStableUtils.join(valueArray, "、");
        }

        return result;
    }

    @Override
    public String convertRealValue(String originValue, JSONObject jsonObject) {
        return readValueFromOption(jsonObject);
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject jsonObject) {
        boolean isConverted = false;

        if (IFStringUtils.isNotEmpty(realValue)) {
            String delimiter = getDelimiter(jsonObject);

            // Falls back to "、" when the real value has no configured delimiter but was already
            // joined for display by reconvertValue or convertValue.
            if (!realValue.contains(delimiter)) {
                if (realValue.contains("、")) {
                    delimiter = "、";
                }
            }

            JSONObject controlAttr = jsonObject.optJSONObject("controlAttr");

            if (controlAttr != null) {
                Map<String, String> keyValueMap = new HashMap<String, String>();

                JSONArray dataArray = controlAttr.optJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    String[] orginalValueArray = realValue.split(Pattern.quote(delimiter));

                    realValue = "";

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject keyValueObject = dataArray.optJSONObject(i);
                        if (keyValueObject != null) {
                            keyValueMap.put(keyValueObject.optString("value"), keyValueObject.optString("text"));
                        }
                    }

                    // Each selection is prefixed by the delimiter, and unmatched keys are kept as
                    // they are. With data [{value:"1",text:"A"}] and realValue "1,3", this builds
                    // ",A,3", which is trimmed below to "A,3".
                    for (String key : orginalValueArray) {
                        String mapValue = keyValueMap.get(key);

                        if (IFStringUtils.isNotEmpty(mapValue)) {
                            isConverted = true;
                            realValue += delimiter + mapValue;
                        } else {
                            realValue += delimiter + key;
                        }
                    }
                }

            }

            if (realValue.startsWith(delimiter)) {
                if (realValue.length() > 1) {
                    realValue = realValue.substring(delimiter.length(), realValue.length());
                }
            }
        }

        // If no selection matched an option text, the caller's value is returned untouched.
        return isConverted ? realValue : value;
    }
}
