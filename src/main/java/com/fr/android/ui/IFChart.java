/*
 * Chart widget of a form: its renderer is a chart painter (the pad one on a pad) that fetches the
 * widget's chart source and draws it. Size, chosen state, linkage and dynamic hyperlinks are
 * passed on to the painter; parameters from the widgets it depends on reload its charts.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import com.fr.android.chart.IFChartPainter;
import com.fr.android.chart.IFChartPainter4Pad;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChart extends IFWidget {
    private IFChartPainter painter;

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        if (options != null) {
            // The name is read from options after the super constructor has run; with null options
            // the field keeps what the super constructor left.
            widgetName = options.optString("widgetName");
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject options) {
        // The painter is created once, using the pad painter when IFContextManager reports a pad,
        // and every later call returns that same view.
        if (painter == null) {
            painter = IFContextManager.isPad()
                    ? new IFChartPainter4Pad(context, rhinoContext, parentScope, options, sessionID, this, entryInfoID)
                    : new IFChartPainter(context, rhinoContext, parentScope, options, sessionID, this, entryInfoID);
        }
        return painter;
    }

    @Override
    protected boolean canHasTitle() {
        return true;
    }

    /**
     * Charts hold no text value: setText ignores its input and getText always returns empty text.
     */
    @Override
    public void setText(String text) {
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public boolean isSupportChosenState() {
        return true;
    }

    @Override
    public void setDimension(int width, int height, boolean onChosenState) {
        super.setDimension(width, height, onChosenState);
        // This and the following delegates use painter directly, so createRenderer must have run
        // first; before that, painter is null.
        painter.setDimension(width, height, onChosenState);
    }

    @Override
    public void makeChosenState() {
        painter.makeChosenState();
    }

    @Override
    public void cancelChosenState() {
        painter.cancelChosenState();
    }

    @Override
    public void relate() {
        painter.relate();
    }

    @Override
    public void setWidgets(ArrayList<IFWidget> widgets) {
        painter.setWidgets(widgets);
    }

    @Override
    public void setDepParaMap(Map<String, String> depStr) {
        super.setDepParaMap(depStr);
        // The super call stores the map first. The painter then gets it back as one JSON object
        // string such as {"area":"east"}, and that string reloads its charts.
        painter.refreshPara(new JSONObject(getDepParaMap()).toString());
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // The session id is passed along with the parameter text.
        painter.doHyperLinkDynamic(paras, sessionID);
    }
}
