/*
 * Builds the tablet form layout. The constructor creates the widget and option lists and a linkage
 * helper over the widget list, then calls doLayout. doLayout reads the "items" array, scales each
 * item's design rectangle to the screen, creates one widget per item through the factory and adds
 * it to the CoreFitLayout4Pad that createRenderer returns. That container must exist before
 * doLayout runs, because every child goes into it. Later linkage events reach doLinkage and
 * doLinkage4Chart, which ask the helper for the linked widgets and pass them to the handler set by
 * setHandler.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayout4Pad;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Pad版适应布局
 */
public class IFFitLayout4Pad extends IFFitLayout {
    /**
     * Pixels between neighbouring widgets: half is added to each origin and the whole is taken off
     * each size. At scale 1, an item at x=0, width=100 spans 2..97 and the next item at x=100
     * starts at 102, leaving a 5 px gap.
     */
    private static final int PAD_WIDGET_GAP = 5;
    private CoreFitLayout4Pad layout;

    public IFFitLayout4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                           JSONObject options, String sessionID, int entryinfoid) throws JSONException{
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.sessionID = sessionID;
        widgetList = new ArrayList<IFWidget>();
        optionList = new ArrayList<JSONObject>();
        linkageHelper = new IFLinkageHelper(widgetList);
        IFLinkageHelper.setFormLayout(this);
        doLayout(context, options);
    }

    private void doLayout(Context context, JSONObject options) throws JSONException {
        linkageHelper.clearList();
        JSONArray items = options.optJSONArray("items");
        int designWidth = options.optInt("fitLayoutWidth");
        int designHeight = options.optInt("fitLayoutHeight");
        int screenHeight;
        int screenWidth;
        float fitLayoutWidthScale = 1f;
        float fitLayoutHeightScale = 1f;
        // Starts as a 40 dp vertical allowance; it is subtracted from the usable height for the
        // height scale and also passed to each child's LayoutParams, halved when a single
        // full-screen widget is the only item.
        int oneColumnWidgetFullScreenDeltaHeight=IFHelper.dip2px(context, 40);
        if (getContext() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
            // The width scale maps design pixels to screen pixels, e.g. a 1024-wide design on a
            // 2048-px screen gives 2.0; without a context both scales stay 1.
            fitLayoutWidthScale = (float) screenWidth / designWidth;
            fitLayoutHeightScale = (screenHeight - oneColumnWidgetFullScreenDeltaHeight - IFHelper.calculateSize(65)) / designHeight;
        }
        double GAP = PAD_WIDGET_GAP;
        for (int i = 0; i < items.length(); i++) {
            JSONObject originalOptions = optionsConverter(items.optJSONObject(i));
            if (originalOptions == null) {
                continue;
            }
            // Worked example at scale 2: design x=100 and width=300 give x=(int)(200+2.5)=202 and
            // width=(int)(600-5)=595, so each cell is inset by the gap.
            int x = (int) ((originalOptions.optInt("x")) * fitLayoutWidthScale + GAP / 2);
            int y = (int) ((originalOptions.optInt("y")) * fitLayoutHeightScale + GAP / 2);
            int width = (int) ((originalOptions.optInt("width")) * fitLayoutWidthScale - (int) GAP);
            int height = (int) (originalOptions.optInt("height") * fitLayoutHeightScale - (int) GAP);
            originalOptions.put("widget_title", optionsConverterTitle(items.optJSONObject(i)));
            // The widget is created at origin 0,0 with the scaled size; its real position travels
            // only in the LayoutParams built below.
            originalOptions.put("x", 0);
            originalOptions.put("y", 0);
            originalOptions.put("width", width);
            originalOptions.put("height", height);
            String type = originalOptions.optString("type");
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, originalOptions, getSessionID(), entryInfoID);
            // Items marked invisible still create a widget, but it is never initialised or added
            // to the container.
            if (widget!=null&&!originalOptions.optBoolean("invisible",false)) {
                initWidget(widget, originalOptions);
                //如果是单个控件并且可以全屏
                if (items.length() == 1 && IFWidgetFactory.canFullScreen(type)) {
                  widget.setBackgroundColor(Color.WHITE);
                  // Halving here affects only this child's LayoutParams, since this branch runs
                  // only when the loop has exactly one item.
                  oneColumnWidgetFullScreenDeltaHeight=oneColumnWidgetFullScreenDeltaHeight/2;
                }else if (widget.isPlain() || (widget.hasEditor())) {
                    widget.setBackgroundColor(Color.WHITE);
                }else {
                    // All other widgets get the rounded-corner drawable plus a small top-left
                    // padding.
                    widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
                    widget.setPadding(2,2,0,0);
                }
                widget.setLayoutParams(new CoreFitLayout4Pad.LayoutParams(type, x, y, width, height, oneColumnWidgetFullScreenDeltaHeight));
                layout.addView(widget);
            }
        }
        reloadAllWidgetWithDefaultPara();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Created once and then reused; doLayout adds every child to this same instance.
        if (layout == null) {
            layout = new CoreFitLayout4Pad(context);
        }
        return layout;
    }

    //假设fitLayout布局中的都为单个控件，取第一个
    private JSONObject optionsConverter(JSONObject optionsObj) {
        // Copies the container's design rectangle onto its first child, so the child is placed
        // where the container was. With no nested "items" the object is used as it is, and an
        // empty nested list yields null.
        JSONArray entries = optionsObj.optJSONArray("items");
        if (entries != null) {
            JSONObject one = entries.optJSONObject(0);
            try {
                if (one != null) {
                    one.put("x", optionsObj.optInt("x"));
                    one.put("y", optionsObj.optInt("y"));
                    one.put("width", optionsObj.optInt("width"));
                    one.put("height", optionsObj.optInt("height"));
                }
            } catch (JSONException e) {
                // A failed put is only logged, and the child is still returned.
                IFLogger.error(e.getMessage());
            }
            optionsObj = one;
        }
        return optionsObj;
    }
    @Override
    protected void doLinkage(int position, String widgetType, String widgetValue) {
        // Only when the helper finds widgets that depend on this position is a one-entry map sent,
        // pairing the changed widget's name with its new value, so those widgets refresh.
        if (linkageHelper.generateLinkage(position)) {
            List<IFWidget> list = linkageHelper.getLinkedWidget();
            String widgetName = linkageHelper.getWidgetName(position);
            Map<String, String> map = new HashMap<String, String>();
            map.put(widgetName, widgetValue);
            linkHandler.doRefreshLinkedWidget(map, list);
        }
    }

    @Override
    public void doLinkage4Chart(int linkage_type) {
        // Chart linkage passes the linked widgets to the handler to change, without any value map.
        if (linkageHelper.generateLinkage4Chart(linkage_type)) {
            linkHandler.doChangeLinkedWidget(linkageHelper.getLinkedWidget());
        }
    }

    @Override
    public void setHandler(IFWidgetLinkHandler h) {
        linkHandler = h;
    }

}
