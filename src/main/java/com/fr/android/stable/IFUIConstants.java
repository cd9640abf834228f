/*
 * Shared UI constants for the Android client: menu labels, file-type tokens, delimiters, layout
 * sizes for phone and pad screens, toast and animation timings, view and request identifiers, and
 * colors. No member has behavior; every field is public static final and is read directly by other
 * classes. The int and String fields are compile-time constants, which Java inlines into callers,
 * so callers must be recompiled after a change. The color fields are not compile-time constants:
 * Color.parseColor computes them when the class is first loaded.
 */
package com.fr.android.stable;

import android.graphics.Color;

public class IFUIConstants {
	
	/**
	 * Three separators exist: ',' here, ';' for trees and the three-character '<|>' for chart
	 * parameters. A value that contains its own separator cannot be split back without ambiguity.
	 */
	public static final String DELIMITER = ",";
	
	
	/**
	 * Chinese menu labels meaning About, Device management, Logout and Cancel; these are
	 * user-visible text, not keys.
	 */
	public static final String ABOUT = "关于";
	public static final String DEVICE = "设备管理";
	public static final String LOGOUT = "注销";
	public static final String CANCEL = "取消";
	
	/**
	 * Bare extensions without the leading dot, while IFWebHelper matches the dotted forms ".cpt"
	 * and ".frm" itself, so a change here does not reach it.
	 */
	public static final String TYPE_FRM = "frm";
	public static final String TYPE_CPT = "cpt";
	public static final String CHART_PARA_DELIMITER = "<|>";
	/**
	 * The ideographic enumeration comma, not the ASCII ',' in DELIMITER.
	 */
	public static final String COMMA = "、";
	public static final String TREE_DELIMITER = ";";
	/**
	 * Pairs with SUPERSCRIPT = 1; the two type codes are told apart by value only.
	 */
	public static final int SUBSCRIPT = 2;
	/** 上标类型   */
	public static final int SUPERSCRIPT = 1;
    public static final float MIN_SCROLL_LENGTH = 70f;	
	public static final int TREE_LABEL_TEXT_PADDING = 75;
	
	/** 过程滚动条宽度   */
	public static final int BUBBLE_WIDTH = 25; 
	
	/** 过程滚动条高度   */
	public static final int BUBBLE_HEIGHT = 38; 
	
	/** 过程滚动条文字边距   */
	public static final int BUBBLE_TEXT_PADDING = 8;
	
	/** 菜单   */
	public static final int DURATION_ANIMATION_MAIN = 250;
	public static final float DEGREE_180 = 180f;
	public static final float DEGREE_90 = 90f;
	public static final int MAIN_MENU_HEIGHT = 300;
	public static final int TEXT_SIZE_MAIN_MENU = 17;
	public static final int MAGIN_MAIN_MENU_NORMAL = 14;
	
	public static final int OFFEST_DELETE_20 = 20; 
	public static final int LIST_ITEM_HEIGHT = 44; 
	public static final int SERVER_ITEM_MARGIN_RIGHT_PAD = 13;
	public static final int NUMS_SERVER_PERPAGE = 4;
	public static final int MAGIN_MAIN_MENU_CANCEL = 28;
	
	public static final int PAD_PADDING = 10;
	public static final int ICON_AREA_WIDTH = 52;
	public static final int PAD_PARA_WIDTH = 640; 
	public static final int PARA_ITEM_WIDTH = 53; 
	public static final int PARA_LABEL_HEIGHT = 55; 
	public static final int PAD_DIALOG_HEIGHT = 620;
	public static final int PAD_DIALOG_WIDTH = 540;
	public static final int MESSAGER_WIDTH = 290;
	public static final int MESSAGER_HEIGHT = 102;
	
	public static final float REFRESH_AREA_HEIGHT = 25;  
	public static final int BACK_BUTTON_PADDING = 9;
	public static final int BACK_TEXT_WIDTH = 43;
	
