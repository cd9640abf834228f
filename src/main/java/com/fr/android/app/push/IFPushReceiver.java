/*
 * Receives push SDK callbacks, and only text messages and registration results do anything. When a
 * text message's custom content parses as JSON, its "entryid" is recorded in IFPushManager's
 * update list and in the fsupdate table for the current server and user, and a notification that
 * opens that entry is shown. If the content does not parse, a notification without a target is
 * still shown.
 */
package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IFPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteTagResult(Context context, int error, String tag) {

    }

    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult notifiedresult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult notifiedresult) {

    }

    /**
     * 收到透传消息，记录更新并弹出通知
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String content = message.getCustomContent();
        // Messages without custom content are dropped: nothing is recorded and no notification
        // appears.
        if(IFStringUtils.isNotEmpty(content)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            if(jsonObject != null) {
                // optString returns "" when the key is absent, and makeNotification then attaches
                // no targetID.
                String entryID = jsonObject.optString("entryid");
                IFPushManager.addUpdates(entryID);
                // The stored id gets a '1' prefix through char-to-string concatenation, so entryid
                // "42" is saved as "142" while the in-memory list keeps "42".
                IFDatabaseDealer.insertUpdateInfo(context, IFContextManager.getCurrentServerMac(), IFContextManager.getCurrentUser(), '1' + entryID);
                IFNotificationManager.makeNotification(context, "数据分析", message.getContent(), entryID);
            } else {
                IFNotificationManager.makeNotification(context, "数据分析", message.getContent(), null);
            }

        }
    }

    /**
     * 注册结果
     */
    @Override
    public void onRegisterResult(Context context, int error,
            XGPushRegisterResult message) {
        IFLogger.error("Push Register Succeeded!");
    }

    @Override
    public void onSetTagResult(Context context, int error, String tag) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }
}
