/*
 * A process-wide static store of page thumbnails, keyed first by report id and then by page index.
 * An inner map is created on first use, and a later bitmap for the same page replaces the earlier
 * one.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;

import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表各页的缩略图缓存(按报表id和页码), 供页面选择界面显示
 */
public class IFReportCachePages {

    private static Map<String, Map<Integer, Bitmap>> pages = new HashMap<String, Map<Integer, Bitmap>>();

    public static boolean isContainsPageIndex(int page, String reportID) {
        Map<Integer, Bitmap> map = pages.get(reportID);
        // An unknown report id reads as not cached rather than failing.
        return map != null && map.containsKey(page);
    }

    /**
     * 缩略图取屏幕宽高的一半; 没有设备上下文时为0(不缓存)
     */
    public static float getCacheBitmapWidth() {
        Context context = IFContextManager.getDeviceContext();
        // Half the screen, e.g. 1080 pixels wide gives 540.
        return context == null ? 0 : IFContextManager.getScreenWidth(context) / 2f;
    }

    public static float getCacheBitmapHeight() {
        Context context = IFContextManager.getDeviceContext();
        return context == null ? 0 : IFContextManager.getScreenHeight(context) / 2f;
    }

    public static void cacheReportPageBitmap(Bitmap bitmap, int page, String reportID) {
        Map<Integer, Bitmap> map = pages.get(reportID);
        if (map == null) {
            map = new HashMap<Integer, Bitmap>();
            pages.put(reportID, map);
        }
        map.put(page, bitmap);
    }

    public static Bitmap getCacheBitmap(int page, String reportID) {
        Map<Integer, Bitmap> map = pages.get(reportID);
        // Null when either the report or the page has no entry.
        return map == null ? null : map.get(page);
    }
}
