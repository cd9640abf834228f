/*
 * Converts a single on/off checkbox whose value is the string "true" or "false". The image and the
 * click toggle both act on the IFParameter given through setParameter, which must be set before
 * either is called.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckboxParameterConverter extends IFAbstractParameterConverter {

    @Override
    public int convertImage(Context context) {
        String value = parameter.getValue();
        return IFUIHelper.equalsNoCap("true", value) ? IFResourceUtil.getDrawableId(context, "switch_on") : IFResourceUtil.getDrawableId(context, "switch_off");
    }

    @Override
    public void didClickItem(Context context, org.mozilla.javascript.Context jsContext,
                             Scriptable scriptable, JSONObject jsonObject, int widgetNum,
                             IFEditorFragment fragment) {
        String value = parameter.getValue();
        // Value and real value are always set to the same string. Any current value not matching
        // "true" toggles to "true".
        parameter.setEdited(true);
        if (IFUIHelper.equalsNoCap("true", value)) {
            parameter.setValue("false");
            parameter.setRealValue("false");
        } else {
            parameter.setValue("true");
            parameter.setRealValue("true");
        }
    }

    @Override
    public String convertText(String originValue, JSONObject jsonObject) {
        String value = jsonObject.optString("text");
        // Falls back to originValue when the "text" field is missing or blank.
        return IFStringUtils.isNotBlank(value) ? value : originValue;
    }

    @Override
    public String convertValue(String originValue, JSONObject jsonObject) {
        String value = originValue;
        // A non-empty originValue passes through unchanged. An empty one is derived from the JSON
        // value: a boolean true or a string matching "true" gives "true", and anything else,
        // including a missing value, gives "false".
        if (!IFStringUtils.isNotEmpty(originValue)) {
            if (jsonObject.optBoolean("value") || IFUIHelper.equalsNoCap(jsonObject.optString("value"), "true")) {
                value = "true";
            } else {
                value = "false";
            }
        }
        return value;
    }
}
