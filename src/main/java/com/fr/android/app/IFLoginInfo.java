/*
 * One report server record (name, url, type, credentials) and the sign-in against it. login sends
 * fs_mobile_main/login, then showRootList loads the root reports and the favourites into
 * IFLocalHistory and opens the main page; the handler gets the IFConstants LOGIN_* codes.
 * testServer checks a server's version before it is stored (ADD_* codes). The static maps hold the
 * last pages of each entry so that they can be shown offline.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFLoginInfo {

    /**
     * Shared record returned by getInstance; loginSuccess replaces it with the object that signed
     * in.
     */
    private static IFLoginInfo instance;

    /**
     * Last values per entry id; these maps are private and nothing in this class removes from
     * them, so they grow for the life of the process.
     */
    private static final Map<Integer, JSONObject> showValues = new HashMap<Integer, JSONObject>();
    private static final Map<Integer, JSONObject> paraValues = new HashMap<Integer, JSONObject>();
    private static final Map<Integer, JSONObject> contentValues = new HashMap<Integer, JSONObject>();
    /**
     * Keyed by entry id and page number joined with an underscore, e.g. entry 12 page 3 is "12_3".
     */
    private static final Map<String, JSONObject> pageValues = new HashMap<String, JSONObject>();
    /**
     * Entries in the order they were first cached; an entry's position is its id in the table.
     */
    private static final List<Integer> cachedEntries = new ArrayList<Integer>();

    private String serverName;
    private String serverUrl;
    private String serverType;
    private String username;
    private String password;
    /**
     * Database id of the record; loginWithoutWelcome sets it to an empty string, which keeps
     * loginSuccess from changing the selected record.
     */
    private String serverId;
    private boolean autoLogin;
    /**
     * Set from the login reply's homepageurl, or an empty string when the reply has none.
     */
    private String homePageUrl;
    /**
     * Replaces serverName as the displayed title when non-empty.
     */
    private String serverUITitle;

    /**
     * Empty record used by getInstance when the database has no selected server; its fields stay
     * null until set.
     */
    public IFLoginInfo() {
    }

    /**
     * The server signed in to last, or the selected record of the database before any sign-in.
     */
    public static IFLoginInfo getInstance(Context context) {
        // The database is read only while no instance exists; later calls return the cached
        // object, and the fallback means callers never get null.
        if (instance == null) {
            instance = IFDatabaseDealer.getSelectedServer(context);
        }
        if (instance == null) {
            instance = new IFLoginInfo();
        }
        return instance;
    }

    /**
     * Form fields of the login request; remembering is always off, devname is the device model and
     * macaddress carries the Settings.Secure.ANDROID_ID value.
     */
    public static Map<String, String> getFSLoadParaMaps(Context context, String username, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fr_username", username);
        map.put("fr_password", password);
        map.put("fr_remember", "false");
        map.put("isMobile", "yes");
        map.put("devname", Build.MODEL);
        map.put("macaddress", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return map;
    }

    public void login(final Context context, final Handler handler) {
        IFContextManager.registerDeviceContext(context);
        // The current url is set before the request and again in loginSuccess.
        IFContextManager.setCurrentUrl(serverUrl);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login",
                getFSLoadParaMaps(context, username, password), new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject result) {
                        // A null reply is treated like a network failure.
                        if (result == null) {
                            handler.sendEmptyMessage(IFConstants.LOGIN_CONNECT_FAIL);
                        } else if (!result.optBoolean("success")) {
                            // The message code is the server's errorcode, or LOGIN_USER_PASS_WRONG
                            // when it sends none; obj is errormsg, an empty string when missing,
                            // which getLoginErrorInfo shows for codes it has no text for.
                            Message msg = handler.obtainMessage(result.optInt("errorcode", IFConstants.LOGIN_USER_PASS_WRONG),
                                    result.optString("errormsg"));
                            handler.sendMessage(msg);
                        } else {
                            loginSuccess(context, handler, result);
                        }
                    }

                    @Override
                    public void loadFail() {
                        handler.sendEmptyMessage(IFConstants.LOGIN_CONNECT_FAIL);
                    }
                }, context);
    }

    private void loginSuccess(Context context, Handler handler, JSONObject result) {
        homePageUrl = result.optString("homepageurl");
        String title = result.optString("title");
        // An empty title keeps the current one, so a title given to loginWithoutWelcome survives.
        if (IFStringUtils.isNotEmpty(title)) {
            serverUITitle = title;
        }
        // From here getInstance returns this object, even one made apart from the database.
        instance = this;
        IFContextManager.setCurrentUrl(serverUrl);
        IFContextManager.setCurrentUser(username);
        IFContextManager.setCurrentServer(serverName);
        IFContextManager.setCurrentServerMac(serverId);
        IFPushManager.setCurrentUserStr(username);
        // Only records from the database have a non-empty id, so only they become the selected
        // server.
        if (IFStringUtils.isNotEmpty(serverId)) {
            IFDatabaseDealer.setSelectedServer(context, serverId);
        }
        // doPreClick is true for a fresh sign-in and is passed on to the main page.
        showRootList(context, handler, true);
    }

    /**
     * Signs in to a server that is not in the list; the title names it on the main page.
     */
    public void loginWithoutWelcome(Context context, String url, String user, String pass, String title, Handler handler) {
        serverUrl = url;
        serverName = title;
        serverUITitle = title;
        username = user;
        password = pass;
        // Empty id: the record is not in the database, so loginSuccess leaves the selection alone.
        serverId = "";
        login(context, handler);
    }

    /**
     * Loads the root list and the favourites, then opens the main page (for result, so that leaving
     * it closes the calling page) and posts LOGIN_SUCCESS.
     */
    public static void showRootList(final Context context, final Handler handler, final boolean doPreClick) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        refreshRootList(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any refresh failure reaches the caller as LOGIN_CONNECT_FAIL.
                if (msg.what != IFConstants.REFRESH_SUCCESS) {
                    handler.sendEmptyMessage(IFConstants.LOGIN_CONNECT_FAIL);
                    return;
                }
                Intent intent = new Intent(context, IFContextManager.isPad() ? IFMainPage4Pad.class : IFMainPage.class);
                intent.putExtra("doPreClick", doPreClick);
                // startActivityForResult needs an Activity; from any other context Android
                // requires FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, IFConstants.MAIN_PAGE_ACTIVITY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Sent once the main page has been started, not once it is shown.
                handler.sendEmptyMessage(IFConstants.LOGIN_SUCCESS);
            }
        });
    }

    /**
     * Reloads the root reports and then the favourites; the handler gets REFRESH_SUCCESS or
     * REFRESH_FAILED.
     */
    public static void refreshRootList(final Context context, final Handler handler) {
        // Uses the instance's url, which after loginSuccess is the server just signed in to.
        final String url = getInstance(context).getServerUrl();
        Map<String, String> para = new HashMap<String, String>();
        // id -1 asks for the top level of the report tree.
        para.put("id", "-1");
        IFNetworkHelper.loadTextString(url, "fs_main", "module_getrootreports", para, new Callback<String>() {
            @Override
            public void load(String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject node = array.getJSONObject(i);
                        // Only top-level nodes are changed; this runs before the nodes are built
                        // because getContentType reads nodeicon.
                        if (IFComparatorUtils.equals(node.optString("nodeicon"), "cpr")) {
                            node.put("nodeicon", "");
                        }
                    }
                    // The list is cleared first, so when building the nodes throws, it is left
                    // empty and REFRESH_FAILED is sent.
                    IFLocalHistory.getRootData().clear();
                    IFLocalHistory.getRootData().addAll(getNodeChildrenList(array));
                } catch (Exception e) {
                    IFLogger.error("error in root list " + e.getMessage());
                    handler.sendEmptyMessage(IFConstants.REFRESH_FAILED);
                    return;
                }
                // Favourites are loaded only after the root list is in place, since markFavourite
                // walks it.
                loadFavourites(url, handler);
            }

            @Override
            public void loadFail() {
                handler.sendEmptyMessage(IFConstants.REFRESH_FAILED);
            }
        });
    }

    private static void loadFavourites(String url, final Handler handler) {
        IFNetworkHelper.loadJSONArrayAsync(url, "fs_main", "module_getfavorite", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                List<IFEntryNode> list = new ArrayList<IFEntryNode>();
                // A null reply gives an empty favourites list and still REFRESH_SUCCESS; items
                // without an entry object are skipped.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject favourite = data.optJSONObject(i);
                    JSONObject entry = favourite == null ? null : favourite.optJSONObject("entry");
                    if (entry != null) {
                        IFEntryNode node = makeNode(entry);
                        // The favourite id comes from the wrapper object, not from its entry.
                        node.setFavoriteid(favourite.optInt("id"));
                        markFavourite(IFLocalHistory.getRootData(), node);
                        list.add(node);
                    }
                }
                // The old favourites are replaced only once the new list is complete.
                IFLocalHistory.getFavourite().clear();
                IFLocalHistory.getFavourite().addAll(list);
                handler.sendEmptyMessage(IFConstants.REFRESH_SUCCESS);
            }

            @Override
            public void loadFail() {
                handler.sendEmptyMessage(IFConstants.REFRESH_FAILED);
            }
        });
    }

    /**
     * The catalogue's nodes of a favourite's entry carry its favourite id, which un-marking sends:
     * at sign-in and when a report, which works on a copy of its node, is marked.
     */
    public static void markFavourite(List<IFEntryNode> nodes, IFEntryNode favourite) {
        // Walks the whole tree depth first and marks every node equal to the favourite, not only
        // the first.
        for (IFEntryNode node : nodes) {
            if (node.equals(favourite)) {
                node.setFavoriteid(favourite.getFavoriteid());
            }
            markFavourite(node.getChildNodes(), favourite);
        }
    }

    /**
     * The type comes from the "type" field, -1 when absent, together with nodeicon; the url is
     * read only for URL nodes, and the full JSON is kept on the node.
     */
    private static IFEntryNode makeNode(JSONObject obj) {
        IFEntryNode node = new IFEntryNode();
        node.setId(obj.optInt("id"));
        node.setText(obj.optString("text"));
        node.setMobileCoverId(obj.optString("mobileCoverId"));
        node.setType(getContentType(obj));
        node.setShowType(getReportNodeShowType(obj));
        node.setNodeJSON(obj.toString());
        if (node.getType() == IFNodeType.URL.toInt()) {
            node.setUrl(obj.optString("url"));
        }
        return node;
    }

    /**
     * Nodes of an unknown type are left out, and so are folders left with no child.
     */
    public static List<IFEntryNode> getNodeChildrenList(JSONArray array) throws Exception {
        // Recurses through ChildNodes, where a missing ChildNodes counts as empty; getJSONObject
        // throws on an item that is not an object, and that reaches refreshRootList's catch.
        List<IFEntryNode> list = new ArrayList<IFEntryNode>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            IFEntryNode node = makeNode(obj);
            if (IFNodeType.isUnknown(node.getType())) {
                continue;
            }
            if (node.isDir()) {
                JSONArray children = obj.optJSONArray("ChildNodes");
                node.setChildNodes(getNodeChildrenList(children == null ? new JSONArray() : children));
                // Pruning runs bottom up, e.g. a folder whose only child has an unknown type keeps
                // no children and is dropped, and so may its parent.
                if (node.getChildNodes().isEmpty()) {
                    continue;
                }
            }
            list.add(node);
        }
        return list;
    }

    public static int getContentType(JSONObject node) {
        return IFNodeType.makeNodeTypeInt(node.optInt("type", -1), node.optString("nodeicon"));
    }

    public static IFReportShowType getReportNodeShowType(JSONObject node) {
        return IFReportShowType.parseSring(node.optString("showType"));
    }

    public static boolean isInUseVersion(String version) {
        // An empty or missing version fails; any other passes when comparing it with "7.1.1" gives
        // more than -1.
        return IFStringUtils.isNotEmpty(version) && IFComparatorUtils.compare(version, "7.1.1") > -1;
    }

    /**
     * Checks the server's version, then stores it: a new record when id is empty, else the record
     * with that id is renamed. The handler gets the IFConstants ADD_* codes.
     */
    public static void testServer(final String url, final String id, final String name, final Handler handler, final Context context) {
        // Runs before any network call: a record with this name blocks the save unless its id
        // equals id, i.e. it is the record being edited; for a new server id is empty.
        String sameName = IFDatabaseDealer.getServerId(context, name);
        if (sameName != null && !IFComparatorUtils.equals(sameName, id)) {
            handler.sendEmptyMessage(IFConstants.ADD_NAME_REPEAT);
            return;
        }
        Map<String, String> para = new HashMap<String, String>();
        para.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDailog(url, "fs_mobile_main", "isokformobile", para, new Callback<String>() {
            @Override
            public void load(String data) {
                String version;
                try {
                    // A reply that is not a JSON object counts as a connection failure; one
                    // without version yields an empty string and ends as ADD_SERVER_VERSION_LOW.
                    version = new JSONObject(data).optString("version");
                } catch (Exception e) {
                    handler.sendEmptyMessage(IFConstants.ADD_CONNECT_FAIL);
                    return;
                }
                if (!isInUseVersion(version)) {
                    handler.sendEmptyMessage(IFConstants.ADD_SERVER_VERSION_LOW);
                    return;
                }
                // The record is stored only after the version check passes, and ADD_TEST_SUCESS is
                // sent after storing.
                if (IFStringUtils.isEmpty(id)) {
                    IFDatabaseDealer.insertServerInfo(context, name, url);
                } else {
                    IFDatabaseDealer.modifyServerInfo(context, id, name, url);
                }
                handler.sendEmptyMessage(IFConstants.ADD_TEST_SUCESS);
            }

            @Override
            public void loadFail() {
                handler.sendEmptyMessage(IFConstants.ADD_CONNECT_FAIL);
            }
        }, context);
    }

    /**
     * User-facing text for each LOGIN_* code; LOGIN_CUSTOM_MSG shows obj as text, "null" when obj
     * is null.
     */
    public static String getLoginErrorInfo(Message msg) {
        switch (msg.what) {
            case IFConstants.LOGIN_SUCCESS:
                return "登录成功";
            case IFConstants.LOGIN_USER_PASS_WRONG:
                return "用户名或密码错误";
            case IFConstants.LOGIN_NO_LIC:
                return "服务器没有移动端的授权";
            case IFConstants.LOGIN_DEVUNSUPPORT:
                return "服务器不支持此设备";
            case IFConstants.LOGIN_SERVER_VERSION_LOW:
                return "服务器版本过低";
            case IFConstants.LOGIN_CONNECT_FAIL:
                return "连接服务器失败";
            case IFConstants.LOGIN_CANCEL:
                return "登录已取消";
            case IFConstants.LOGIN_CUSTOM_MSG:
                return String.valueOf(msg.obj);
            default:
                // Codes without their own text show obj when it is a non-empty string, such as the
                // server's errormsg from login, else a generic failure text.
                return msg.obj instanceof String && IFStringUtils.isNotEmpty((String) msg.obj) ? (String) msg.obj : "登录失败";
        }
    }

    /**
     * Returns null for an entry never cached.
     */
    public static JSONObject getEntryInfoShowValue(int entryid) {
        return showValues.get(entryid);
    }

    public static void cacheEntryInfoShowValueJSON(int entryid, JSONObject value) {
        cache(showValues, entryid, value);
    }

    public static JSONObject getEntryInfoParaValue(int entryid) {
        return paraValues.get(entryid);
    }

    public static void cacheEntryInfoParaValueJSON(int entryid, JSONObject value) {
        cache(paraValues, entryid, value);
    }

    public static JSONObject getEntryInfoContentValue(int entryid) {
        return contentValues.get(entryid);
    }

    public static void cacheEntryInfoContentValueJSON(int entryid, JSONObject value) {
        cache(contentValues, entryid, value);
    }

    public static JSONObject getReportPageNumberJSON(int entryId, int pageNum) {
        return pageValues.get(entryId + "_" + pageNum);
    }

    public static void cacheReportPageNumberJSON(int entryId, int pageNum, JSONObject value) {
        pageValues.put(entryId + "_" + pageNum, value);
        // Caching a page also gives the entry a row in cachedEntries.
        getEntryInfoIdInTable(entryId);
    }

    /**
     * The entry's row in the offline cache, added on first use.
     */
    public static int getEntryInfoIdInTable(int entryid) {
        // contains, add and indexOf run under one lock, so two threads cannot add the same entry
        // twice; e.g. entries first seen as 42 then 7 get rows 0 and 1, and 42 keeps row 0 on
        // later calls.
        synchronized (cachedEntries) {
            if (!cachedEntries.contains(entryid)) {
                cachedEntries.add(entryid);
            }
            return cachedEntries.indexOf(entryid);
        }
    }

    private static void cache(Map<Integer, JSONObject> map, int entryid, JSONObject value) {
        // Every cache write registers the entry's row, even when value is null.
        map.put(entryid, value);
        getEntryInfoIdInTable(entryid);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    /**
     * The title the server gives, else the server's name.
     */
    public String getServerUITitle() {
        return IFStringUtils.isNotEmpty(serverUITitle) ? serverUITitle : serverName;
    }
}
