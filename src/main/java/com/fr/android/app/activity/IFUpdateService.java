/*
 * Downloads the new version that IFVersionHelper found from the update server, then opens the
 * package installer on it, and stops.
 */
package com.fr.android.app.activity;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * No binding is offered, since onBind returns null; work starts only through onStartCommand, which
 * returns START_NOT_STICKY so the system does not restart the service after it is killed.
 */
public class IFUpdateService extends Service {

    public static String DOWNLOAD_URL = "http://www.appserver.example:8889/app/AVServer?op=download&version=";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The version is read on the main thread when the command arrives, before the worker
        // starts, so the whole download uses that one value.
        final String version = IFVersionHelper.getInstance().getUpdateVersion();
        new Thread(new Runnable() {
            public void run() {
                // Falls back to the internal cache directory when external storage is unavailable;
                // for version 8.0 the file is update_8.0.apk, so a new download of the same
                // version overwrites it.
                File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update_" + version + ".apk");
                try {
                    InputStream in = new URL(DOWNLOAD_URL + version).openStream();
                    try {
                        OutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns -1 at the end of the
                            // stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // The installer opens only after both streams have closed without an
                    // exception, so it never gets a file that this run left half written.
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (Exception e) {
                    IFLogger.error("error in update download " + e.getMessage());
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }
}
