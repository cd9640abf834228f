/*
 * A thin progress bar with the percentage written where the reached part ends: the reached bar,
 * the text, then the unreached bar. Its look comes from the NumberProgressBar attributes (or the
 * theme's numberProgressBarStyle); the text can be hidden.
 */
package com.fr.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.IFWidget.R;

public class NumberProgressBar extends View {

    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    private static final int DEFAULT_MAX = 100;

    private int max;
    private int progress;
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean textVisible;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // The two-argument constructor uses the theme's numberProgressBarStyle attribute as the
        // default style.
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
        max = a.getInt(R.styleable.NumberProgressBar_max, DEFAULT_MAX);
        progress = a.getInt(R.styleable.NumberProgressBar_progress, 0);
        reachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(0x00, 0x7a, 0xff)));
        unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(0xcc, 0xcc, 0xcc)));
        textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, Color.rgb(0x00, 0x7a, 0xff)));
        // Fallback sizes are in dip scaled by density: text 10, reached bar 1.5, unreached bar 1
        // and text gap 3.
        textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * density));
        reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
        unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1f * density);
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
        // A visibility attribute of 0 means visible; any other value hides the text.
        textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
        a.recycle();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, so incrementProgressBy past either end stops at that end.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void incrementProgressBy(int by) {
        setProgress(progress + by);
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the two bars and the text's ascent-to-descent span, plus
        // vertical padding. resolveSize lets an exact or at-most spec override it.
        int height = (int) Math.max(Math.max(reachedHeight, unreachedHeight), textPaint.descent() - textPaint.ascent())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        // The reached part ends at the progress fraction of the padded width. With width 200 and
        // progress 30 of 100, reachedEnd is left + 60.
        float reachedEnd = left + width * progress / max;
        // Integer division truncates, so progress 2 of 3 shows 66%.
        String text = progress * 100 / max + "%";
        // Reserves the label plus textOffset on each side; this is 0 when the text is hidden, so
        // the two bars meet.
        float textWidth = textVisible ? textPaint.measureText(text) + 2 * textOffset : 0;
        // The reached bar is capped so the label always fits before the right edge. At 100% the
        // label sits against that edge.
        float end = Math.min(reachedEnd, left + width - textWidth);
        // At progress 0, end equals left and no reached bar is drawn.
        if (end > left) {
            canvas.drawRect(left, cy - reachedHeight / 2, end, cy + reachedHeight / 2, reachedPaint);
        }
        if (textVisible) {
            // Offsetting the baseline by half of descent plus ascent centres the text vertically
            // on cy.
            canvas.drawText(text, end + textOffset, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // Suppose a "30%" label is 20 wide with offset 3, so textWidth is 26. The text starts at
        // left + 63, and the unreached bar runs from left + 86 to left + 200. It is skipped when
        // its start reaches the right edge.
        float unreachedStart = end + textWidth;
        if (unreachedStart < left + width) {
            canvas.drawRect(unreachedStart, cy - unreachedHeight / 2, left + width, cy + unreachedHeight / 2, unreachedPaint);
        }
    }
}
