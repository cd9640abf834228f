/*
 * Phone fit layout: children are stacked full width, each at the height of its LayoutParams, and
 * the column scrolls vertically when it is taller than the view (other drags go to the widgets).
 * A widget's gap is left around it. changeChosenID scrolls to a child and puts it in the chosen
 * state; -1 changes nothing.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fr.android.ui.IFWidget;

public class CoreFitLayout extends ViewGroup {
    /**
     * Index of the child in the chosen state; -1 until changeChosenID picks one.
     */
    private int chosenID = -1;
    /**
     * Sum of the children's heights plus their gaps from the last measure; it bounds scrolling.
     */
    private int contentHeight;
    /**
     * Finger y at the last handled event, shared by intercept and touch handling.
     */
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public CoreFitLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Gaps come only from CoreWarpperLayout children; any other view is placed with none.
     */
    static int gapX(View child) {
        return child instanceof CoreWarpperLayout ? ((CoreWarpperLayout) child).getGapX() : 0;
    }

    static int gapY(View child) {
        return child instanceof CoreWarpperLayout ? ((CoreWarpperLayout) child).getGapY() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The LayoutParams height includes both gaps, and a negative height such as
            // MATCH_PARENT counts as 0: a height of 300 with gapY 10 measures the child at 280 and
            // adds 300 to contentHeight.
            int h = Math.max(0, child.getLayoutParams().height) - 2 * gapY(child);
            int w = width - 2 * gapX(child);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            contentHeight += child.getMeasuredHeight() + 2 * gapY(child);
        }
        // Measured unbounded, the view is as tall as its content; otherwise it takes the given
        // height and scrolls the rest.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Top gap, child, then bottom gap, so the gaps of neighbours add up: gapY 10 and 20
            // leave 30 pixels between two children.
            y += gapY(child);
            child.layout(gapX(child), y, gapX(child) + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + gapY(child);
        }
    }

    private void scrollClamped(int y) {
        // The scroll range runs from 0 to content height minus view height, e.g. 2000 and 1500
        // allow 0 to 500; content shorter than the view cannot scroll.
        int max = Math.max(0, contentHeight - getHeight());
        scrollTo(0, Math.max(0, Math.min(max, y)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
            // Only a drag the column can follow is taken from the widgets.
            int max = Math.max(0, contentHeight - getHeight());
            // A finger moving up scrolls the content down, so that drag is taken only while
            // scrollY is below the maximum, and a finger moving down only while scrollY is above
            // 0; otherwise the widgets keep the gesture.
            dragging = ev.getY() < lastY ? getScrollY() < max : getScrollY() > 0;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // lastY still holds the down point after interception, so the first move scrolls by
            // the whole distance dragged so far.
            scrollClamped(getScrollY() + (int) (lastY - ev.getY()));
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void changeChosenID(int id) {
        if (id < 0 || id >= getChildCount()) {
            return;
        }
        // The previous child loses its chosen state only if it differs from the new one and is
        // still a child.
        if (chosenID >= 0 && chosenID < getChildCount() && chosenID != id && getChildAt(chosenID) instanceof IFWidget) {
            ((IFWidget) getChildAt(chosenID)).cancelChosenState();
        }
        chosenID = id;
        final View child = getChildAt(id);
        if (child instanceof IFWidget) {
            ((IFWidget) child).makeChosenState();
        }
        // The scroll is posted so it reads the child's top after the current pass, leaving the
        // child's top gap visible above it.
        post(new Runnable() {
            @Override
            public void run() {
                scrollClamped(child.getTop() - gapY(child));
            }
        });
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public String type;

        public LayoutParams(String type, int width, int height) {
            super(width, height);
            this.type = type;
        }
    }
}
