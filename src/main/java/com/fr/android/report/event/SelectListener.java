/*
 * Callback that receives the first page's JSON once a parameter query completes.
 */
package com.fr.android.report.event;

import org.json.JSONObject;

/**
 * 参数界面查询完成后收到第一页的数据
 */
public interface SelectListener {
    public void onOK(JSONObject data);
}
