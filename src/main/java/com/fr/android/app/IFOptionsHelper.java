/*
 * Settings of an app that embeds the viewer: with custom options on, the options button hands
 * over to the embedding app's listener instead of showing the viewer's settings page.
 */
package com.fr.android.app;

import com.fr.android.base.IFSingleTabListener;

public class IFOptionsHelper {

    private static boolean customOptions = false;

    private static IFSingleTabListener singleTabListener;

    public static void setCustomOptions(boolean custom) {
        customOptions = custom;
    }

    public static boolean isCustomOptions() {
        return customOptions;
    }

    public static void setSingleTabListener(IFSingleTabListener listener) {
        singleTabListener = listener;
    }

    public static IFSingleTabListener getSingleTabListener() {
        return singleTabListener;
    }
}
