/*
 * Landscape variant of the phone layout that shows only widgets able to go full screen, one page
 * each, in a CoreFitLayoutHorizontal. Its doLayout replaces the parent's and is run from the
 * parent constructor. Instead of initWidget, it registers each widget with the linkage helper and
 * the widget list itself, and sizes every page to the screen minus a top allowance. jump2Widget
 * turns a widget into a page index, and setAbsHeight forwards a height to the container once it
 * exists.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutHorizontal;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * PhoneFormDesigner版适应布局用横屏
 */
public class IFFitLayout4PhoneHorizontal extends IFFitLayout4Phone{
    /**
     * This is a separate field from the parent's private one and has no initialiser, so a value
     * createRenderer sets during superclass construction is kept; doLayout needs it set when it
     * runs.
     */
    private CoreFitLayoutHorizontal layout;
    private final static int YSHIFT = 35;//上面减的

    public IFFitLayout4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                       JSONObject options, String sessionID, int entryinfoid) throws JSONException{
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    protected void doLayout(Context context, JSONObject options) throws JSONException {
        setBackgroundColor(Color.WHITE);
        //获得items
        JSONArray items = options.optJSONArray("items");
        int screenHeight = 0;
        int screenWidth = 0;
        if (getContext() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Page height is the display height minus YSHIFT dp; without a context both sizes stay
            // 0.
            screenHeight = dm.heightPixels - IFHelper.dip2px(context,YSHIFT);
            screenWidth = dm.widthPixels;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject originalOptions = optionsConverter(items.optJSONObject(i));
            if (originalOptions == null) {
                continue;
            }
            String type = originalOptions.optString("type");

            if (skipWidget(originalOptions,type)) {
                continue;
            }
            //只放可以全屏的控件
            if(!IFWidgetFactory.canFullScreen(type)){
                continue;
            }
            originalOptions.put("widget_title", optionsConverterTitle(items.optJSONObject(i)));

            originalOptions.put("height", screenHeight);
            originalOptions.put("width", screenWidth);
            originalOptions.put("x", 0);
            originalOptions.put("y", 0);

            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, originalOptions, this.getSessionID(), entryInfoID);
            if (widget!=null) {
                // Registers the name and dependencies with the linkage helper and appends to
                // widgetList in the same order as the pages are added, so a widgetList index is
                // the page index used by jump2Widget.
                linkageHelper.addWidgetName(originalOptions.optString("widgetName"));
                linkageHelper.addDependence(originalOptions);
                widgetList.add(widget);
                // Only enabled widgets that have an editor get the tap listener from
                // addOnClickEvent.
                if (!originalOptions.optBoolean("disabled") && widget.hasEditor()) {
                    addOnClickEvent(widget, originalOptions);
                }
                CoreFitLayoutHorizontal.LayoutParams params = new CoreFitLayoutHorizontal.LayoutParams(type, screenWidth, screenHeight);
                widget.setLayoutParams(params);
                layout.addView(widget);
            }
        }
        reloadAllWidgetWithDefaultPara();
    }
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayoutHorizontal(context);
        }
        return layout;
    }


    @Override
    public void jump2Widget(IFWidget widget){
        if(widgetList!=null && !widgetList.isEmpty()){
            int id = widgetList.indexOf(widget);
            if(id < 0 && widget != null){
                String widgetName = widget.getWidgetName();
                IFWidget tempWidget;
                for(int i = 0; i < widgetList.size(); i++){
                    tempWidget = widgetList.get(i);
                    if(IFComparatorUtils.equalsNoCap(widgetName, tempWidget.getWidgetName())){
                        id = i;
                        break;
                    }
                }
            }
            // Same lookup as the parent's, but it moves to the page instead; an unmatched widget
            // yields -1.
            layout.changePage(id);
        }
    }

    public void setAbsHeight(int height) {
        // Does nothing until createRenderer has built the container.
        if(layout != null){
            layout.setAbsHeight(height);
        }
    }
}
