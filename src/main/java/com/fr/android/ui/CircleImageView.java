/*
 * An image shown in a circle with a ring around it (attributes border_width, border_color and
 * border_overlay: whether the ring lies over the image rather than around it).
 */
package com.fr.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fr.android.IFWidget.R;

public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        // Centre crop fills the whole box around the circle, so no empty bands show inside the
        // clip.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // With overlay the image fills the full circle and the ring covers its edge; otherwise the
        // image circle shrinks by borderWidth. For example, a 100x80 view with border 4 has outer
        // 40 and image radius 36.
        float image = borderOverlay ? outer : outer - borderWidth;
        // Save and restore undo the clip before the ring is drawn, so the ring itself is not cut
        // off.
        canvas.save();
        clip.reset();
        // The radius is clamped at 0, so a border wider than the radius gives an empty clip rather
        // than a negative radius.
        clip.addCircle(cx, cy, Math.max(image, 0), Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius outer minus half the width keeps the ring
            // inside the view. For outer 40 and width 4 it is drawn at 38 and covers 36 to 40.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
