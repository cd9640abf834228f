/*
 * Builds and posts one system notification with the app icon and the given text. Tapping it opens
 * IFAPPEntry, and when an entry id is given the intent carries it as the "targetID" extra.
 */
package com.fr.android.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

public class IFNotificationManager {

    public static void makeNotification(Context context, String appname, String content, String id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);    //获取系统的Notification管理者
        int drawableID = IFResourceUtil.getDrawableId(context, "app_icon");
        Notification notification = new Notification(drawableID, content, System.currentTimeMillis());    //创建Notification，并设置相关参数
        // DEFAULT_ALL asks for the default sound, vibration and lights, and FLAG_AUTO_CANCEL
        // removes the notification once it is tapped.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //点击通知后打开IFAPPEntry
        Intent intent = new Intent(context, IFAPPEntry.class);
        if(id != null && IFStringUtils.isNotEmpty(id)) {
            intent.putExtra("targetID", id);
        }
        // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier pending intent,
        // so a tap always delivers the latest targetID.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context, appname, content, pendingIntent);

        // Every notification is posted under id 0, so each new one replaces the one shown before.
        notificationManager.notify(0, notification);    //发送Notification
    }
}
