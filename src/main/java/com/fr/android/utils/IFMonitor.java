/*
 * Counts how often each viewer feature is used in this process, and names the device for crash
 * reports.
 */
package com.fr.android.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class IFMonitor {
    public static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final IFMonitor INSTANCE = new IFMonitor();

    private final Map<IFFeature, Integer> counts = new HashMap<IFFeature, Integer>();

    private IFMonitor() {
    }

    public static IFMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addMonitorNode(IFFeature feature) {
        if (feature != null) {
            Integer count = counts.get(feature);
            counts.put(feature, count == null ? 1 : count + 1);
        }
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The device's Android id; "" before a device context is registered.
     */
    public String getLocaldeviceId() {
        Context context = IFContextManager.getDeviceContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
