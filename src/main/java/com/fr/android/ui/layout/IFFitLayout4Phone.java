/*
 * Builds the phone form layout, where each visible item becomes a full-width widget stacked in a
 * CoreFitLayout and one child can be made the chosen one. The constructor normalises the options
 * with IFJSONHelper.adjustSeq, sets up the widget list and linkage helper, and then calls
 * doLayout, which subclasses may override. doLayout ends by reloading default parameters and
 * fixing the end state for a lone child or for landscape orientation. Linkage calls refresh
 * dependent widgets and show notification bubbles through the handler from setHandler, and
 * jump2Widget selects a child by its list index.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFJSONHelper;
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
 * PhoneFormDesigner版适应布局
 */
public class IFFitLayout4Phone extends IFFitLayout {
    private CoreFitLayout layout;
    /**
     * Longest press, in milliseconds, that the touch listener in addOnClickEvent still counts as a
     * tap.
     */
    public static final int DOWN_TIME = 200;

    public IFFitLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                             JSONObject options, String sessionID, int entryinfoid) throws JSONException{
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.sessionID = sessionID;
        IFJSONHelper.adjustSeq(options);
        widgetList = new ArrayList<IFWidget>();
        optionList = new ArrayList<JSONObject>();
        linkageHelper = new IFLinkageHelper(widgetList);
        IFLinkageHelper.setFormLayout(this);
        // doLayout is virtual, so a subclass override runs here, before the subclass's own field
        // initialisers and constructor body.
        doLayout(context, options);
    }

    protected void doLayout(Context context, JSONObject options) throws JSONException {
        setBackgroundColor(Color.WHITE);
        linkageHelper.clearList();
        JSONArray items = options.optJSONArray("items");
        // Holds the type of the last item read, including skipped ones.
        String type = "";
        // Holds the type of the last widget added; setLayoutEndState uses it when there is only
        // one child.
        String addedType = "";
        for (int i = 0; i < items.length(); i++) {
            JSONObject originalOptions = optionsConverter(items.optJSONObject(i));
            if (originalOptions == null) {
                continue;
            }
            type = originalOptions.optString("type");
            if (skipWidget(originalOptions,type)) {
                continue;
            }
            originalOptions.put("widget_title", optionsConverterTitle(items.optJSONObject(i)));
            // Each widget is created at full screen size with origin 0,0; the height it actually
            // gets comes from the LayoutParams below.
            originalOptions.put("height", IFContextManager.getScreenHeight(context));
            originalOptions.put("width", IFContextManager.getScreenWidth(context));
            originalOptions.put("x", 0);
            originalOptions.put("y", 0);

            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, originalOptions, this.getSessionID(), entryInfoID);
            if (widget!=null) {
                widget.setInitAttribute();
                IFLogger.info(originalOptions.toString());
                initWidget(widget, originalOptions);
                // The default row height is 300 dp unless the widget reports a non-zero minimum
                // height.
                int height= IFHelper.dip2px(context,300);
                if (widget.getWidgetMinimumHeight()!=0){
                    height=widget.getWidgetMinimumHeight();
                }
                CoreFitLayout.LayoutParams params = new CoreFitLayout.LayoutParams(type, IFContextManager.getScreenWidth(context),height);
                widget.setLayoutParams(params);
                // With several items, widgets that have no editor and are not plain get the
                // rounded card look and a 5,5 gap. Otherwise they get a white background, and a
                // full-screen type also makes child 0 the chosen one.
                if (items.length()>1&&!widget.hasEditor() && !widget.isPlain()){
                    widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,"corners_bg"));
                    widget.setGap(5,5);
                    if (widget.needsWhiteBackground()) {
                       widget.setBackgroundColor(Color.WHITE);
                    }
                }else {
                    if(IFWidgetFactory.canFullScreen(type)){
                        layout.changeChosenID(0);
                    }
                    widget.setBackgroundColor(Color.WHITE);
                }
                layout.addView(widget);
                addedType = type;
            }
        }
        reloadAllWidgetWithDefaultPara();
        setLayoutEndState(layout, addedType, IFContextManager.getScreenWidth(context), IFContextManager.getScreenHeight(context));
    }

    /**设置layout结束的状态*/
    private void setLayoutEndState(CoreFitLayout layout, String type, int width, int height){
        //只有一个子控件时
        if (layout.getChildCount() == 1) {
            // A lone child gets half the height left after an 80 dp allowance, e.g. a 1920 px
            // screen at density 3 gives (1920-240)/2 = 840 px.
            layout.getChildAt(0).setLayoutParams(new CoreFitLayout.LayoutParams(type, width, (height - IFHelper.dip2px(context, 80)) / 2));
        }
        //横屏时显示第一个控件
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.changeChosenID(0);
        }
    }
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayout(context);
        }
        return layout;
    }

    /**假设fitLayout布局中的都为单个控件，取第一个*/
    protected JSONObject optionsConverter(JSONObject optionsObj) {
        // Unlike the pad version, the child keeps its own geometry, because doLayout overwrites
        // its size and position anyway; an empty nested list gives null.
        JSONArray entries = optionsObj.optJSONArray("items");
        return entries != null ? entries.optJSONObject(0) : optionsObj;
    }

    protected boolean skipWidget(JSONObject originalOptions, String type) {
        // Skips invisible items and labels with an empty value, so neither takes a row.
        return originalOptions.optBoolean("invisible",false) ||
                (IFComparatorUtils.equals(type, "label") && IFStringUtils.isEmpty(originalOptions.optString("value")));
    }

    @Override
    public void doLinkage(int position, String widgetType, String widgetValue) {
        if (linkageHelper.generateLinkage(position)) {
            List<IFWidget> list = linkageHelper.getLinkedWidget();
            String widgetName = linkageHelper.getWidgetName(position);
            Map<String, String> map = new HashMap<String, String>();
            map.put(widgetName, widgetValue);
            linkHandler.doRefreshLinkedWidget(map, list);
            // After the refresh, the handler marks the linked widgets with notification bubbles.
            linkHandler.doMakeNotificationBubble(list);
            // The self-link case needs exactly one linked widget whose name matches the source
            // widget's name, ignoring case.
            if(list.size() == 1 && IFComparatorUtils.equalsNoCap(widgetName, list.get(0).getWidgetName())){
                // 只有自己联动到自己时，点击气泡
                linkHandler.doClickBubble();
            }
        }
    }

    @Override
    public void addOnClickEvent(final IFWidget widget, final JSONObject finalValue) {
        widget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the following move and up events coming to
                // this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//当第一个手指手指放下

                } else if (event.getAction() == MotionEvent.ACTION_UP) {//第一个手指(最后一个)手指松开
                    // getDownTime is when the gesture began, so the difference is the whole press.
                    // Down at 1000 ms and up at 1150 ms gives 150, which is under DOWN_TIME and
                    // counts as a click.
                    long downTime = event.getDownTime();//第一个手指(最后一个)手指按下事件
                    long upTime = event.getEventTime();//最后一个手指 up事件
                    // 按住时间短于DOWN_TIME视为点击
                    if (upTime - downTime < DOWN_TIME) {
                        clickOperation(widget, finalValue) ;
                    }
                }
                // Events other than down also go to the widget's own onTouchEvent, so it keeps its
                // normal handling even after a click.
                return event.getAction() == MotionEvent.ACTION_DOWN || widget.onTouchEvent(event);
            }
        });
    }

    @Override
    public void doLinkage4Chart(int position) {
        if(linkageHelper.generateLinkage4Chart(position)){
            linkHandler.doChangeLinkedWidget(linkageHelper.getLinkedWidget());
            // Chart linkage changes the linked widgets directly, then bubbles them and, for a self
            // link, clicks the bubble the same way doLinkage does.
            linkHandler.doMakeNotificationBubble(linkageHelper.getLinkedWidget());

            String widgetName = linkageHelper.getWidgetName(position);
            List<IFWidget> list = linkageHelper.getLinkedWidget();
            if(list.size() == 1 && IFComparatorUtils.equalsNoCap(widgetName, list.get(0).getWidgetName())){
                // 如果只联动到自己的话，点击自己的气泡
                linkHandler.doClickBubble();
            }
        }
    }

    @Override
    public void setHandler(IFWidgetLinkHandler h) {
        linkHandler = h;
    }

    @Override
    public void jump2Widget(IFWidget widget){
        if(widgetList!=null && !widgetList.isEmpty()){
            // Looks the widget up by identity first, then falls back to a case-insensitive name
            // match; if neither finds it, -1 is passed to changeChosenID.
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
            layout.changeChosenID(id);
        }
    }
}
