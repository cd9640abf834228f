/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
 * How a pushed notification alerts (Notification.DEFAULT_* flags).
 */
package com.tencent.android.tpush;

public abstract class XGPushNotificationBuilder {

    int defaults;

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }
}
