/*
 * Static entry points that let an embedding app drive the report client: log in, fetch the root
 * report tree and the favorites list, open a node's page, log out, and adjust the settings screen.
 * Most requests go through IFNetworkHelper to the URL held in IFContextManager. logInto stores
 * that URL, so it should run before loadReportTree, loadFavorites or logout. Results come back
 * through Callback objects. A null callback is allowed, and the result is then dropped.
 */
package com.fr.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.IFOptionsHelper;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集成相关操作。
 */
@SuppressWarnings("all")
public class IFIntegrationUtils {

    /**
     * 登录操作，异步调用，带等待对话框。
     */
    public static void logInto(Context context, String serverUrl, String userName, String password, final Callback<JSONObject> loadCallBack) {
        // The URL and credentials are stored in IFContextManager and the IFLoginInfo singleton
        // before the request is sent. Later calls that read the current URL therefore see this
        // server even while the login is in flight, or after it fails.
        IFContextManager.setCurrentUrl(serverUrl);
        IFLoginInfo.getInstance(context).setServerUrl(serverUrl);
        IFLoginInfo.getInstance(context).setUsername(userName);
        IFLoginInfo.getInstance(context).setPassword(password);
        // Request parameters are built from the same credentials. The reply reaches the wrapper
        // below on both success and failure.
        Map<String, String> paraMaps = IFLoginInfo.getFSLoadParaMaps(context, userName, password);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", paraMaps, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // The wrapper only forwards the reply, so a null loadCallBack is allowed and the
                // reply is then ignored.
                if (loadCallBack != null) {
                    loadCallBack.load(data);
                }
            }

