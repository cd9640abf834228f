/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
 * The app only passes it on.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
