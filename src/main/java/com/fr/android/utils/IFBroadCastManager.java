/*
 * Registers a receiver for one broadcast action on the given context, which must unregister it.
 */
package com.fr.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class IFBroadCastManager {

    private IFBroadCastManager() {
    }

    public static void register(Context context, String action, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(action));
    }
}
