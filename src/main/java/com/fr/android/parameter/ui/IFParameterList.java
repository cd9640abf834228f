/*
 * List of the parameter panel: one row per parameter through IFParaListAdapter. When a value
 * changes it marks the parameters whose items depend on it for a reload from the server, with the
 * values they depend on, and asks those bound to it by value dependence to fetch their new value.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.stable.IFLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterList extends ListView {
    /**
     * The same list object is handed to the adapter, so a position here is the position of that
     * parameter's row and the index doLinkage receives.
     */
    private List<IFParameter> parameters;
    private IFParaListAdapter adapter;

    public IFParameterList(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, List<IFParameter> parameters, String sessionID) {
        super(context);
        this.parameters = parameters;
        setBackgroundColor(Color.WHITE);
        // The adapter gets the script context and scope given to this list, and setParaListUI
        // hands it this list.
        adapter = new IFParaListAdapter(context, jsCx, scope, parameters);
        adapter.setSessionID(sessionID);
        adapter.setParaListUI(this);
        setAdapter(adapter);
    }

    public IFParaListAdapter getParaAdapter() {
        return adapter;
    }

    /**
     * Every other parameter whose dependence array names the changed widget (case ignored, mark
     * dropped) gets a fresh JSON of all the names it depends on, upper-cased, mapped to their
     * current values. For example, dependence entries for "area" and "year" give {"AREA": area's
     * value, "YEAR": year's value}. Its options are then set to null.
     */
    public void doLinkage(int pos, String value) {
        String name = parameters.get(pos).getWidgetName();
        for (IFParameter parameter : parameters) {
            JSONArray dependence = parameter.getOptionsDependenceArray();
            // The changed parameter itself is skipped even if its own array lists it.
            if (parameter == parameters.get(pos) || !dependsOn(dependence, name)) {
                continue;
            }
            JSONObject values = new JSONObject();
            for (int i = 0; i < dependence.length(); i++) {
                String depName = dropMark(dependence.optString(i));
                IFParameter dep = find(depName);
                try {
                    // A name that matches no parameter is sent as an empty value rather than being
                    // left out of the JSON.
                    values.put(depName.toUpperCase(), dep == null ? "" : dep.getValue());
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            parameter.setOptionsDependenceValue(values);
            parameter.setOptions(null);
        }
        // A single refresh after the loop redraws every row changed above.
        adapter.notifyDataSetChanged();
    }

    public void doValueDep(String widgetName, String value, String realValue) {
        for (IFParameter parameter : parameters) {
            // Only parameters with related data binding whose value dependence equals the widget
            // name, case ignored, are asked to query. They receive the real value, not the shown
            // one.
            if (parameter.hasRelatedDataBinding() && IFComparatorUtils.equalsNoCap(parameter.getValueDependence(), widgetName)) {
                parameter.queryDataBinding(widgetName, realValue);
            }
        }
    }

    private static boolean dependsOn(JSONArray dependence, String name) {
        // A null array makes the loop end at once, so the result is false.
        for (int i = 0; dependence != null && i < dependence.length(); i++) {
            String dep = dependence.optString(i);
            if (IFComparatorUtils.equalsNoCap(dropMark(dep), name)) {
                return true;
            }
        }
        return false;
    }

    /** Dependence names carry a leading mark, dropped as IFParameter drops it. */
    private static String dropMark(String dep) {
        // An empty entry is returned as is, because substring(1) on an empty string throws
        // StringIndexOutOfBoundsException.
        return dep.isEmpty() ? dep : dep.substring(1);
    }

    private IFParameter find(String name) {
        for (IFParameter parameter : parameters) {
            // The first match wins, with case ignored. If nothing matches, null comes back and
            // doLinkage writes an empty value for that name.
            if (IFComparatorUtils.equalsNoCap(parameter.getWidgetName(), name)) {
                return parameter;
            }
        }
        return null;
    }
}
