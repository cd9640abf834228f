/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
 * The plain notification builder.
 */
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {

    public XGBasicPushNotificationBuilder() {
    }
}
