/*
 * Size and colour conversions. dip2px turns density-independent pixels into device pixels;
 * a report's PC pixel (the designer's 96 dpi screen) counts as one dip. The chart sizes
 * (calculateSize, dip2px4Chart) have no context and use the system display's density.
 */
package com.fr.android.stable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

public class IFHelper {
    private static final float HALF = 0.5f;

    private IFHelper() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + HALF);
    }

    public static int pcPix2MobilePix(Context context, int pcPix) {
        return dip2px(context, pcPix);
    }

    public static float calculateSize(float size) {
        return size * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dip2px4Chart(int size) {
        return calculateSize(size);
    }

    /**
     * "rgb(r, g, b)" to a colour int; text that does not parse gives black.
     */
    public static int rgb2Color(String rgb) {
        try {
            String[] parts = rgb.substring(rgb.indexOf('(') + 1, rgb.indexOf(')')).split(",");
            return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (RuntimeException e) {
            IFLogger.error("bad colour " + rgb);
            return Color.BLACK;
        }
    }
}