	public static final int PARA_TEXT_PADDING = 5; 
	public static final int PARA_TEXT_PADDING_EXTRA = 15; 
	public static final int PARA_ICON_WIDTH = 30; 
	public static final int PADICON_WIDTH = 50;
	public static final int MARGIN_WIDTH = 15;  
	public static final int PARA_ITEM_NUM = 16; 
	public static final int PADDING_REPORT = 5;
	public static final int PAGE_ICON_WIDTH = 35; 
	public static final int PAGE_ICON_HEIGHT = 30;
	public static final int PAGE_NUM_WIDTH = 20; 
	public static final int PAGE_PADDING = 3; 
	public static final int TIME_PICKER_ELE_WIDTH = 60;
	
	public static final int TOOL_BAR_HEIGHT_PHONE = 50; 
	public static final int LIST_HEIGHT = 100;
	public static final int IMAGE_TILE_PADDING = 3;
	public static final int IMAGE_TILE_HEIGHT = 120;
	public static final int DATA_LIMIT = 500; 
	public static final int TREE_DATA_LIMIT = 100;
	
	public static final int PICKER_HEIGHT = 214; 
	public static final int REFRESH_HEIGHT = 45; 
	
	/**
	 * View identifiers 998 and 999, together with 800, 801 and 810 below, must stay distinct, or
	 * lookups by id could return the wrong view.
	 */
	public static final int FORM_ID = 998; 
	public static final int REPORT_ID = 999; 
	
	public static final int VERSION_SIZE = 15; 
	public static final int VALUE_SIZE = 11;
	
	/** 弹出窗口panel跟parent的padding值  */
	public static final int MARGIN_POPWINDOW_PARENT = 27;
	
	/** toast显示相关    */
	public static final int TOAST_TEXT_SIZE = 16; 
	public static final int TOAST_HEIGHT = 25; 
	/**
	 * Toast durations are ordered short 300 < normal 1000 < long 2500; keep that order when tuning
	 * them.
	 */
	public static final int TOAST_LENGTH_SHORT = 300; 
	public static final int TOAST_LENGTH_LONG = 2500; 
	public static final int TOAST_LENGTH_NORMAL = 1000; 
	public static final int TOAST_X = 45;  
	
	public static final int SCAN_AREA_WIDTH = 390; 
	public static final int MAGIN_TOP_SCAN_AREA = 129;
	public static final int FIT_HEIGHT = 700; 
	public static final int LIST_PADDING = 5; 
	
	/** 按钮大小   */
	public static final int BUTTON_SIZE = 17; 
	
	/** 主页面相关尺寸  */
	public static final int MAIN_PAGE_BAR_ID = 801;
	/**
	 * With the bar id 801 above, these are 800 for phone content and 810 for pad content.
	 */
	public static final int MAIN_PAGE_CONTENT_ID = 800;
	public static final int MAIN_PAGE_CONTENT_ID_PAD = 810;
	public static final int MAIN_PAGE_GRID_H_FILLING_PHONE = 328;
	public static final int MAIN_PAGE_GRID_H_FILLING_PHONE_480 = 296;
	public static final int MAIN_PAGE_GRID_V_SPACING_PHONE = 13;
	public static final int MAIN_PAGE_GRID_H_SPACING_PAD = 28;
	public static final int MAIN_PAGE_GRID_V_SPACING_PAD = 40;
    public static final int MAIN_PAGE_GRID_MARGIN_TOP_PAD = 35;
    public static final int MAIN_PAGE_GRID_MARGIN_LEFT_PAD = 40;
    public static final int MAIN_PAGE_2_GRID_MARGIN_TOP_PAD = 6;
    public static final int MAIN_PAGE_2_GRID_MARGIN_TOP_PHONE = 6;
    public static final int MAIN_PAGE_2_GRID_MARGIN_LEFT_PHONE = 15;
    public static final int MAIN_PAGE_2_GRID_V_SPACING_PAD = 5;
    public static final int MAIN_PAGE_2_TEXT_V_MAGIN_PAD = 16;
    public static final int MAIN_PAGE_2_TEXT_V_MAGIN_PHONE = 16;
	public static final int MAIN_PAGE_TITLE_WIDTH = 150;
	public static final int MAIN_PAGE_ITEM_IMAGE_WIDTH = 132;
	public static final int MAIN_PAGE_ITEM_IMAGE_HEIGHT = 85;
	public static final int MAIN_PAGE_ITEM_IMAGE_HEIGHT_PAD = 120;
	public static final int MAIN_PAGE_ITEM_IMAGE_PADDING = 6;
	public static final int MAIN_PAGE_ITEM_TITLE_HEIGHT = 15;
	public static final int MAIN_PAGE_ITEM_TITLE_HEIGHT_PAD = 29;
	public static final int MAIN_PAGE_BUTTON_WIDTH = 120;
	public static final int MAIN_PAGE_BUTTON_HEIGHT = 34;
	/**按钮大小 */
	public static final int BUTTON_WIDTH = 120; 
	public static final int BUTTON_HEIGHT = 28;
	public static final int ADD_SERVER_BUTTON_HEIGHT_PHONE = 30;
	public static final int ADD_SERVER_BUTTON_WIDTH_PHONE = 50;  
	public static final int PADDING_ADD_SERVER_ECIT_TEXT = 13;
	public static final int MAGIN_TOP_ADD_SERVER_ECIT_TEXT = 14;
	public static final int ADD_SERVER_EDIT_TEXT_WIDTH = 347;
	public static final int MAGIN_4_PHONE_RIGHT_BUTTON = 10;
	public static final int PADDING_RIGHT_OPER_BUTTON = 16;
	/**
	 * Together with 21 (SHOW_PAGE_REQUEST_CODE) and 177 (GLOBAL_RESERVED_RESERVED_REQ), these
	 * codes must stay distinct to be told apart when compared.
	 */
	public static final int RESERVED_REQUEST_CODE = 20;
	
