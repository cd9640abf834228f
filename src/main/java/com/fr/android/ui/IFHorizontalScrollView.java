/*
 * A horizontal scroller that tells a listener every horizontal scroll (so a frozen row can
 * follow the body) and hands double taps and two-finger gestures to an IFDoubleTapListener;
 * a two-finger gesture the listener takes (scale returns true) does not scroll.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fr.android.report.IFDoubleTapListener;

public class IFHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX);
    }

    private OnScrollListener onScrollListener;
    private IFDoubleTapListener doubleTapListener;
    private final GestureDetector detector;

    public IFHorizontalScrollView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.doDoubleTap(e);
                }
                return doubleTapListener != null;
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void registerDoubleTapListener(IFDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null && l != oldl) {
            onScrollListener.onScroll(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        if (doubleTapListener != null && ev.getPointerCount() > 1 && doubleTapListener.scale(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
