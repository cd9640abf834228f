/*
 * Right half of the pad sign-in screen: user name, password and the login button for the server
 * chosen in the list on the left (its id is kept here).
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * The form is one column centred vertically in this layout; callers read the two fields through
 * the getters and attach the sign-in action through setOnLoginClickListener.
 */
public class IFLoginUI4Pad extends RelativeLayout {

    private EditText username, password;
    private TextView login;
    /**
     * serverId is only held for the caller, set when a server is chosen and read back at login; it
     * stays null until setServerId runs, and nothing here checks it.
     */
    private String serverId;

    public IFLoginUI4Pad(Context context) {
        super(context);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        LayoutParams formParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        formParams.addRule(CENTER_VERTICAL, TRUE);
        form.setLayoutParams(formParams);
        // The order of adding decides the order on screen: user name, password, then the button.
        username = field(context, "用户名");
        password = field(context, "密码");
        // The password variation masks typed characters; it takes effect only together with
        // TYPE_CLASS_TEXT, as here.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = new TextView(context);
        login.setText("登录");
        login.setGravity(Gravity.CENTER);
        login.setTextColor(Color.WHITE);
        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
        form.addView(username);
        form.addView(password);
        // The button gets the same 40dp height and 14dp top gap as the fields, so all three rows
        // line up in width and spacing.
        form.addView(login, lineParams(context));
        addView(form);
    }

    private EditText field(Context context, String hint) {
        EditText text = new EditText(context);
        text.setHint(hint);
        text.setSingleLine(true);
        // The 13dp left padding keeps typed text off the edge of the field background.
        text.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        text.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        text.setLayoutParams(lineParams(context));
        return text;
    }

    /**
     * A new params object is made on every call, so each row owns its own params.
     */
    private LinearLayout.LayoutParams lineParams(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        params.setMargins(0, IFHelper.dip2px(context, 14), 0, 0);
        return params;
    }

    public EditText getUsername() {
        return username;
    }

    public EditText getPassword() {
        return password;
    }

    public TextView getLogin() {
        return login;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setOnLoginClickListener(OnClickListener listener) {
        login.setOnClickListener(listener);
    }
}