	public static final int GLOBAL_PADDING_PAD = 50;
	public static final int GLOBAL_RESERVED_RESERVED_REQ = 177;
	public static final int FORM_WIDGET_PADDING_VERTICAL = 4;
	public static final int FORM_WIDGET_PADDING_HORIZONTAL = 8;
	public static final int FORM_LABEL_HEIGHT = 43;
	public static final int FORM_TOOLBAR_HEIGHT = 30;
	public static final int FORM_RESERVED_HEIGHT = 80;
	public static final int EDITOR_HEIGHT = 177;
	public static final int AREA_MAX_HEIGHT = 300;
	public static final int LINE_SHADOW_HEIGHT = 4;
	
	/** 水平、垂直padding   */
	public static final int PADDING_HORIZONTAL = 15; 
	public static final int PADDING_VERTICAL = 7; 
	
	public static final int MAGIN_TOP_4_PHONE = 109;
	public static final int MAGIN_LEFT_4_PHONE = 15;
	public static final int MAGIN_TOP_MAIN_PAGE_4_PHONE = 30;
	public static final int MAGIN_TOP_SECOND_PAGE_4_PHONE = 20;
	public static final int MAGIN_TOP_SUBMIT_4_PHONE = 10;
	
	/**
	 * The phone set (6, 6, 109, 70) and the _PAD set below (8, 8, 162, 100) use the same suffix
	 * order, so edit the matching suffix in both.
	 */
	public static final int MINSETL = 6;
	public static final int MINSETT = 6;
	public static final int MINSETR = 109;
	public static final int MINSETB = 70;
	public static final int PADDING_MAIN_PAGE_TITLE_ITEM_MENU_PAD = 8;
	public static final int PADDING_MAIN_PAGE_TITLE_ITEM_PAD = 6;
	public static final int PADDING_MAIN_PAGE_TITLE_ITEM_PHONE = 3;
	
	public static final int MINSETL_PAD = 8;
	public static final int MINSETT_PAD = 8;
	public static final int MINSETR_PAD = 162;
	public static final int MINSETB_PAD = 100;
	
	public static final int PADDING_REPORT_ICON = 12;
	public static final int PADDING_REPORT_ICON_TOOL_BAR = 12;
	public static final int PADDING_BACK_PAD = 19;

	/**
	 * The eight-digit form puts alpha first, so "#ff6a7883" is the opaque color also written as
	 * "#6a7883" in TEXT_COLOR_LIGHT; the six-digit form is always opaque.
	 */
	public static final int VERSION_COLOR = Color.parseColor("#ff6a7883");
	
