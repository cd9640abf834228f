/*
 * Runs after a crash: it reads the crash details from its intent extras and posts them as a
 * URL-encoded form to a feedback server on a background thread. A second thread shows a long
 * toast, and after about four seconds the activity finishes. The extras are filled by
 * UncaughtExceptionHandler under the same keys.
 */
package com.fr.android.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.http.HttpClientHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class BugReportActivity extends Activity{

    public static String CRASH_URL = "http://feedback.example:3000/monitor/crash/android";

    private volatile Looper toastLooper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.BLUE);
        setContentView(linearLayout);
        final String time = getIntent().getStringExtra("time");
        final String info = getIntent().getStringExtra("info");
        final String server = getIntent().getStringExtra("server");
        final String platform = getIntent().getStringExtra("platform");
        final String version = getIntent().getStringExtra("version");
        final String macaddress = getIntent().getStringExtra("macaddress");
        // outSideLoad is false when the extra is absent; the string extras are null when absent.
        final boolean isOutSide = getIntent().getBooleanExtra("outSideLoad",false);
        sendErrorTrace(time,info,server,platform,version,macaddress,isOutSide);

        new Thread(){
            @Override
            public void run() {
                // A plain thread has no message queue, so Looper.prepare gives it one so that
                // Toast can be created there, and Looper.loop keeps that thread processing
                // messages so the toast can be shown and hidden.
                Looper.prepare();
                toastLooper = Looper.myLooper();
                Toast.makeText(BugReportActivity.this, "程序出现异常，已将异常反馈到服务器，应用程序即将退出！", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try {
            // Blocks the main thread for 4000 ms, which gives the upload and the toast time to run
            // before finish; an interrupt ends the wait early and is only logged.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            IFLogger.error(e.getMessage());
        }
        finish();
    }

    //将收集的错误信息发送到服务器
    public void sendErrorTrace(final String time, final String info, final String server, final String platform, final String version, final String macaddress, final boolean isOutSide){

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = HttpClientHelper.getHttpClient();
                // Connect and read timeouts of 3000 ms each, so an unreachable server fails the
                // post within a few seconds.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
                HttpPost httpPost = new HttpPost(CRASH_URL);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("__time__",time));
                params.add(new BasicNameValuePair("__server__",server));
                params.add(new BasicNameValuePair("__info__",info));
                params.add(new BasicNameValuePair("__platform__",platform));
                params.add(new BasicNameValuePair("__appVersion__",version));
                params.add(new BasicNameValuePair("__macaddress__",macaddress));
                // Only reports from LoadUncaughtExceptionHandler carry __out__=outapk.
                if(isOutSide) {
                    params.add(new BasicNameValuePair("__out__","outapk"));
                }

                // If encoding fails the error is logged and the request is still sent, with no
                // form body.
                try {
                    HttpEntity httpEntity = new UrlEncodedFormEntity(params);
                    httpPost.setEntity(httpEntity);
                } catch (UnsupportedEncodingException e) {
                    IFLogger.error(e.getMessage());
                }
                try {
                    // The response is ignored; an IOException, including a timeout, is only
                    // logged.
                    httpClient.execute(httpPost);
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toastLooper != null) {
            toastLooper.quit();
        }
    }
}
