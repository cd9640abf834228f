/*
 * Shows a short message in a band at the top of the screen, in the given text colour.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.stable.IFHelper;

public class IFUITopMessager {
    private static final int PADDING = 12;
    private static final int TEXT_SIZE = 15;

    private IFUITopMessager() {
    }

    /**
     * The view is built by hand, not through Toast.makeText, so the colour, white background and
     * padding apply. The toast is short and pinned to the top with no offset, stretched across the
     * full width.
     */
    public static void topInfo(Context context, String msg, int color) {
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(color);
        view.setTextSize(TEXT_SIZE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // PADDING goes through IFHelper.dip2px and is used as the padding on all four sides.
        int pad = IFHelper.dip2px(context, PADDING);
        view.setPadding(pad, pad, pad, pad);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
