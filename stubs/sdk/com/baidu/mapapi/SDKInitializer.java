/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is on no public registry). It keeps the
 * application context that the viewer's entry activities hand it; there is no map engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
