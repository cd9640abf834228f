/*
 * The one asynchronous HTTP client (android-async-http) that the viewer talks to the report
 * server through. It keeps the server's cookies, so the session of a sign-in carries over to the
 * later requests, and it exposes the session cookie as appCookie for the web view to copy. An
 * embedding app may adapt each request through an IFHttpOEM.
 */
package com.fr.android.utils.http;

import android.content.Context;

import com.fr.android.base.IFHttpOEM;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.List;

import cz.msebera.android.httpclient.impl.client.BasicCookieStore;

public class HttpUtil {
    private static final int TIMEOUT = 20000;

    /**
     * The server's latest session cookie (the first cookie it set, or one named like a session);
     * null before the first reply that set one.
     */
    public static Cookie appCookie;

    private static AsyncHttpClient client;
    private static BasicCookieStore cookieStore;
    private static IFHttpOEM httpOEM;

    private HttpUtil() {
    }

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(TIMEOUT);
            cookieStore = new BasicCookieStore();
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    public static void setHttpOEM(IFHttpOEM oem) {
        httpOEM = oem;
    }

    /**
     * Stops the requests sent for the given context (an activity that closes).
     */
    public static void cancelRequests(Context context) {
        getClient().cancelRequests(context, true);
    }

    public static RequestHandle send(Context context, boolean post, String url, RequestParams params,
                              ResponseHandlerInterface handler) {
        AsyncHttpClient c = getClient();
        if (httpOEM != null) {
            httpOEM.beforeRequest(c, url, params);
        }
        return post ? c.post(context, url, params, handler) : c.get(context, url, params, handler);
    }

    /**
     * Copies the session cookie out of the client's store after a reply.
     */
    public static void keepSessionCookie() {
        List<cz.msebera.android.httpclient.cookie.Cookie> cookies = cookieStore.getCookies();
        cz.msebera.android.httpclient.cookie.Cookie chosen = null;
        for (cz.msebera.android.httpclient.cookie.Cookie cookie : cookies) {
            if (chosen == null || cookie.getName().toLowerCase().contains("session")) {
                chosen = cookie;
            }
        }
        if (chosen != null) {
            BasicClientCookie copy = new BasicClientCookie(chosen.getName(), chosen.getValue());
            copy.setDomain(chosen.getDomain());
            copy.setPath(chosen.getPath());
            appCookie = copy;
        }
    }
}
