/*
 * Asks the report server to send an e-mail for a mail hyperlink and reports the outcome in a
 * toast. The constructor copies the recipients, title, body and showTplContent from the options.
 * doHyperlink posts them with the session id to the current url under fr_email/sent_email, and the
 * callback shows a success or failure toast.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Mail extends IFHyperlink {

    private String mailTo;
    private String bcc;
    private String cc;
    private String title;
    private String mailText;

    private boolean showTplContent;

    public IFHyperlink4Mail(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                            JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        if (options != null) {
            this.mailTo = options.optString("mailTo");
            this.bcc = options.optString("bcc");
            this.cc = options.optString("cc");
            this.title = options.optString("title");
            this.mailText = options.optString("mailText");

            // optBoolean reads a missing key as false.
            this.showTplContent = options.optBoolean("showTplContent");
        }
    }

    @Override
    public void doHyperlink() {
        // When options was null, the null fields are still put into the map.
        Map maps = new HashMap();
        maps.put("mailTo", mailTo);
        maps.put("bcc", bcc);
        maps.put("cc", cc);
        maps.put("title", title);
        maps.put("mailText", mailText);
        maps.put("sessionID", sessionid);
        // Sent as the text "true" or "false", like the other string values in the map.
        maps.put("showTplContent", "" + showTplContent);

        String url = IFContextManager.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "fr_email", "sent_email", maps, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // Success needs a non-null reply whose status equals "success"; any other reply
                // shows the failure toast, as loadFail does.
                if (data != null && IFComparatorUtils.equals(data.opt("status"), "success")) {
                    IFUIMessager.toast(context, "邮件发送成功", 300);
                } else{
                    IFUIMessager.toast(context, "邮件发送失败", 300);
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.toast(context, "邮件发送失败", 300);
            }
        });

    }
}
