/*
 * Wraps the push SDK in static state: registration, tags and the default notification builder,
 * plus an in-memory list of entry ids that have updates. registerPush registers with the SDK once,
 * and can register again only after unBindAccount or unRegisterPush clears the flag. The receiver
 * feeds ids into addUpdates, and needRedDot and hasUpdate read that same list to decide which
 * entries get a badge.
 */
package com.fr.android.app.push;

import android.app.Notification;
import android.content.Context;

import com.fr.android.base.IFEntryNode;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;

import java.util.ArrayList;
import java.util.List;

public class IFPushManager {

    /**
     * Set before the SDK call and cleared by unBindAccount and unRegisterPush, this flag stops
     * repeated registerPush calls from registering again.
     */
    private static boolean isRegistered = false;
    private static boolean isEnabled = true;
    private static String currentUserStr = "";
    private static XGPushNotificationBuilder builder;
    /**
     * Holds entry ids with pending updates; it is null until addUpdates creates it or setUpdates
     * supplies one.
     */
    private static ArrayList<String> updates;

    public static void registerPush(Context context, String logiccode) {
        if(!isRegistered) {
            isRegistered = true;
            XGPushManager.registerPush(context, logiccode);
            if(builder == null) {
                initNotificationBuilder(context);
            }
            XGPushManager.setDefaultNotificationBuilder(context, builder);
        }
    }

    /**
     * Works like the other overload but registers under currentUserStr, so setCurrentUserStr has
     * to run first to register a specific account.
     */
    public static void registerPush(Context context) {
        if(!isRegistered) {
            isRegistered = true;
            XGPushManager.registerPush(context, currentUserStr);
            if(builder == null) {
                initNotificationBuilder(context);
            }
            XGPushManager.setDefaultNotificationBuilder(context, builder);
        }
    }

    public static void addTag(Context context, String tag) {
        XGPushManager.setTag(context, tag);
        XGPushManager.setDefaultNotificationBuilder(context, builder);
    }

    public static void deleteTag(Context context, String logiccode) {
        XGPushManager.deleteTag(context, logiccode);
    }

    public static void unBindAccount(Context context) {
        isRegistered = false;
        // Re-registers under the account string "*" and leaves the manager marked unregistered, so
        // the next registerPush registers again.
        XGPushManager.registerPush(context, "*");
        XGPushManager.setDefaultNotificationBuilder(context, builder);
    }

    public static void unRegisterPush(Context context) {
        isRegistered = false;
        XGPushManager.unregisterPush(context);
    }

    public static void initNotificationBuilder(Context context) {
        builder = new XGBasicPushNotificationBuilder();
    	// Only sound and vibration are switched on for pushed notifications, unlike the
    	// DEFAULT_ALL that IFNotificationManager uses.
    	builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    }

    public static void addUpdates(String id) {
        if(updates == null) {
            updates = new ArrayList<String>();
        }
        // Duplicates are skipped, so adding the same id twice leaves a single entry.
        if(!updates.contains(id)) {
            updates.add(id);
        }
    }

    public static ArrayList<String> getUpdates() {
        // When no list exists, a new empty list is returned on every call, so anything a caller
        // adds to it is not kept.
        return updates == null? new ArrayList<String>() : updates;
    }

    /**
     * A directory needs a dot if any descendant does, checked depth first; otherwise the node's
     * own id is looked up. Example: folder 3 holds leaf 7 and updates is ["7"], so the child check
     * returns true before "3" is ever tested.
     */
    public static boolean needRedDot(IFEntryNode node) {
        if(node.isDir()) {
            List<IFEntryNode> ifEntryNodes = node.getChildNodes();
            for(int i = 0; ifEntryNodes != null && i < ifEntryNodes.size(); i++) {
                IFEntryNode ifEntryNode = ifEntryNodes.get(i);
                if(ifEntryNode != null && IFPushManager.needRedDot(ifEntryNode)) {
                    return true;
                }
            }
        }
        return IFPushManager.getUpdates().contains("" + node.getId());
    }

    public static void setUpdates(ArrayList<String> updates) {
        // Stores the caller's list itself rather than a copy, so later changes made on either side
        // are shared.
        IFPushManager.updates = updates;
    }

    public static void removeUpdate(String id) {
        if(updates != null) {
            updates.remove(id);
        }
    }

    public static void clearUpdates() {
        if(updates != null) {
            updates.clear();
        }
    }

    public static boolean isRegistered() {
        return isRegistered;
    }

    public static String getCurrentUserStr() {
        return currentUserStr;
    }

    public static void setCurrentUserStr(String currentUserStr) {
        IFPushManager.currentUserStr = currentUserStr;
    }

    public static boolean isPushEnabled() {
        return isEnabled;
    }

    public static void setPushEnabled(boolean isEnabled) {
        IFPushManager.isEnabled = isEnabled;
    }

    public static boolean hasUpdate(IFEntryNode node) {
        // Unlike needRedDot, this checks only the node's own id and not its children; a null node
        // gives false.
        return node == null ? false : getUpdates().contains("" + node.getId());
    }
}
