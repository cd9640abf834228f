/*
 * Measuring and drawing chart texts. Several lines are separated by "\n"; the text is drawn from
 * the top-left corner of the given bounds, one font line below the other.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFFont;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;

public class IFGlyphUtils {

    /**
     * Every line-break marker the server sends ("\r\n", "\r", the escaped "\\n", "<br>") becomes
     * a plain "\n".
     */
    public static String changeAllReline2Normal(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace("\r", "\n").replace("\\n", "\n")
                .replaceAll("(?i)<br\\s*/?>", "\n");
    }

    public static IFChartDimension calculateTextDimensionWithNoRotation(String text, IFChartTextAttr textAttr) {
        if (text == null || text.length() == 0) {
            return new IFChartDimension(0, 0);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        applyFont(paint, textAttr);
        String[] lines = text.split("\n", -1);
        double width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new IFChartDimension(width, lines.length * lineHeight(paint));
    }

    public static void drawStrings(Canvas canvas, Paint paint, String text, IFChartTextAttr textAttr, IFChartRect bounds) {
        if (text == null || bounds == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        applyFont(paint, textAttr);
        float lineHeight = lineHeight(paint);
        float y = (float) bounds.getY() - paint.getFontMetrics().ascent;
        for (String line : text.split("\n", -1)) {
            canvas.drawText(line, (float) bounds.getX(), y, paint);
            y += lineHeight;
        }
    }

    private static void applyFont(Paint paint, IFChartTextAttr textAttr) {
        IFFont font = textAttr == null ? null : textAttr.getFont();
        if (font != null) {
            paint.setTextSize(font.getSize());
            paint.setColor(font.getColor());
            paint.setTypeface(font.getFont());
        }
    }

    private static float lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
