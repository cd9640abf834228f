/*
 * Looks up a named widget, such as a chart, in the current form, and returns null when no form is
 * current.
 */
package com.fr.android.script;

import com.fr.android.form.IFForm;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

/**
 * 为Android写的工具类，主要用于统一获取Android的一些web方法
 */
public class IFJSWebUtils {

    /**
     * 获取图表控件的方法
     *
     * @param widgetName 控件名称
     * @return 控件
     */
    public static IFWidget getChart(String widgetName) {
        IFForm form = IFContextManager.getCurrentForm();
        return form != null ? form.getWidgetByName(widgetName) : null;
    }
}
