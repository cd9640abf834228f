package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * 报表页的背景: 页面JSON中background的颜色(默认白色)
 */
public class IFReportViewMainPane extends Drawable {

    private Paint paint = new Paint();

    public IFReportViewMainPane(JSONObject background) {
        int color = Color.WHITE;
        if (background != null) {
            try {
                color = Color.parseColor(background.optString("color", "#FFFFFF"));
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        }
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
