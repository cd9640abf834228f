/*
 * String constants naming script events. Click and statechange are for parameters, afterinit and
 * the edit events for widgets, and afterload and the write events for reports. A default label
 * text is also kept here.
 */
package com.fr.android.script;

public class IFJSEventContants {
	
	// 参数事件
	public static final String EVENT_NAME_CLICK = "click";
	public static final String EVENT_NAME_STATECHANGE = "statechange";

	// 组件支持的事件
	public static final String EVENT_NAME_AFTER_INIT = "afterinit";
	public static final String EVENT_NAME_BEFORE_EDIT = "beforeedit";
	public static final String EVENT_NAME_AFTER_EDIT = "afteredit";
	public static final String EVENT_NAME_STOP_EDIT = "stopedit";

	// 默认提示信息
	public static final String DEFAULT_LABEL_TEXT = "请选择参数条件";

	// 报表事件
	public static final String REPROT_NAME_AFTER_LOAD = "afterload";
	public static final String REPORT_NAME_BEFORE_WRITE = "beforewrite";
	public static final String REPORT_NAME_AFTER_WRITE = "afterwrite";
	public static final String REPORT_NAME_WRITE_SUCCESS = "writesuccess";
	public static final String REPORT_NAME_WRITE_FAILURE = "writefailure";
}
