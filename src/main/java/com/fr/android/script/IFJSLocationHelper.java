/*
 * Gets one location fix for a script and hands it to a script callback. If GPS and network
 * providers are both off, location() offers to open the location settings. It listens on all three
 * providers, starts a 30 s timeout and also tries the last passive fix. The first fix to reach
 * updateData wins: the static on flag turns false, so later fixes and the timeout toast are
 * ignored until the next location() call.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFJSLocationHelper {
    /**
     * GPS字符串, 格式为 "经度,纬度"
     */
    private static String gpsStr = "";
    private static boolean on = true;

    public static void location(final Context context, final Scriptable scope, final String callback) {

        final LocationListener[] listenerHolder = new LocationListener[1];
        // Runs 30000 ms in 1000 ms ticks. Only onFinish acts: it stops listening and shows a
        // failure toast if no fix was accepted by then.
        final CountDownTimer timer = new CountDownTimer(30000l, 1000l) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
            	if (listenerHolder[0] != null) {
            		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listenerHolder[0]);
            	}
            	if (on) {
            		IFUIMessager.toast(context, "定位失败，请重试", 1000);
            	}
            }
        };

        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            IFUIMessager.operation(context, "允许FineReport使用您当前的位置信息吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                    IFUIMessager.dismiss();
                }
            });
        } else{
			IFUIMessager.toast(context, "正在进行定位", 1000);
        }

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // After a fix, the timer is cancelled and this single listener is removed, which
                // stops its updates from all three providers.
                if (location != null) {
                    updateData(location, scope, callback);
                    timer.cancel();
                    lm.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                doOnProviderEnabled(lm, provider, scope, callback, timer, this);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        listenerHolder[0] = locationListener;
        //同时监听gps、network和passive三种定位服务
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 50l, locationListener);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 50l, locationListener);
        lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,1000,50l,locationListener);
        // The flag is set before the cached lookup below, so a fix found there is accepted.
        on = true;
        timer.start();

        // A cached fix answers at once. The listeners stay registered and the timer keeps running,
        // but with on false they report nothing more.
        Location location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            updateData(location, scope, callback);
        }
    }

    /**
     * When a provider is switched on, its cached fix is used like a live one, and listening stops.
     */
    private static void doOnProviderEnabled(LocationManager lm, String provider, Scriptable scope, String callback, CountDownTimer timer, LocationListener locationListener){
        Location loc = lm.getLastKnownLocation(provider);
        if (loc != null) {
            updateData(loc, scope, callback);
            timer.cancel();
            //移除所有的地理定位监听
            lm.removeUpdates(locationListener);
        }
    }

    private static void updateData(Location location, Scriptable scope, String callback) {
    	if (location != null  && on){
    		on = false;
            // The callback string is compiled as function source. It receives "success" and gpsStr
            // when callback is not blank, and "failed" otherwise; errors are only logged.
            IFJSLocationHelper.gpsStr = String.valueOf(location.getLongitude()) + "," + String.valueOf(location.getLatitude());
            org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
            try {
                Function fct = org.mozilla.javascript.Context.getCurrentContext()
                        .compileFunction(scope, callback, "callback", 1, null);
                if (IFStringUtils.isNotBlank(callback)) {
                    fct.call(ctx, scope, scope, new Object[]{"success", gpsStr});
                } else {
                	fct.call(ctx, scope, scope, new Object[]{"failed", gpsStr});
                }
            } catch (Exception e){
            	IFLogger.error(e.getMessage());
            }
        }
    }
}
