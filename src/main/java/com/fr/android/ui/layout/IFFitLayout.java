/*
 * Base of the fit layouts of a form. It keeps the widgets and their options in step, registers
 * each widget with the linkage helper, opens a tapped widget's editor and, when an editor returns,
 * hands the widget's new value to doLinkage so the widgets that depend on it are refreshed.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkageHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFFitLayout extends IFLayout {
    /** Type given to an editor opened from a form widget rather than from the parameter panel. */
    public static final String WIDGET_EDITOR = "widget";

    protected ArrayList<JSONObject> optionList = new ArrayList<JSONObject>();
    protected IFLinkageHelper linkageHelper;
    protected IFWidgetLinkHandler linkHandler;
    protected Context context;

    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                       JSONObject options, String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
        this.context = context;
    }

    /** The container fills the layout whatever design size the layout JSON gives. */
    @Override
    public boolean useMobileSize() {
        return false;
    }

    /** The title of a container item, or of its first child when the container has none. */
    public JSONObject optionsConverterTitle(JSONObject item) {
        JSONObject title = item.optJSONObject(WIDGET_TITLE);
        JSONArray entries = item.optJSONArray("items");
        if (title == null && entries != null && entries.optJSONObject(0) != null) {
            title = entries.optJSONObject(0).optJSONObject(WIDGET_TITLE);
        }
        return title;
    }

    public void initWidget(IFWidget widget, JSONObject options) {
        widget.setWidgetName(options.optString("widgetName"));
        linkageHelper.addWidgetName(options.optString("widgetName"));
        linkageHelper.addDependence(options);
        widgetList.add(widget);
        optionList.add(options);
        if (!options.optBoolean("disabled") && widget.hasEditor()) {
            addOnClickEvent(widget, options);
        }
    }

    public void reloadAllWidgetWithDefaultPara() {
        for (IFWidget widget : widgetList) {
            widget.setWidgets(widgetList);
            widget.loadWithDefaultParaInWidget();
        }
    }

    protected abstract void doLinkage(int position, String type, String value);

    public abstract void doLinkage4Chart(int position);

    public void addOnClickEvent(final IFWidget widget, final JSONObject options) {
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOperation(widget, options);
            }
        });
    }

    /** Opens the editor of a parameter widget; other widgets handle taps themselves. */
    public void clickOperation(IFWidget widget, JSONObject options) {
        if (widget instanceof IFParameter) {
            widget.fireEvent("click");
            ((IFParameter) widget).didClickItem(getContext(), jsCx, parentScope, widgetList.indexOf(widget), WIDGET_EDITOR, getSessionID());
        }
    }

    /** An editor or a group widget changed the named widget: pass its value on to the linkage. */
    @Override
    public void onFragReturn(String tag) {
        for (int i = 0; i < widgetList.size(); i++) {
            IFWidget widget = widgetList.get(i);
            if (IFComparatorUtils.equalsNoCap(widget.getWidgetName(), tag)) {
                String type = i < optionList.size() ? optionList.get(i).optString("type") : "";
                doLinkage(i, type, widget.getValue());
                // A report widget reads the values of the widgets it depends on when it loads.
                for (IFWidget linked : linkageHelper.getLinkedWidget()) {
                    linked.loadWithDefaultParaInWidget();
                }
                return;
            }
        }
    }
}
