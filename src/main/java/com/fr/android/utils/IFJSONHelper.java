/*
 * Puts a form layout's "items" into reading order, top to bottom and then left to right, by the
 * y and x each item (or its "el") has in the designer, so a phone stacks the widgets as they
 * appear on the designed page. Items without a position keep their place relative to each other.
 */
package com.fr.android.utils;

import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IFJSONHelper {

    private IFJSONHelper() {
    }

    private static JSONObject bounds(JSONObject item) {
        return item.has("y") || item.optJSONObject("el") == null ? item : item.optJSONObject("el");
    }

    public static void adjustSeq(JSONObject options) {
        JSONArray items = options == null ? null : options.optJSONArray("items");
        if (items == null) {
            return;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.optJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (a == null || b == null) {
                    return 0;
                }
                JSONObject ba = bounds(a);
                JSONObject bb = bounds(b);
                int dy = ba.optInt("y") - bb.optInt("y");
                return dy != 0 ? dy : ba.optInt("x") - bb.optInt("x");
            }
        });
        try {
            options.put("items", new JSONArray(list));
        } catch (JSONException e) {
            IFLogger.error("error in IFJSONHelper.adjustSeq");
        }
    }
}
