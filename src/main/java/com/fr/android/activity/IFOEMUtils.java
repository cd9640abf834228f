package com.fr.android.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFFont;
import com.fr.android.base.IFHttpOEM;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("all")
public class IFOEMUtils {

    /**
     * Holds the title font set by setTitleFont. It stays null until that call, and each call
     * replaces it with a new IFFont.
     */
    public static IFFont oemTitleFont = null;

    public static void showServerOptions() {
        IFContextManager.setHideOptions(false);
    }

    public static void addServerWithCheck(final Context context, final String serverName, final String serverUrl, final String userName, final String password, boolean userEditable) {
        checkAndAddServer(context, serverName, serverUrl, userName, password, userEditable);
    }

    /**
     * Passing a null userName makes checkAndAddServer skip the user record, so only the server
     * entry can be written.
     */
    public static void addServerWithCheck(final Context context, final String serverName, final String serverUrl, final boolean userEditable) {
        checkAndAddServer(context, serverName, serverUrl, null, null, userEditable);
    }

    /**
     * Asks the server's isokformobile action for its version, with a waiting dialog. All database
     * work happens in the reply callback, so nothing is saved when this method returns.
     */
    private static void checkAndAddServer(final Context context, final String serverName, final String serverUrl, final String userName, final String password, final boolean userEditable) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDailog(serverUrl, "fs_mobile_main", "isokformobile", others, new Callback<String>() {
            @Override
            public void load(String string) {
                // An empty reply is treated the same as a failed connection.
                if (IFStringUtils.isEmpty(string)) {
                    onAddServerConnectFail(context);
                } else {
                    try {
                        JSONObject json = new JSONObject(string);
                        String version = json.optString("version");
                        // Only a version accepted by IFLoginInfo.isInUseVersion lets the server be
                        // saved. A duplicate name shows a toast and keeps the existing record.
                        // userEditable chooses between an editable entry and a constant entry.
                        if (IFLoginInfo.isInUseVersion(version)) {
                            //判断服务器名字是否冲突
                            if (IFDatabaseDealer.isServerExists(context, serverName)) {
                                onAddServerExisted(context);
                            } else {
                                if (userEditable) {
                                    IFDatabaseDealer.insertServerInfo(context, serverName, serverUrl);
                                } else {
                                    IFDatabaseDealer.insertConstantServerInfo(context, serverName, serverUrl);
                                }
                            }
                            // Runs whether the server was just inserted or already existed, so
                            // credentials can be attached to an existing server of the same name.
                            // The id lookup uses both name and URL, and nothing is written if no
                            // id is found.
                            if (userName != null && IFDatabaseDealer.isServerExists(context, serverName)) {
                                String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
                                if (IFStringUtils.isNotEmpty(serverID)) {
                                    IFDatabaseDealer.insertUserInfo(context, userName, password, serverID);
                                }
                            }
                        } else {
                            onAddServerVersionFail(context);
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON is reported as a version failure rather
                        // than a connection failure, and the error is logged.
                        if (IFStringUtils.isNotEmpty(string)) {
                            onAddServerVersionFail(context);
                        }
                        IFLogger.error(e.getMessage());
                    }
                }
            }

            @Override
            public void loadFail() {
                onAddServerConnectFail(context);
            }
        }, context);
    }

    /**
     * Writes at once, without contacting the server. After the add, a user record is inserted
     * whenever a server with this name and URL is found, including one that existed before.
     */
    public static void addServerWithName(Context context, String serverName, String serverUrl, String userName, String password, boolean userEditable) {
        addServerWithName(context, serverName, serverUrl, userEditable);
        String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
        if (IFStringUtils.isNotEmpty(serverID)) {
            IFDatabaseDealer.insertUserInfo(context, userName, password, serverID);
        }
    }

    public static void addServerWithName(Context context, String serverName, String serverUrl, String userName, String password) {
        // This overload defaults to an editable server entry.
        addServerWithName(context, serverName, serverUrl, userName, password, true);
    }

    public static void addServerWithName(Context context, String serverName, String serverUrl, boolean userEditable) {
        //判断服务器名字是否冲突
        if (IFDatabaseDealer.isServerExists(context, serverName)) {
            onAddServerExisted(context);
        } else {
            // When userEditable is false, the entry is written through insertConstantServerInfo
            // instead.
            if (userEditable) {
                IFDatabaseDealer.insertServerInfo(context, serverName, serverUrl);
            } else {
                IFDatabaseDealer.insertConstantServerInfo(context, serverName, serverUrl);
            }
        }
    }

    public static void removeServer(Context context, String serverName, String serverUrl) {
        // The server is removed by an id looked up from name and URL. If no match is found,
        // nothing is deleted and no message is shown.
        String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
        if (IFStringUtils.isNotEmpty(serverID)) {
            IFDatabaseDealer.deleteServerInfo(context, serverID);
        }
    }

    public static void removeServer(Context context, String serverName) {
        // Works like the overload above, but the id is looked up by name alone.
        String serverID = IFDatabaseDealer.getServerId(context, serverName);
        if (IFStringUtils.isNotEmpty(serverID)) {
            IFDatabaseDealer.deleteServerInfo(context, serverID);
        }
    }

    public static void removeDemoServer(Context context) {
        // Removes the server saved under this fixed name and address, if it is present.
        IFOEMUtils.removeServer(context, "Demo服务器", "http://demo.example:8889/app/ReportServer");
    }

    public static void removeAbout() {
        IFContextManager.setShowAbout(false);
    }

    public static void setAppName(String appName) {
        // Each branding setter passes one value to IFVersionHelper, which keeps it for its own
        // use.
        IFVersionHelper.setOEMAppName(appName);
    }

    public static void setAppIcon(String appIcon) {
        IFVersionHelper.setOEMIcon(appIcon);
    }

    public static void setAppVersion(String version) {
        IFVersionHelper.setOEMVersionInfo(version);
    }

    public static void setAppDate(String date) {
        IFVersionHelper.setOEMVersionDate(date);
    }

    public static void setCopyrightInfo(String info) {
        IFVersionHelper.setOEMCopyrightInfo(info);
    }

    public static void disableUpdate() {
        IFVersionHelper.setAllowUpdate(false);
    }

    public static void enableUpdate() {
        IFVersionHelper.setAllowUpdate(true);
    }

    /**
     * Each toast helper checks the context first, so a null context passed by a caller shows
     * nothing instead of failing.
     */
    private static void onAddServerConnectFail(Context context) {
        if (context != null) {
            Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void onAddServerVersionFail(Context context) {
        if (context != null) {
            // The version failure message uses the long toast duration; the other two use the
            // short one.
            Toast.makeText(context, "服务器版本过低，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }

    private static void onAddServerExisted(Context context) {
        if (context != null) {
            Toast.makeText(context, "同名服务器已经存在", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setHttpOEM(IFHttpOEM httpOEM) {
        // The customisation is stored statically in HttpUtil rather than in this class.
        HttpUtil.setHttpOEM(httpOEM);
    }

    public static void setTitleFont(int color,int size,Typeface typeface){
        IFFont font=new IFFont();
        font.setColor(color);
        font.setSize(size);
        font.setTypeface(typeface);
        oemTitleFont=font;
    }

}
