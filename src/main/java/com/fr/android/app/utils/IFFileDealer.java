/*
 * Where the viewer keeps its files, under the app's files folder "fr": report covers and draft
 * thumbnails (covers/<name>.png), the picture a share screen shows (share/share.png) and the
 * launch image (launch.png). createDir makes the folders; it needs a registered device context.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IFFileDealer {
    private static final String ROOT = "fr";
    private static final String COVERS = "covers";
    private static final String SHARE = "share";

    private IFFileDealer() {
    }

    private static File dir(Context context, String sub) {
        File dir = new File(new File(context.getFilesDir(), ROOT), sub);
        if (!dir.exists() && !dir.mkdirs()) {
            IFLogger.error("can't create " + dir);
        }
        return dir;
    }

    public static void createDir() {
        Context context = IFContextManager.getDeviceContext();
        if (context != null) {
            dir(context, COVERS);
            dir(context, SHARE);
        }
    }

    public static File getLaunchImageFile(Context context) {
        return new File(dir(context, ""), "launch.png");
    }

    public static File getCover(Context context, String name) {
        return new File(dir(context, COVERS), name + ".png");
    }

    public static void createCoverFile(Context context, Bitmap bitmap, String name) {
        save(bitmap, getCover(context, name));
    }

    /**
     * The picture the share screen shows, replaced by each capture.
     */
    public static File createSharePicture(Context context, Bitmap bitmap) {
        File file = new File(dir(context, SHARE), "share.png");
        save(bitmap, file);
        return file;
    }

    private static void save(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            IFLogger.error("can't write " + file, e);
        }
    }
}
