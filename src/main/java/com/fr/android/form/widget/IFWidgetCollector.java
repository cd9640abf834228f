/*
 * Base of the form widgets that collect a choice among the items of controlAttr.data. It turns
 * the widget's value (a string, or an array in controlAttr or at the top level) into the texts
 * shown, and lists the items' texts. Both helpers run from the IFWidget constructor, so they use
 * only fields the superclass has already set.
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFWidgetCollector extends IFWidget {

    public IFWidgetCollector(Context context, org.mozilla.javascript.Context jsContext, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        super(context, jsContext, parentScope, options, sessionID, entryinfoid);
    }

    /** The value as shown: each real value mapped to its text, joined by the delimiter. */
    protected String valueInShow(JSONObject options) {
        String delimiter = options.optString("delimiter", ",");
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        Object raw = controlAttr != null && controlAttr.has("value") ? controlAttr.opt("value") : options.opt("value");
        ArrayList<String> values = new ArrayList<String>();
        if (raw instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) raw).length(); i++) {
                values.add(((JSONArray) raw).optString(i));
            }
        } else if (raw != null && IFStringUtils.isNotEmpty(raw.toString())) {
            for (String v : raw.toString().split(Pattern.quote(delimiter))) {
                values.add(v);
            }
        }
        StringBuilder shown = new StringBuilder();
        for (String v : values) {
            if (shown.length() > 0) {
                shown.append(delimiter);
            }
            shown.append(realValue2Show.containsKey(v) ? realValue2Show.get(v) : v);
        }
        return shown.toString();
    }

    /** The texts of the items in controlAttr.data, in order. */
    protected ArrayList<String> getSeveralItems(JSONObject options) {
        ArrayList<String> items = new ArrayList<String>();
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        JSONArray data = controlAttr == null ? null : controlAttr.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                items.add(item.optString("text"));
            }
        }
        return items;
    }
}
