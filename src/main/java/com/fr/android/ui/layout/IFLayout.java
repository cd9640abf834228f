/*
 * Base for layout widgets: it keeps an ordered list of child widgets that subclasses fill, and
 * offers lookup by index or by name. Rendering, text, and the handler, result and jump hooks are
 * empty defaults that subclasses override as needed.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 所有Layout类的基类
 */
public abstract class IFLayout extends IFWidget {
    protected ArrayList<IFWidget> widgetList = new ArrayList<IFWidget>();

    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Returns null, so a layout without its own container renders nothing; the fit layouts
        // override this.
        return null;
    }

    @Override
    public void setText(String text) {

    }

    @Override
    public String getText() {
        return null;
    }

    public void addWidget(IFWidget widget) {
        widgetList.add(widget);
    }

    public void removeWidget(IFWidget widget) {
        // Removes the first entry equal to the widget; a widget not in the list leaves it
        // unchanged.
        widgetList.remove(widget);
    }

    public void removeAll() {
        widgetList.clear();
    }

    public int getWidgetCount() {
        return widgetList.size();
    }

    public IFWidget getWidget(int position) {
        // A position outside 0..size-1 makes the list throw IndexOutOfBoundsException.
        return widgetList.get(position);
    }

    public IFWidget getWidget(String widgetName) {
        // Linear scan comparing names while ignoring case; returns the first match, or null when
        // nothing matches.
        for (int i = 0; i < getWidgetCount(); i++) {
            IFWidget widget = getWidget(i);
            if (IFComparatorUtils.equalsNoCap(widget.getWidgetName(), widgetName)) {
                return widget;
            }
        }
        return null;
    }

    public List<IFWidget> getWidgets() {
        // Returns the live list, so changes made by callers alter this layout's children.
        return widgetList;
    }

    public void onFragReturn(String type) {

    }

    public void getResult(int requestCode, String resultDesc, String result) {

    }

    public void setHandler(IFWidgetLinkHandler h) {

    }

    public void jump2Widget(IFWidget widget){

    }
}
