/*
 * Radio group converter: shows the check icon and turns a real value into its item text for the
 * label.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFRadioGroupParameterConverter  extends IFAbstractParameterConverter {
    /**
     * 单选框控件左边icon
     * @param context
     * @return
     */
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_check_normal");
    }

    /**
     * 单选框：根据 realValue 查找对应的 text 显示，找不到时返回 value
     * @param value text
     * @param realValue real
     * @return
     */
    @Override
    public String convertValue4Label(String value, String realValue, JSONObject initOptions) {
        // Builds a value-to-text map from controlAttr.data and returns the text for realValue, or
        // value when there is no match. With data [{"value":"1","text":"Yes"}], "1" gives "Yes"
        // and "2" gives value.
        boolean isContain = false;
        if (IFStringUtils.isNotEmpty(realValue)) {
            JSONObject control = initOptions.optJSONObject("controlAttr");
            if (control != null) {
                Map<String, String> keyMap = new HashMap<String, String>();
                JSONArray data = control.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataUnit = data.optJSONObject(i);
                        if (dataUnit != null) {
                            // When two items share a value, the later item's text wins.
                            keyMap.put(dataUnit.optString("value"), dataUnit.optString("text"));
                        }
                    }
                    String text = keyMap.get(realValue);
                    // An empty text counts as no match, so value is returned.
                    if (!IFStringUtils.isEmpty(text)) {
                        isContain = true;
                        realValue = text;
                    }
                }
            }
        }
        return !isContain ? value : realValue;
    }
}
