/*
 * A small persistent key-value store for settings (offline flag, skipped versions), kept in
 * the app's private shared preferences "ACache".
 */
package com.fr.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ACache {
    private final SharedPreferences preferences;

    private ACache(Context context) {
        preferences = context.getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getAsString(String key) {
        return preferences.getString(key, null);
    }
}
