/*
 * Writes the viewer's messages to the Android log under the tag "FR"; testRx writes the test
 * tools' traffic figures under "FRTest".
 */
package com.fr.android.stable;

import android.util.Log;

public class IFLogger {
    private static final String TAG = "FR";
    private static final String TEST_TAG = "FRTest";

    private IFLogger() {
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void testRx(String msg) {
        Log.d(TEST_TAG, String.valueOf(msg));
    }
}
