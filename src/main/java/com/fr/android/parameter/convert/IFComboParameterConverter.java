/*
 * Converts a drop-down widget whose options are value/text pairs in controlAttr.data.
 * convertValue4Label maps a stored value to its option text for display, and convertValue maps a
 * display text back to its value. In both directions, unmatched input passes through.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFComboParameterConverter extends IFAbstractParameterConverter {
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject jsonObject) {
        boolean isConverted = false;

        if (IFStringUtils.isNotEmpty(realValue)) {
            JSONObject controlAttr = jsonObject.optJSONObject("controlAttr");

            if (controlAttr != null) {
                Map<String, String> keyValueMap = new HashMap<String, String>();

                JSONArray dataArray = controlAttr.optJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject keyValueObject = dataArray.optJSONObject(i);
                        if (keyValueObject != null) {
                            keyValueMap.put(keyValueObject.optString("value"), keyValueObject.optString("text"));
                        }
                    }

                    // The selection is looked up whole. A missing key or an empty text leaves
                    // isConverted false, so the caller's value is returned.
                    String mapValue = keyValueMap.get(realValue);

                    if (!IFStringUtils.isEmpty(mapValue)) {
                        isConverted = true;
                        realValue = mapValue;
                    }
                }
            }
        }

        return isConverted ? realValue : value;
    }

    @Override
    public String convertValue(String originValue, JSONObject jsonObject) {
        String value = originValue;

        JSONObject ctrl = jsonObject.optJSONObject("controlAttr");

        if (ctrl != null) {
            JSONArray items = ctrl.optJSONArray("data");

            if (items != null && items.length() != 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);

                    // The first option whose text equals the input wins. With items
                    // [{text:"Red",value:"r"}], "Red" becomes "r" and "Blue" stays "Blue".
                    if (item != null && IFComparatorUtils.equals(item.optString("text"), value)) {
                        value = item.optString("value");
                        break;
                    }
                }

                // The inherited convertValue returns its input unchanged, so the lookup result is
                // final.
                value = super.convertValue(value, jsonObject);
            }
        }

        return value;
    }
}