            @Override
            public void loadFail() {
                if (loadCallBack != null) {
                    loadCallBack.loadFail();
                }
            }
        }, context);

    }

    /**
     * 获取报表目录树。
     */
    public static void loadReportTree(Context context, final Callback<List<IFEntryNode>> getTreeCallback) {
        // The id -1 asks the module_getrootreports action for the top level of the tree.
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", "-1");
        // The URL comes from the one last stored in IFContextManager rather than from a parameter.
        // A waiting dialog is shown on the given context.
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFContextManager.getCurrentUrl(), "fs_main", "module_getrootreports", others, new Callback<String>() {
            @Override
            public void load(String data) {
                if (getTreeCallback != null) {
                    // Parsing happens only when a callback is present. A reply that is not a JSON
                    // array yields null and is reported as loadFail, not as an empty list.
                    List<IFEntryNode> nodes = getAllEntryNodes(data);
                    if (nodes == null) {
                        getTreeCallback.loadFail();
                    } else {
                        getTreeCallback.load(nodes);
                    }
                }
            }

            @Override
            public void loadFail() {
                if (getTreeCallback != null) {
                    getTreeCallback.loadFail();
                }
            }

        }, context);

    }

    /**
     * 获取收藏列表。
     */
    public static void loadFavorites(final Callback<List<IFEntryNode>> loadFavoritesCallBack) {
        // Unlike loadReportTree, this passes no context and no parameters, so no waiting dialog is
        // shown.
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fs_main", "module_getfavorite", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                // Each array item is a favorite record, and its own id becomes the favorite id.
                // The nested entry object supplies the node's id, text, cover id, type and show
                // type. Items that are not objects, or that have no entry object, are skipped. A
                // null array still produces an empty list passed to load, not a call to loadFail.
                List<IFEntryNode> list = new ArrayList<IFEntryNode>();
                if (data != null) {
                    int size = data.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject tmp = data.optJSONObject(i);
                        if (tmp != null) {
                            JSONObject nodeObj = tmp.optJSONObject("entry");
                            if (nodeObj != null) {
                                IFEntryNode node = new IFEntryNode();
                                node.setFavoriteid(tmp.optInt("id"));
                                node.setId(nodeObj.optInt("id"));
                                node.setText(nodeObj.optString("text"));
                                node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
                                node.setType(IFLoginInfo.getContentType(nodeObj));
                                node.setShowType(IFLoginInfo.getReportNodeShowType(nodeObj));
                                // Only nodes of type 3 get a url from this reply.
                                if (3 == node.getType()) {
                                    node.setUrl(nodeObj.optString("url"));
                                }
                                list.add(node);
                            }
                        }
                    }
                }
                if (loadFavoritesCallBack != null) {
                    loadFavoritesCallBack.load(list);
                }
            }

            @Override
            public void loadFail() {
                if (loadFavoritesCallBack != null) {
                    loadFavoritesCallBack.loadFail();
                }
            }
        });
    }

    /**
     * Returns null only when the text is not a JSON array. Otherwise it first blanks every
     * nodeicon equal to cpr, then converts the array with IFLoginInfo.getNodeChildrenList. If that
     * conversion throws, the error is logged and an empty list is returned.
     */
    private static List<IFEntryNode> getAllEntryNodes(String data) {
        JSONArray dataArray;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error("Error in parsing root reports " + e.getMessage());
            return null;
        }
        final JSONArray finalDataArray = dataArray;
        try {


            // The rewrite edits the parsed array in place. An exception here, such as an element
            // that is not an object, ends the loop and is only logged, and conversion still goes
            // ahead on the array as edited so far.
            for (int i = 0; i < finalDataArray.length(); i++) {
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error int root filtering *.png " + e.getMessage());
        }
        List<IFEntryNode> rootList = new ArrayList<IFEntryNode>();
        try {
            rootList = IFLoginInfo.getNodeChildrenList(finalDataArray);
        } catch (Exception e) {
            IFLogger.error("Error in filter rootlist " + e.getMessage());
        }
        return rootList;
    }

    /**
     * 打开结点对应的页面。
     */
    public static void loadEntryView(Context mContext, IFEntryNode node) {
        // A null context or a null node makes this method do nothing, with no message.
        if (mContext != null && node != null) {
            String url = node.getUrl();
            // IFNodeType picks the activity class from the node's type and url. The intent carries
            // normalLink true and the node itself in every case.
            Class clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(mContext, clazz);
            // The url extra is added only when it is non-empty, after IFUrlHelper rewrites its
            // special characters.
            if (IFStringUtils.isNotEmpty(url)) {
                intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("normalLink", true);
            intent.putExtra("node", node);
            mContext.startActivity(intent);
        }
    }

    /**
     * 直接登录
     */

    public static void loginWithoutWelcome(final Context context, String serverUrl, String name, String pass, String title) {
        // If the user name or password is missing, login is skipped and the server list page for
        // the device type opens instead. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
        // existing server page in the task.
        if (IFStringUtils.isEmpty(name) || IFStringUtils.isEmpty(pass)) {
            Intent intent = new Intent();
            if (IFContextManager.isPad()) {
                intent.setClass(context, IFServerPage4Pad.class);
            } else {
                intent.setClass(context, IFServerPage.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Custom options are switched on before login starts. useDefaultSettingView switches
            // them back off.
            IFOptionsHelper.setCustomOptions(true);
            IFLoginInfo.getInstance(context).loginWithoutWelcome(context, serverUrl, name, pass, title, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A message whose what is 0 shows nothing. Any other value is turned into an
                    // error text by IFLoginInfo and shown as a toast.
                    if (msg.what != 0) {
                        IFUIMessager.toast(context, IFLoginInfo.getLoginErrorInfo(msg), 300);
                    }
                }
            });
        }
    }

    public static void logout() {
        // The logout request is sent with no callback, so its result is not checked. It reads the
        // current URL before the main activity is closed.
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_load", "logout", null, null);
        IFContextManager.closeMainActivity();
    }

    public static void createTable() {

    }

    public static void useDefaultSettingView() {
        IFOptionsHelper.setCustomOptions(false);
    }

    public static void hideFRExtraItems() {
        IFContextManager.setHideExtraItems(true);
    }

    public static void addCustomSettingItem(String title, View.OnClickListener listener) {
        // Adding a custom item also hides the built-in extra items. Each item is handed over as a
        // map with the keys title and listener.
        hideFRExtraItems();
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("listener", listener);
        IFContextManager.addSettingItem(map);
    }

}
