/*
 * A crash handler whose reports are flagged as outside loads, so BugReportActivity adds
 * __out__=outapk.
 */
package com.fr.android.tools;

import android.content.Context;

public class LoadUncaughtExceptionHandler extends UncaughtExceptionHandler {
    public LoadUncaughtExceptionHandler(Context con) {
        super(con);
    }

    @Override
    protected boolean isOutSideLoad() {
        return true;
    }
}
