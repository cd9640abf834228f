/*
 * Holds process-wide state in static fields behind getters and setters: the device context,
 * current server, URL, user and session, script context and form, UI flags, a stack of drilled
 * activities and a list of extra setting items. Values stay until overwritten, and nothing here is
 * synchronised. A few helpers derive answers from that state or from a given context: screen size
 * class, layout coefficients from the aspect ratio, whether an activity is in front, and a
 * relative "downloaded N ago" label from a time kept in shared preferences.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFForm;
import com.fr.android.stable.IFStringUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFContextManager {

    /**
     * These second counts are the band limits in getRefreshHint; THOUSAND also caps the normalised
     * time of the pull-to-refresh scroll-back animation.
     */
    public static final int SECONDIN_HOUR = 60 * 60;
    public static final int SECOND_IN_DAY = 24 * 60 * 60;
    public static final int SECOND_IN_MINUTE = 60;
    public static final int THOUSAND = 1000;
    public static String bisessionID = "";
    /**
     * Must be registered through registerDeviceContext before coefficient or uncoefficient, which
     * read it without a null check; isPad and getCurrentOrientation fall back instead.
     */
    private static android.content.Context deviceContext = null;
    // 是否处于参数面板处理中
    private static boolean inParaUI = false;
    private static String currentActivityUrl;
    private static Scriptable scope;
    private static Context jsCx;
    private static IFForm currentForm;
    // 判断当前是否是在菜单展示界面
    private static boolean isInMenu = true;
    // 判断是否显示about页面
    private static boolean showAbout = true;
    // 判断是否隐藏options菜单
    private static boolean hideOptions = false;
    private static boolean hideExtraItems = false;
    private static boolean devOption = true;
    /**
     * Read by the pull-to-refresh container, which ignores touches while this is true.
     */
    private static boolean isFromTempPage = false;
    private static String projectName = "";
    // 目标控件的ID
    private static String targetID = "";
    private static String currentUrl;
    private static String currentServer;
    private static String currentUser;
    private static String currentServerMac;
    private static String sessionid = "";
    private static ArrayList<Activity> drilledActivities;
    private static final int MIN_PAD_SCREEN_SIZE = 6;
    private static final int NUM_160 = 160;
    private static final float NUM_0_37 = 0.37f;
    private static final float NUM_0_39 = 0.39f;
    private static final float NUM_0_41 = 0.41f;
    private static final float NUM_0_74 = 0.74f;
    private static final float NUM_0_78 = 0.78f;
    private static final float NUM_0_82 = 0.82f;
    private static final double NUM_1_55 = 1.55;
    private static final double NUM_1_65 = 1.65;
    private static final int UNKNOWN_ORI = 797;
    private static String licMac = "";
    private static Activity mainActivity;
    private static String companyName = "";
    /**
     * Set to true when a pull-to-refresh starts calling its listener; it changes only through
     * setDoingRefresh.
     */
    private static boolean isDoingRefresh = false;

    public static ResponseHandlerInterface responseHandler;

    private static List<Map<String, Object>> itemlist;

    private IFContextManager() {
    }

    /**
     * Kept so closeMainActivity can finish it later; a new registration replaces the old one.
     */
    public static void registerMain(Activity mainActivity) {
        IFContextManager.mainActivity = mainActivity;

    }

    public static void closeMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    //秒
    public static final int SHORT_TIME = 10;

    public static String getCurrentSessionid() {
        return sessionid;
    }

    public static void setCurrentSessionid(String currentSessionid) {
        sessionid = currentSessionid;
    }

    public static boolean isFromTempPage() {
        return isFromTempPage;
    }

    public static void setFromTempPage(boolean fromTempPage) {
        isFromTempPage = fromTempPage;
    }

    public static Context getJsCx() {
        return jsCx;
    }

    public static Scriptable getScope() {
        return scope;
    }

    /**
     * Script context and scope are stored together in one call, so they always come from the same
     * caller.
     */
    public static void setJsCx(Context cx, Scriptable jsScope) {
        IFContextManager.scope = jsScope;
        IFContextManager.jsCx = cx;
    }

    public static void setCurrentForm(IFForm currentform) {
        IFContextManager.currentForm = currentform;
    }

    public static IFForm getCurrentForm() {
        return currentForm;
    }

    /**
     * 获得Context
     */
    public static android.content.Context getDeviceContext() {
        return deviceContext;
    }

    public static void registerDeviceContext(android.content.Context context) {
        deviceContext = context;
    }


    public static String getCurrentServer() {
        return currentServer;
    }


    public static void setCurrentServer(String currentServer) {
        IFContextManager.currentServer = currentServer;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        IFContextManager.currentUrl = currentUrl;
    }

    /**
     * Keeps the part before the first '?', so "a/b?c=1" becomes "a/b". A '?' at index 0 is kept,
     * and a null or empty URL leaves currentUrl unchanged.
     */
    public static void setBaseServerURL(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                currentUrl = url.substring(0, index);
            } else {
                currentUrl = url;
            }
        }
    }

    public static String getBaseServerURL() {

        if (IFStringUtils.isNotEmpty(currentUrl)) {
            return currentUrl.indexOf("?") > 0 ? currentUrl.substring(0, currentUrl.indexOf("?")) : currentUrl;
        } else {
            // Reached only when currentUrl is null or empty, so this returns that same empty
            // value.
            return getCurrentUrl();
        }
    }

    public static String getServerFromString(String serverName) {
        String server = serverName;
        // Same query stripping as setBaseServerURL, but the result is returned instead of stored;
        // null or empty input comes back as is.
        if (IFStringUtils.isNotEmpty(server) && server.indexOf("?") > 0) {
            server = server.substring(0, server.indexOf("?"));
        }
        return server;
    }

    /**
     * 判断平板
     */
    public static boolean isPad() {
        boolean isPad = false;
        // Without a registered device context, every device counts as not a pad.
        if (deviceContext != null) {
            DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
            double x = Math.pow(dm.widthPixels, 2);
            double y = Math.pow(dm.heightPixels, 2);
            double screenInches = Math.sqrt(x + y); // 屏幕对角线长度（像素）
            // Diagonal pixels over 160 × density approximates the diagonal in inches. Example:
            // 1920×1200 at density 2 gives about 2264 / 320 ≈ 7.1, which is above 6, so it is a
            // pad.
            if (screenInches / (NUM_160 * dm.density) > MIN_PAD_SCREEN_SIZE) {
                isPad = true;
            }
        }
        return isPad;
    }

    public static boolean isDevOption() {
        return devOption;
    }

    public static void setDevOption(boolean devOption) {
        IFContextManager.devOption = devOption;
    }


    public static float coefficient() {
        DisplayMetrics metric = deviceContext.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // A fixed 80 pixels is taken off the height before it is compared with the width. Example:
        // 1080×1920 gives 1840 / 1080 ≈ 1.70, at least 1.65, so 0.74; a ratio under 1.55 gives
        // 0.82, and one in between gives 0.78.
        int statusBarHeight = 80;
        double rate = (double) (height - statusBarHeight) / width;

        if (rate < NUM_1_55) {
            return NUM_0_82;
        } else if (rate >= NUM_1_55 && rate < NUM_1_65) {
            return NUM_0_78;
        } else {
            return NUM_0_74;
        }
    }

    public static float uncoefficient() {
        DisplayMetrics metric = deviceContext.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        int statusBarHeight = 80;
        // Same bands as coefficient, computed in float and mapped to 0.41, 0.39 and 0.37.
        float rate = (height - statusBarHeight) / (float) width;

        if (rate < NUM_1_55) {
            return NUM_0_41;
        } else if (rate >= NUM_1_55 && rate < NUM_1_65) {
            return NUM_0_39;
        } else {
            return NUM_0_37;
        }
    }

    public static void setInParaUI(boolean isInParaUI) {
        inParaUI = isInParaUI;
    }

    public static boolean isInParaUI() {
        return inParaUI;
    }

    public static int getScreenWidth(android.content.Context context) {
        // A null context gives 0 here and in getScreenHeight rather than failing.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(android.content.Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandScape(android.content.Context context) {
        // Both orientation checks return false for a null context, and both are false when the
        // configuration reports an undefined orientation.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(android.content.Context context) {
        boolean ret = false;
        if (context != null) {
            ret = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return ret;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String currentUser) {
        IFContextManager.currentUser = currentUser;
    }

    public static String getCurrentServerMac() {
        return currentServerMac;
    }

    public static void setCurrentServerMac(String currentServerMac) {
        IFContextManager.currentServerMac = currentServerMac;
    }

    public static String getTargetID() {
        return targetID;
    }

    public static void setTargetID(String tid) {
        targetID = tid;
    }

    public static int getCurrentOrientation() {
        // UNKNOWN_ORI is returned when no device context is registered, so a caller comparing
        // against the Configuration orientation constants matches neither portrait nor landscape.
        return deviceContext != null ? deviceContext.getResources().getConfiguration().orientation : UNKNOWN_ORI;
    }

    public static boolean isInMenu() {
        return isInMenu;
    }

    public static void setIsInMenu(boolean inInMenu) {
        isInMenu = inInMenu;
    }

    public static boolean isActivityRunning(android.content.Context mContext) {
        if (mContext == null) {
            return false;
        }
        // 判断Activity是否处于最前
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, so the loop checks at most one entry. An activity that is
        // finishing is never treated as running, and a non-Activity context always yields false.
        List<RunningTaskInfo> services = activityManager.getRunningTasks(1);
        if (services != null && !services.isEmpty()) {
            int length = services.size();
            for (int i = 0; i < length; i++) {
                RunningTaskInfo info = services.get(i);
                ComponentName com = info.topActivity;
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity.isFinishing()) {
                        return false;
                    }
                    if (IFComparatorUtils.equals(activity.getComponentName(), com)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    public static void addDrilledActivity(Activity activity) {
        if (drilledActivities == null) {
            drilledActivities = new ArrayList<>();
        }
        // Duplicates are allowed; removeDrilledActivity drops only the first matching entry.
        drilledActivities.add(activity);
    }

    public static void removeDrilledActivity(Activity activity) {
        if (drilledActivities != null) {
            drilledActivities.remove(activity);
        }
    }

    public static int getDrilledNum() {
        return drilledActivities == null ? 0 : drilledActivities.size();
    }

    public static void cleanDrilledActivity() {
        if (drilledActivities != null) {
            // Finishes activities from the most recently added to the oldest, skipping null
            // entries, then empties the list so getDrilledNum returns 0.
            for (int i = drilledActivities.size() - 1; i > -1; i--) {
                Activity activity = drilledActivities.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
            drilledActivities.clear();
        }
    }

    public static boolean isShowAbout() {
        return showAbout;
    }

    public static void setShowAbout(boolean show) {
        showAbout = show;
    }

    public static boolean isHideOptions() {
        return hideOptions;
    }

    public static void setHideOptions(boolean hide) {
        hideOptions = hide;
    }

    public static ResponseHandlerInterface getResponseHandler() {
        return responseHandler;
    }

    public static void setResponseHandler(ResponseHandlerInterface responseHandlerInterface) {
        responseHandler = responseHandlerInterface;
    }

    public static boolean isDoingRefresh() {
        return isDoingRefresh;
    }

    public static void setDoingRefresh(boolean doingRefresh) {
        isDoingRefresh = doingRefresh;
    }

    public static String getLicMac() {
        return licMac;
    }

    public static void setLicMac(String licMac) {
        IFContextManager.licMac = licMac;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static void setCompanyName(String companyName) {
        IFContextManager.companyName = companyName;
    }

    public static String getProjectName() {
        return projectName;
    }

    public static void setProjectName(String projectNameStr) {
        IFContextManager.projectName = projectNameStr;
    }

    public static boolean isHideExtraItems() {
        return hideExtraItems;
    }

    public static void setHideExtraItems(boolean flag) {
        IFContextManager.hideExtraItems = flag;
    }

    public static void addSettingItem(Map<String, Object> item) {
        if (itemlist == null) {
            itemlist = new ArrayList<Map<String, Object>>();
        }
        // Items are kept in insertion order.
        itemlist.add(item);
    }

    public static List<Map<String, Object>> getSettingItem() {
        // Returns the live list, not a copy; it is null until the first addSettingItem, and
        // clearSettingList empties it but leaves it non-null.
        return itemlist;
    }

    public static void clearSettingList() {
        if (itemlist != null) {
            itemlist.clear();
        }
    }

    public static String getRefreshHint(android.content.Context context) {
        long refreshTime = 0;
        // The preference file name joins the current server and user, so each server and user pair
        // keeps its own refresh time; a null part is joined as the text "null".
        SharedPreferences preferences = context.getSharedPreferences(IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(), 0);
        if (preferences != null) {
            refreshTime = preferences.getLong("refreshTime", 0);
        }
        // No stored time gives no label.
        if (refreshTime == 0) {
            return "";
        }
        // Elapsed whole seconds pick the band, and each unit uses integer division. Example: 5400
        // seconds is under a day, so it shows 5400 / 3600 = 1 hour. A stored time in the future
        // gives a negative count and falls into the first band.
        int dt = (int) ((System.currentTimeMillis() - refreshTime) / 1000);
        if (dt < SHORT_TIME) {
            return "刚刚下载";
        } else if (dt < SECOND_IN_MINUTE) {
            return dt + "秒前下载";
        } else if (dt < SECONDIN_HOUR) {
            return (dt / SECOND_IN_MINUTE) + "分钟前下载";
        } else if (dt < SECOND_IN_DAY) {
            return (dt / SECONDIN_HOUR) + "小时前下载";
        } else {
            return (dt / SECOND_IN_DAY) + "天前下载";
        }
    }
}
