/*
 * The title/value rows of one map area, from {"titleValues": [{"title": t, "value": n}, ...]}.
 */
package com.fr.android.chart.plot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads each object row of "titleValues" into a title and a value, in array order, and gives the
 * rows back by index.
 */
public class IFMapAreaValue {
    private List<TitleValue> titleValues = new ArrayList<TitleValue>();

    public IFMapAreaValue(JSONObject jo) {
        JSONArray array = jo == null ? null : jo.optJSONArray("titleValues");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            // Rows that are not objects are skipped, so row indexes can differ from the JSON array
            // positions.
            if (row != null) {
                // A missing or non-numeric "value" becomes 0.
                titleValues.add(new TitleValue(row.optString("title"), row.optDouble("value", 0)));
            }
        }
    }

    public int titleValueSize() {
        return titleValues.size();
    }

    public TitleValue getTitleValue(int index) {
        // Unlike IFDataSeries.getDataPoint, an out-of-range index throws here.
        return titleValues.get(index);
    }

    public static class TitleValue {
        private String title;
        private Double value;

        TitleValue(String title, double value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public Double getValue() {
            return value;
        }
    }
}
