/*
 * Pairs a cell's rectangle with HTML read from its JSON "text" key, falling back to "value", and
 * to an empty string when neither is present.
 */
package com.fr.android.report;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * 以HTML显示的单元格: 位置和要显示的HTML
 */
public class IFCell4WebViewCache {

    private Rect rect;
    private String html;

    public IFCell4WebViewCache(Rect rect, JSONObject cellData) {
        this.rect = rect;
        this.html = cellData.optString("text", cellData.optString("value"));
    }

    public Rect getRect() {
        return rect;
    }

    public String getHtml() {
        return html;
    }
}
