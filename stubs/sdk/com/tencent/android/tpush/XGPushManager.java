/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
 * It keeps the bound account, the tags and the notification builder on this device; no push
 * server is reached. A message is handed to the app by broadcasting
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE to its receiver.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {

    static String account;
    static boolean registered;
    static final Set<String> tags = new LinkedHashSet<String>();
    static XGPushNotificationBuilder notificationBuilder;

    public static void registerPush(Context context, String account) {
        XGPushManager.account = account;
        registered = true;
    }

    public static void unregisterPush(Context context) {
        registered = false;
        account = null;
        tags.clear();
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }
}
