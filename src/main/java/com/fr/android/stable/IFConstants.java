/*
 * Holds shared constants: operation names, the main page title, result codes for adding a server
 * and for logging in, and file-type codes. It also holds menu ids, activity codes, KEY_ codes,
 * error codes and an image cache size. The int codes form separate groups whose values overlap;
 * for example, REFRESH_SUCCESS, DO_SUBMIT, TO_MAIN_PAGE and LOGIN_USER_PASS_WRONG are all 1. A
 * code therefore has meaning only when compared within its own group.
 */
package com.fr.android.stable;

public class IFConstants {
    public static final String OP_ID = "id";
    public static final String OP_FS_LOAD = "fs_load";
    public static final String OP_FS_MAIN = "fs_main";
    public static final String OP_FS_MAIN_CMD = "entry_report";
    public static final String OP_FS_MOBILE_MAIN = "fs_mobile_main";
    public static final String OP_FS_MOBILE_CONNECT_MAIN = "fs_mobile_connect_main";

    public static final String MAINPAGE_TITLE = "报表目录";

    public static final int ADD_TEST_SUCESS = 0;  //收藏的上传的测试的成功
    public static final int ADD_CONNECT_FAIL = 1;  //收藏的上传的测试的 连接失败
    public static final int ADD_SERVER_VERSION_LOW = 2;  //收藏的上传的测试的 服务器的版本号低
    public static final int ADD_NAME_REPEAT = 3;  //收藏的上传的测试的 重名
    public static final int ADD_NO_LIC = 4;  //收藏的上传的测试的 没买license
    public static final int ADD_CANCEL = 5;  //收藏的上传的测试的 模态框的取消

    /**
     * File-type codes are not in declaration order and skip 3: DIR is 0, CPR 1, CPT 2 and FRM 4.
     */
    public static final int CPT = 2;     //cpt文件,即报表文件
    public static final int CPR = 1;     //cpr文件
    public static final int DIR = 0;     //folder
    public static final int FRM = 4;     //frm文件,表单

    public static final int NULL = -1;  //用表示后面的null
    public static final int BACK_FLAG = 0;

    public static final int MENU_SERVER = 0;
    public static final int MENU_LOGOUT = 1;
    public static final int MENU_NULL = 2;
    public static final int MENU_ABOUT = 3;
    public static final int MENU_RETURN_APP = 4;
    public static final int MENU_DEVICE = 5;

    public static final int REFRESH_FAILED = 0;
    public static final int REFRESH_SUCCESS = 1;
    public static final int DO_SUBMIT = 1;


    public static final int LOGIN_SUCCESS = 0;  //登陆的成功
    public static final int LOGIN_USER_PASS_WRONG = 1;  //登陆的用户&密码错误
    public static final int LOGIN_NO_LIC = 2;  //登陆的没license
    public static final int LOGIN_DEVUNSUPPORT = 3;  //登陆的设备不支持
    public static final int LOGIN_SERVER_VERSION_LOW = 4;  //登陆的服务器的版本号低
    /**
     * LOGIN_CANCEL is 6 and LOGIN_CONNECT_FAIL is 5, so the numbers do not follow declaration
     * order. Match on the names, not on position.
     */
    public static final int LOGIN_CANCEL = 6;  //登陆的模态框的取消
    public static final int LOGIN_CONNECT_FAIL = 5;  //登陆的 连接失败
    public static final int LOGIN_CUSTOM_MSG = 7;  // 自定义
    
    public static final int KEY_FIRST_INVERSE = 1;
    public static final int KEY_FIRST_CLOCKWISE = 2;
    public static final int KEY_SECOND_INVERSE = 3;  // 第二下
    public static final int KEY_SECOND_CLOCKWISE = 4;  // 第二下
    public static final int KEY_FIRST_INVERSE_PAD = 5;

    /**
     * Error codes use 0, 2, 3, 4 and 6. The value 5 is taken by NOT_SUPPORT_PREVIEW, declared just
     * after this group.
     */
    public static final int IO_ECEPTION = 0;
    public static final int MAC_EXCEPTION = 4;
    public static final int JSON_ECEPTION = 2;
    public static final int ACCOUNT_ECEPTION = 3;
    public static final int CONNECT_TIMEOUT = 6;

    public static final int NOT_SUPPORT_PREVIEW = 5;

    public static final int TO_MAIN_PAGE=1;  //回首页
    public static final int URL=3;

    public static final int HUNDRED_FU_PER_INCH = 36576;

    public static final String IMAGE_NAME_GAP = ",";

    /**
     * Activity codes are spaced by 10 from 210 to 240. MAIN_PAGE is 5, which equals MENU_DEVICE
     * and other small codes.
     */
    public static final int LOGIN_PAGE_ACTIVITY = 210;// 登录页的
    public static final int MAIN_PAGE=5;  //主页们的
    public static final int REPORT_ACTIVITY = 240;//报表页的
    public static final int WELCOME_ACTIVITY = 230;//欢迎页们的
    public static final int MAIN_PAGE_ACTIVITY = 220;//主页们的

    /**
     * These continue the KEY_ values at 6, 7 and 8, after KEY_FIRST_INVERSE_PAD's 5.
     */
    public static final int KEY_SECOND_CLOCKWISE_FRM = 6;
    public static final int KEY_SECOND_CLOCKWISE_WEB = 7;
    public static final int KEY_SECOND_CLOCKWISE_BI = 8;


    public static final int IMAGE_MAX_NUM = 8; //缓存大小配置

}
