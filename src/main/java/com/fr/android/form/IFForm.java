/*
 * Abstract form view holding the widget layout built from form JSON, plus the JavaScript context,
 * scope, session ID and entry ID needed to build it. oldFromCompat creates the layout through
 * IFWidgetFactory and adds it to main, which a subclass must create first. Widget lookups,
 * fragment results and widget lists are then delegated to that layout. The form also applies
 * linked-widget updates and, through its pull-to-refresh header, asks the hosting activity to
 * reload.
 */
package com.fr.android.form;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFMonitor;
import com.fr.android.utils.IFWidgetFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class IFForm extends FrameLayout implements IFWidgetLinkHandler {
    /**
     * Codes accepted by showErrorMessage.
     */
    protected static final int ERROR_DATA_EMPTY = 1;             // 数据都是空
    protected static final int ERROR_OLD_VERSION = 2;            // 数据是7.1以前的设计器做的

    protected LinearLayout main;             // 主要的表单区域
    protected IFPull2RefreshLayout pull2RefreshLayout;
    protected IFLayout newLayout;            // 新控件(布局)

    protected LinearLayout drawArea;         //绘制浮动按钮和关闭按钮区域
    protected TextView bubble;               // 显示数字气泡
    protected IFFormHandler formHandler;     // 包含数字气泡信息

    protected List<IFWidget> widgets;  // 存储所有控件。

    protected Context jsCx;
    protected Scriptable scope;
    protected String sessionID;
    protected int entryinfoid;
    protected boolean isFavourite;


    public IFForm(android.content.Context context, Context jsCx,
                    Scriptable scope, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context);
        this.jsCx = jsCx;
        this.scope = scope;
        this.sessionID = sessionID;
        this.entryinfoid = entryinfoid;
        this.isFavourite = isFavourite;
        // Every form created registers a "Form" monitor node.
        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Form","Form"));
    }

    //fragment点击后的回调
    public void getResult(int requestCode, String value, String realValue){
        // Requires newLayout, which only oldFromCompat sets and only when the factory returns a
        // layout; onFragReturn, getWidgets and getWidgetByName depend on it too.
        newLayout.getResult(requestCode, value, realValue);
    }

    /**
     * 生成下拉刷新头
     */
    protected void initRefreshLayout() {
        pull2RefreshLayout = new IFPull2RefreshLayout(getContext());
        pull2RefreshLayout.setHasBg(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        pull2RefreshLayout.setLayoutParams(params);
        // Pulling calls startLoad on the hosting activity, which must be an
        // IFBaseFormViewActivity; when loading ends, the activity's changeLayoutState calls
        // notifyRefreshEnd back.
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                ((IFBaseFormViewActivity)getContext()).startLoad();
            }
        });
    }


    public void notifyRefreshEnd(boolean loadSuccess) {
        if (pull2RefreshLayout != null) {
            // Does nothing if initRefreshLayout was never called.
            pull2RefreshLayout.exitRefresh(loadSuccess);
        }
    }

    public void setHandler(IFFormHandler handler) {
        this.formHandler = handler;
    }


    public IFToolBar getToolbar() {
        // No toolbar by default.
        return null;
    }

    public void onFragReturn(String tag) {
        newLayout.onFragReturn(tag);
    }

    protected abstract boolean isOrientationPortrait();

    public void setTitle(String title){
    }

    public abstract void showClose();

    public List<IFWidget> getWidgets() {
        return newLayout.getWidgets();
    }

    @Override
    public void doRefreshLinkedWidget(Map<String, String> paraPair, List<IFWidget> widgets) {
        if (widgets != null) {
            // Each linked widget is reset before it receives the new parameter pairs; a null list
            // or null entries are skipped.
            for (IFWidget widget : widgets) {
                if (widget != null) {
                    widget.reset();
                    widget.setDepParaMap(paraPair);
                }
            }
        }
    }

    protected void oldFromCompat(JSONObject items) {
        newLayout = IFWidgetFactory.createLayout(getContext(), jsCx, scope,
                items, sessionID, entryinfoid);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        if (newLayout != null) {
            newLayout.setLayoutParams(params);
            main.addView(newLayout);
        }
    }

    @Override
    public void doChangeLinkedWidget(List<IFWidget> linkedWidgets) {
        if (linkedWidgets != null) {
            // Unlike doRefreshLinkedWidget, entries are not checked for null here.
            for (int i = 0; i < linkedWidgets.size(); i++) {
                IFWidget widget = linkedWidgets.get(i);
                widget.relate();
            }
        }
    }

    protected void showErrorMessage(int errorCode) {
        // Empty data gets a short toast and old forms an info message; unknown codes show nothing.
        switch (errorCode) {
            case ERROR_DATA_EMPTY:
                IFUIMessager.toast(getContext(), "没有任何数据", 1000);
                break;
            case ERROR_OLD_VERSION:
                IFUIMessager.info(getContext(), "不支持7.1 及之前版本设计的表单");
                break;
            default:
                break;
        }
    }

    public IFWidget getWidgetByName(String name) {
        return newLayout.getWidget(name);
    }

    public String getValueByName(String name) {
        IFWidget widget = getWidgetByName(name);
        // A missing widget reads as an empty string rather than null.
        return widget == null ? "" : widget.getValue();
    }
}
