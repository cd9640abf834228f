/*
 * Gives a plain blocking Apache HTTP client for the rare request made off the UI thread, such
 * as the crash report post.
 */
package com.fr.android.utils.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {

    private HttpClientHelper() {
    }

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }
}
