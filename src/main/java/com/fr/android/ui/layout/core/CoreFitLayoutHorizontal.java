/*
 * Landscape phone layout: one child per page, side by side, each page as wide as the view. A
 * horizontal swipe turns to the next or previous page and changePage jumps to one (-1 changes
 * nothing). setAbsHeight fixes the pages' height.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CoreFitLayoutHorizontal extends ViewGroup {
    private int currentPage = 0;
    /**
     * -1 means the pages take the height given by the parent.
     */
    private int absHeight = -1;
    private float downX;
    private final int touchSlop;

    public CoreFitLayoutHorizontal(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAbsHeight(int height) {
        absHeight = height;
        requestLayout();
    }

    public void changePage(int page) {
        // Out-of-range pages are ignored, so a swipe past the first or last page stays put.
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        currentPage = page;
        // Before the first layout getWidth is 0, but onLayout scrolls again using currentPage.
        scrollTo(page * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = absHeight >= 0 ? absHeight : MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is measured at exactly the view's width and the chosen height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width, e.g. a width of 1080 puts page 2 at 2160 to
            // 3240.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The down event is left to the children so their taps keep working.
            return false;
        }
        // Only horizontal movement past the touch slop is checked; vertical drags stay with the
        // children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // On release, a move beyond a quarter of the width turns one page: a width of 1080
            // needs over 270 pixels, and dx -300 (finger moved left) turns to the next page. Pages
            // do not follow the finger during the drag.
            if (Math.abs(dx) > getWidth() / 4) {
                changePage(currentPage + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public String type;

        public LayoutParams(String type, int width, int height) {
            super(width, height);
            this.type = type;
        }
    }
}
