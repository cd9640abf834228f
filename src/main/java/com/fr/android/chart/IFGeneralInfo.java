/*
 * Background, border and corners of a chart part, from its "info" JSON: "background" and
 * "borderColor" as "rgb(r, g, b)", "borderStyle" an IFLine code, "alpha" 0..255, "roundBorder".
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFGeneralInfo {
    private int background;
    private int borderColor;
    private int borderStyle = IFLine.NONE;
    private int alpha = 255;
    private boolean roundBorder;

    public IFGeneralInfo(JSONObject jo) {
        if (jo != null) {
            background = jo.has("background") ? IFHelper.rgb2Color(jo.optString("background")) : 0;
            borderColor = jo.has("borderColor") ? IFHelper.rgb2Color(jo.optString("borderColor")) : 0;
            borderStyle = jo.optInt("borderStyle", IFLine.NONE);
            alpha = jo.optInt("alpha", 255);
            roundBorder = jo.optBoolean("roundBorder");
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public boolean isRoundBorder() {
        return roundBorder;
    }

    /**
     * Fills the bounds with the background (when one is set) and strokes the border (when its
     * style is not NONE), with the bounds' corners.
     */
    public void paint(Canvas canvas, Paint paint, IFChartRect bounds) {
        if (bounds == null) {
            return;
        }
        if (background != 0) {
            paint.setColor(background);
            paint.setAlpha(alpha);
            bounds.paint(canvas, paint);
        }
        if (borderStyle != IFLine.NONE) {
            paint.setColor(borderColor);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(borderStyle));
            bounds.draw(canvas, paint);
        }
        paint.setAlpha(255);
    }
}
