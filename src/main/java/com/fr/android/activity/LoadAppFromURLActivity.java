/*
 * Entry activity for apps that open one report or form from outside, named by a url extra. The
 * server address is taken from the part of the URL before '?'. The report type is read from the
 * first query key, and the matching viewer activity is started before this activity finishes. On
 * an empty or malformed URL, it shows a warning and stays open.
 */
package com.fr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

public class LoadAppFromURLActivity extends Activity {


    private String url;
    private final static int WRONG_URL = 0;
    private final static int WRONG_TYPE = 1;
    private final static int OTHER_ERROR = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outside-use flag, map SDK setup and context registration are all done before
        // initInfo, so they are in place when the viewer activity starts.
        IFWelcome.isOutAppUsing = true;
        SDKInitializer.initialize(getApplicationContext());
        IFContextManager.registerDeviceContext(this);
        initInfo();
    }

    private void initInfo() {
        url = getIntent().getStringExtra("url");
        // The current server is set even when the URL is blank. In that case getServer returns an
        // empty string.
        IFContextManager.setCurrentUrl(getServer(url));
        if (IFStringUtils.isNotBlank(url)) {
            startActivityWithPath();
        } else {
            errorState(OTHER_ERROR);
        }

    }

    private void startActivityWithPath() {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        // The type is the text between the first '?' and the next '='. For srv?reportlet=a.cpt,
        // index is 3, index1 is 13 and type is reportlet. A missing '?', a '?' at position 0, or
        // no '=' after it counts as a malformed URL.
        int index = url.indexOf("?");
        int index1 = url.indexOf("=", index + 1);
        if (index > 0 && index1 > index) {
            String type = url.substring(index + 1, index1);
            if (IFComparatorUtils.equals(type, "reportlet")) {
                intent.setClass(this, IFReportActivityWithPath.class);
            } else if (IFComparatorUtils.equals(type, "formlet")) {
                intent.setClass(this, IFFormActivityWithPath.class);
            } else {
                errorState(WRONG_TYPE);
                return;
            }
        } else {
            errorState(WRONG_URL);
            return;
        }
        // The activity finishes only after a successful start. The error paths return early and
        // leave it on screen with the warning.
        startActivity(intent);
        finish();
    }

    private void errorState(int num) {
        switch (num){
            case WRONG_URL:
                IFUIMessager.warning(this, "URL格式填写错误");
                break;
            case WRONG_TYPE:
                IFUIMessager.warning(this, "URL中报表类型错误");
                break;
            case OTHER_ERROR:
                IFUIMessager.warning(this, "URL为空");
                break;
        }

    }

    /*
        获取URL中"?"之前的服务器地址
     */
    private String getServer(String url){
        String server="";
        int index = url == null ? -1 : url.indexOf("?");
        if(index >0){
            server=url.substring(0,index);
        }
        return server;
    }
}
