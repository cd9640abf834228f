/*
 * UI helpers shared by the parameter panel, the main pages and the report and form screens:
 * date text, opening an entry's page, offline prompts, cover images with corner marks, and
 * capturing a screen area to share it.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.contents.LoadCoverCallback;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.report.IFShareActivityHorizontal;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import android.content.ContentValues;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IFUIHelper {
    /**
     * Patterns tried, in order, by parseDate without a pattern.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss"};

    private IFUIHelper() {
    }

    public static boolean equalsNoCap(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * The whole text must match the pattern; otherwise null.
     */
    public static Date parseDate(String text, String pattern) {
        if (IFStringUtils.isBlank(text) || IFStringUtils.isEmpty(pattern)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        Date date = format.parse(text.trim(), pos);
        return pos.getIndex() == text.trim().length() ? date : null;
    }

    /**
     * Tries the usual date and time patterns, then milliseconds since 1970.
     */
    public static Date parseDate(String text) {
        for (String pattern : DATE_PATTERNS) {
            Date date = parseDate(text, pattern);
            if (date != null) {
                return date;
            }
        }
        try {
            return new Date(Long.parseLong(text.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getTimeStr(String pattern, long ms) {
        DateFormat format = new SimpleDateFormat(IFStringUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern);
        return format.format(new Date(ms));
    }

    /**
     * Tells that this content has no offline copy.
     */
    public static void showNoOffLine(Context context) {
        IFUIMessager.info(context, "离线模式下没有该内容的缓存，请连接网络后查看");
    }

    /**
     * The server can't be reached: offers the offline mode, which OK turns on.
     */
    public static void showOfflineOperation(Context context) {
        IFUIMessager.operation(context, "提示", "无法连接服务器，是否进入离线模式？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                IFAppConfig.changeToOffLine();
            }
        }, null);
    }

    /**
     * Opens the page of an entry (report, form, link); an unknown type or a folder opens nothing.
     */
    public static void startPageActivity(Context context, IFEntryNode node) {
        Class<?> clazz = IFNodeType.isUnknown(node.getType()) ? null : IFNodeType.class4Activity(node.getType(), node.getUrl());
        if (clazz == null) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (IFStringUtils.isNotEmpty(node.getUrl())) {
            intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
        }
        intent.putExtra("node", node);
        intent.putExtra("normalLink", true);
        context.startActivity(intent);
    }

    /**
     * The cover scaled to width x height with the decoration, size x size, in one corner
     * (0 top right, 1 top left, 2 bottom left, 3 bottom right).
     */
    public static Bitmap addCornerDecoration(Bitmap cover, Bitmap decoration, int width, int height, int size, int corner) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (cover != null) {
            canvas.drawBitmap(cover, null, new Rect(0, 0, width, height), null);
        }
        if (decoration != null) {
            int left = corner == 1 || corner == 2 ? 0 : width - size;
            int top = corner == 2 || corner == 3 ? height - size : 0;
            canvas.drawBitmap(decoration, null, new Rect(left, top, left + size, top + size), null);
        }
        return result;
    }

    public static int getShareWidth(Context context, int delta) {
        return IFContextManager.getScreenWidth(context) - delta;
    }

    public static int getShareHeight(Context context, int delta) {
        return IFContextManager.getScreenHeight(context) - delta;
    }

    /**
     * Draws the view into a width x height picture, stores it as the share picture and opens the
     * share screen.
     */
    public static void doShareScreen(int width, int height, Context context, View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        IFFileDealer.createSharePicture(context, bitmap);
        bitmap.recycle();
        context.startActivity(new Intent(context, IFShareActivityHorizontal.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The cover of an entry: the cached one while its url is current, else fetched from the
     * server (fs_mobile_main / get_report_cover, Base64) and cached.
     */
    public static void getBitmap(final Context context, final String url, IFEntryNode node, final LoadCoverCallback callback) {
        if (IFStringUtils.isEmpty(url) || node == null) {
            callback.doWhenLoadCoverFailed();
            return;
        }
        final String nodeId = String.valueOf(node.getId());
        IFCacheManager cache = new IFCacheManager(context);
        final JSONObject cached = cache.getCoverById(nodeId);
        cache.closeDB();
        if (IFStringUtils.isNotEmpty(cached.optString("url")) && url.equals(cached.optString("url"))) {
            Bitmap bitmap = decode(cached.optString("image"));
            if (bitmap != null) {
                callback.doWhenLoadCoverSucceed(bitmap);
                return;
            }
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", url);
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "get_report_cover",
                others, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        Bitmap bitmap = decode(data);
                        if (bitmap == null) {
                            callback.doWhenLoadCoverFailed();
                            return;
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("id", nodeId);
                        cv.put("url", url);
                        cv.put("image", data);
                        IFCacheManager tmp = new IFCacheManager(context);
                        if (cached.has("url")) {
                            tmp.update4Table("cover_table", cv);
                        } else {
                            tmp.insert4Table("cover_table", cv);
                        }
                        tmp.closeDB();
                        callback.doWhenLoadCoverSucceed(bitmap);
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenLoadCoverFailed();
                    }
                });
    }

    private static Bitmap decode(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The items of a reply that lists them as a JSON array, or separated by commas.
     */
    public static ArrayList<String> makeListFromString(String text) {
        ArrayList<String> list = new ArrayList<String>();
        if (IFStringUtils.isBlank(text)) {
            return list;
        }
        try {
            org.json.JSONArray array = new org.json.JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (org.json.JSONException e) {
            for (String item : text.split(",")) {
                if (IFStringUtils.isNotBlank(item)) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
