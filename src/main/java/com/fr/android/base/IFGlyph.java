/*
 * Something a chart paints on its canvas: markers, text, axes, legends, plots.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class IFGlyph {

    public abstract void draw(Canvas canvas, Paint paint);
}
