/*
 * A hook an embedding app sets through HttpUtil.setHttpOEM to adapt every request the viewer
 * sends to the report server (extra headers or parameters, for example).
 */
package com.fr.android.base;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public interface IFHttpOEM {
    void beforeRequest(AsyncHttpClient client, String url, RequestParams params);
}
