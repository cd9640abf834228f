/*
 * Logs how much data the device has received, in megabytes, through the test log channel.
 * startTotal writes a header with version and template name and then calls showRx. showRx chooses
 * a counter by the active network type: Wi-Fi reads the total receive counter and mobile reads
 * only the mobile counter. The network info is looked up again on each call while a device context
 * exists and kept in a static field, so a change of network type is seen by later calls.
 */
package com.fr.android.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.text.DecimalFormat;

public class IFTestHelper {
    /**
     * Bytes per megabyte, 1048576; for example 5242880 received bytes divided by MB gives 5.
     */
    private static final double MB = (1024*1024);
    /**
     * At most three decimals, trailing zeros dropped: 1.5 prints "1.5", 0.12345 prints "0.123".
     */
    private static DecimalFormat format = new DecimalFormat("#.###");
    private static NetworkInfo info = null;

    public static void startTotal(String currentCpt) {
        IFLogger.testRx("开始输出模板流量统计--------------------> 单位mb");
        IFLogger.testRx("版本信息: " + IFVersionHelper.getVersionInfo());
        IFLogger.testRx("模板名称为: " + currentCpt);
        showRx();
    }

    public static void showRx() {
        showRx("");
    }

    public static void showRx(String url) {
        if(IFStringUtils.isNotEmpty(url)) {
            IFLogger.testRx("当前网络请求为: " + url);
        }
        // The lookup runs on every call while a device context exists; with no context nothing
        // is looked up, and while it is null the "not supported" message is logged.
        if(IFContextManager.getDeviceContext() != null) {
            ConnectivityManager connectMgr = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectMgr.getActiveNetworkInfo();
        }

        if(info == null) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else if(info.getType() == ConnectivityManager.TYPE_WIFI) {
            startWIFI();
        } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
            startGPRS();
        }
        
            
    }


    private static void startWIFI() {
        if(TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else {
            // getTotalRxBytes counts every interface since boot, not only Wi-Fi.
            double receiveTotal = TrafficStats.getTotalRxBytes() / MB;
            IFLogger.testRx("手机WIFI总流量为：" + format.format(receiveTotal) + "MB");
        }
    }

    private static void startGPRS() {
        if(TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else {
            double receiveGPRS = TrafficStats.getMobileRxBytes() / MB;
            IFLogger.testRx("手机GPRS总流量为：" + format.format(receiveGPRS) + "MB");
        }
    }


}
