/*
 * Logs straight into a report server, skipping the welcome screen, after turning off update
 * prompts and keeping the options button visible. It also registers a single-tab listener that,
 * when fired, brings this activity back to the top of its task and then logs out. The settings are
 * applied before the login call so they are in place when login starts.
 */
package com.fr.android.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.activity.IFIntegrationUtils;
import com.fr.android.activity.IFOEMUtils;
import com.fr.android.app.IFOptionsHelper;
import com.fr.android.base.IFSingleTabListener;
import com.fr.android.utils.IFContextManager;

public class TestLoadFromNoWelcome extends Activity{
    public static String serverUrl = "http://reports.example:8889/app/ReportServer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFOEMUtils.disableUpdate();//去掉更新
        //根据实际需要设置是否隐藏掉选项按钮
        IFContextManager.setHideOptions(false);
        IFOptionsHelper.setSingleTabListener(new IFSingleTabListener() {//调用方需要自行实现登出操作
            @Override
            public void singleTab() {
                Intent intent = new Intent(IFContextManager.getDeviceContext(), TestLoadFromNoWelcome.class);
                // CLEAR_TOP finishes the activities above an existing instance of this activity,
                // so the report screens are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                IFContextManager.getDeviceContext().startActivity(intent);

                // Logout runs after the restart request has been issued.
                IFIntegrationUtils.logout();
            }
        });
        IFIntegrationUtils.loginWithoutWelcome(this,serverUrl,"demo","demo","Custom");
    }
}
