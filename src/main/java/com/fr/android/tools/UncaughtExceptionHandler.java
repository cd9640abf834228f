/*
 * Handles uncaught exceptions by turning the stack trace into text. Only when the developer option
 * is on does it start BugReportActivity with the trace, time, server URL, device name, version and
 * device id as extras. In every case it then kills the process. Subclasses override isOutSideLoad
 * to mark their reports.
 */
package com.fr.android.tools;

import android.content.Context;
import android.content.Intent;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFMonitor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context con_;

    public UncaughtExceptionHandler(Context con) {
        con_ = con;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Writing the trace through the PrintWriter into the StringWriter captures the whole
        // trace, causes included, as one string.
        ex.printStackTrace(pw);
        if(IFContextManager.isDevOption()) {
            Intent bugReportIntent = new Intent(con_,BugReportActivity.class);
            bugReportIntent.putExtra("info",sw.toString());
            bugReportIntent.putExtra("time", IFMonitor.DATE_FORMAT2.format(new Date()));
            bugReportIntent.putExtra("server", IFContextManager.getCurrentUrl());
            bugReportIntent.putExtra("platform",IFMonitor.getInstance().getDeviceName());
            bugReportIntent.putExtra("version", IFVersionHelper.getVersionInfo());
            bugReportIntent.putExtra("macaddress", IFMonitor.getInstance().getLocaldeviceId());
            bugReportIntent.putExtra("outSideLoad",isOutSideLoad());
            bugReportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con_.startActivity(bugReportIntent);
        }

        // The process is ended whether or not a report was started; System.exit(0) is a second
        // attempt to stop the VM.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    protected boolean isOutSideLoad() {
        return false;
    }
}
