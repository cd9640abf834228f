/*
 * Normalises the addresses users and links give: a server address gets "http://" when it has no
 * scheme and loses its query, and a link's characters outside plain ASCII (Chinese names,
 * spaces) are percent-encoded in UTF-8 so the link can be requested.
 */
package com.fr.android.app.utils;

import com.fr.android.stable.IFLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IFUrlHelper {

    private IFUrlHelper() {
    }

    public static String dealUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        int query = url.indexOf('?');
        return query > 0 ? url.substring(0, query) : url;
    }

    public static String dealWithUrlBySpecialChart(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    IFLogger.error("error in dealWithUrlBySpecialChart");
                }
            }
        }
        return sb.toString();
    }
}
