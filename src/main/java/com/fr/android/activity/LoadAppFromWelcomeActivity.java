/*
 * Entry activity for outside apps that want the normal welcome flow with supplied credentials. If
 * the username or password is missing, it opens the server list page instead. Otherwise it stores
 * the server URL as current and forwards username, password, serverIp, serverName and a fixed
 * appLoginPage to the phone or pad welcome screen, then finishes.
 */
package com.fr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.activity.IFWelcome4Pad;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

public class LoadAppFromWelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        IFContextManager.registerDeviceContext(this);
        IFWelcome.isOutAppUsing = true;
        Intent welcomeIntent = new Intent();
        if (IFContextManager.isPad()) {
            welcomeIntent.setClass(this, IFWelcome4Pad.class);
        } else {
            welcomeIntent.setClass(this, IFWelcome4Phone.class);
        }

        Intent outIntent = this.getIntent();
        String userName = outIntent.getStringExtra("username");
        String password = outIntent.getStringExtra("password");
        String url = outIntent.getStringExtra("serverIp");
        // A missing or empty username or password skips the welcome screen. CLEAR_TOP clears
        // activities above an existing server page in the task, and this activity finishes so it
        // is not left behind.
        if(IFStringUtils.isEmpty(password) || IFStringUtils.isEmpty(userName)){
            Intent intent = new Intent();
            if (IFContextManager.isPad()) {
                intent.setClass(this, IFServerPage4Pad.class);
            } else {
                intent.setClass(this, IFServerPage.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        welcomeIntent.putExtra("username", userName);
        welcomeIntent.putExtra("password", password);
        // The URL from serverIp becomes the current URL before the welcome screen starts, and it
        // is also passed on as an extra.
        IFContextManager.setCurrentUrl(url);
        welcomeIntent.putExtra("serverIp", url);
        welcomeIntent.putExtra("serverName", outIntent.getStringExtra("serverName"));
        welcomeIntent.putExtra("appLoginPage", "http://www.baidu.com");

        startActivity(welcomeIntent);
        finish();
    }
}
