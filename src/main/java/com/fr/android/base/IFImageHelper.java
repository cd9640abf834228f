/*
 * Makes bitmaps from text: a chart image sent as Base64 (with or without a "data:...;base64,"
 * prefix), and a photo file decoded at a reduced size so that an upload stays small.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

public class IFImageHelper {
    private static final int MAX_SIDE = 1280;

    private IFImageHelper() {
    }

    public static Bitmap createBitmapWithString(String str) {
        if (IFStringUtils.isEmpty(str)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str.substring(str.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            IFLogger.error("error in createBitmapWithString", e);
            return null;
        }
    }

    /**
     * Halves the size until the longer side is at most 1280 pixels.
     */
    public static Bitmap createFineBitmapWithString(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
