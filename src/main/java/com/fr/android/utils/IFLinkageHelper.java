/*
 * Works out which form widgets a change affects. It keeps, in widget order, each widget's name
 * and the names its options say it depends on ("dependence" and "valueDependence", a leading
 * '$' or '#' dropped). generateLinkage finds the widgets that depend on the one at a position;
 * getLinkedWidget then gives them. Names and dependences are added in the order of the widget
 * list (the layout adds them as it creates each widget); a widget with none added has its own
 * name and no dependence.
 */
package com.fr.android.utils;

import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IFLinkageHelper {
    private static IFLayout formLayout;

    private final ArrayList<IFWidget> widgetList;
    private final List<String> names = new ArrayList<String>();
    private final List<List<String>> dependences = new ArrayList<List<String>>();
    private final List<IFWidget> linkedWidget = new ArrayList<IFWidget>();

    public IFLinkageHelper(ArrayList<IFWidget> widgetList) {
        this.widgetList = widgetList;
    }

    /**
     * The form layout being shown, whose widgets link to each other.
     */
    public static void setFormLayout(IFLayout layout) {
        formLayout = layout;
    }

    public void clearList() {
        names.clear();
        dependences.clear();
        linkedWidget.clear();
    }

    public void addWidgetName(String name) {
        names.add(name);
    }

    public void addDependence(JSONObject options) {
        List<String> list = new ArrayList<String>();
        addNames(list, options.optJSONArray("dependence"));
        addNames(list, options.optJSONArray("valueDependence"));
        dependences.add(list);
    }

    private static void addNames(List<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            String name = array.optString(i);
            if (name.startsWith("$") || name.startsWith("#")) {
                name = name.substring(1);
            }
            list.add(name);
        }
    }

    public String getWidgetName(int position) {
        if (position >= 0 && position < names.size()) {
            return names.get(position);
        }
        return position >= 0 && position < widgetList.size() ? widgetList.get(position).getWidgetName() : null;
    }

    private List<String> getDependence(int position) {
        return position < dependences.size() ? dependences.get(position) : new ArrayList<String>();
    }

    /**
     * Whether any widget depends on the one at position; the linked widgets are kept.
     */
    public boolean generateLinkage(int position) {
        linkedWidget.clear();
        String name = getWidgetName(position);
        if (name == null) {
            return false;
        }
        for (int i = 0; i < widgetList.size(); i++) {
            for (String dep : getDependence(i)) {
                if (name.equalsIgnoreCase(dep)) {
                    linkedWidget.add(widgetList.get(i));
                    break;
                }
            }
        }
        return !linkedWidget.isEmpty();
    }

    /**
     * A chart links the same way as any widget: to the widgets that depend on it.
     */
    public boolean generateLinkage4Chart(int position) {
        return generateLinkage(position);
    }

    public List<IFWidget> getLinkedWidget() {
        return linkedWidget;
    }
}
