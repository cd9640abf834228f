/*
 * Looks resources up by name in the app's own package at run time (getIdentifier), so the viewer
 * needs no compile-time R. A name that is not there gives the id 0, and the Drawable lookups then
 * give null.
 */
package com.fr.android.stable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class IFResourceUtil {

    private IFResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            IFLogger.error("no " + type + " named " + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static Drawable getDrawableById(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable getDrawableByColorId(Context context, String name) {
        int id = getIdentifier(context, name, "color");
        return id == 0 ? null : new ColorDrawable(context.getResources().getColor(id));
    }
}