	/**
	 * Corner codes are 0, 1, 2 and 4, with no 3, so compare them by equality rather than as a
	 * contiguous range.
	 */
	public static final int LEFT_TOP = 0; 
	public static final int RIGHT_TOP = 1; 
	public static final int LEFT_BOTTOM = 2; 
	public static final int RIGHT_BOTTOM = 4; 
	
	public static final int LABEL_HEIGHT = 40; 
	public static final int LABEL_HEIGHT_PAD = 50; 
	public static final int LABEL_HEIGHT_PHONE = 50; 
	public static final int PADDING_LABEL_MAIN_PAGE_BOTTOM_BUTTON_LEFT = 16; 
	public static final int PADDING_LABEL_MAIN_PAGE_BOTTOM_BUTTON_RIGHT = 14; 
	public static final int PADDING_LABEL_TOP_BUTTON = 9; 
	
	public static final int LABEL_HEIGHT_BUTTON = 40;  
	public static final int LABEL_WIDTH_BUTTON = 50;  
	public static final int PADDING_BOTTOM_OPER_BUTTON = 16;  
	
	public static final int STROKE_WIDTH = 2; 
	public static final int TEXT_SIZE = 17; 
	public static final int TEXT_VERTICAL_PADDING = 10;
	public static final int TEXT_SIZE_PAD = 18;  
	public static final int TEXT_SIZE_PAD_ANNOCATION = 14;  
	public static final int TITLE_SIZE = 18;
	public static final int TITLE_UI_TEXT_WIDTH = 500;
	/**
	 * The value 1 equals Activity.RESULT_FIRST_USER, so it never collides with RESULT_OK (-1) or
	 * RESULT_CANCELED (0).
	 */
	public static final int SHOW_PAGE_RESULT_CODE = 1;
	public static final int SHOW_PAGE_REQUEST_CODE = 21;

	/** 封装选中图标边长 */
	public static final int SELECTER_SIZE = 26;
	
	/**
	 * Both are black and differ only in the alpha byte, 0x33 and 0x99, so the selected overlay is
	 * darker than the shadow.
	 */
	public static final int MAIN_PAGE_SHADOW = Color.parseColor("#33000000"); 
	public static final int MAIN_PAGE_SELCTED = Color.parseColor("#99000000"); 
	
	public static final int PADDING_LEFT_MAIN_PAGE = 16;
	public static final int PADDING_TOP_MAIN_MENU = 32;
	public static final int PADDING_TOP_LISTVIEW_IN_MAIN_PAGE = 16;
	public static final int DIVER_HEIGHT_MAIN_PAGE = 24; 
	
	public static final int TOTAL_HOURS = 12;
	public static final int CENTER_LINE_BACKGROUND = Color.parseColor("#243a454e");
	
	public static final int LINE_HEIGHT = 1; 
	
	/**
	 * Alpha, red, green and blue are all zero, giving the int 0, the same as Color.TRANSPARENT.
	 */
	public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");
	
	/**
	 * Framework constants, taken as they are rather than parsed.
	 */
	public static final int BACKGROUND_COLOR_LTGREY = Color.LTGRAY; 
	public static final int BACKGROUND_COLOR_GREY = Color.GRAY; 
	public static final int TEXT_COLOR_DARK = Color.parseColor("#3a454e"); 
	public static final int TEXT_COLOR_LIGHT = Color.parseColor("#6a7883");
	public static final int TEXT_COLOR_RED = Color.parseColor("#ff3b30"); 
	public static final int TEXT_COLOR_BLUE = Color.parseColor("#007aff");  
	/**
	 * White with alpha 0xb3, so content behind the toolbar stays partly visible.
	 */
	public static final int TOOL_BAR_BACKGROUND = Color.parseColor("#b3FFFFFF");  
	
	public static final int BUTTON_COLOR_LTBLUE = Color.parseColor("#c0dff1"); 
	public static final int BACKGROUND_COLOR_LTBLUE = Color.parseColor("#f0fcff"); 
	public static final int BACKGROUND_COLOR_LTBLUE_1 = Color.parseColor("#f0f3fb");
	
    public static final int TOAST_COLOR = Color.parseColor("#ffffffff");
	
	/** Cover View 颜色  */
	public static final int COVER_VIEW_COLOR = Color.parseColor("#77000000");
    
}
