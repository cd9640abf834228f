/*
 * GridView that hands a downward pull begun at its top to the pull-to-refresh container holding
 * it, and estimates its vertical scroll offset from the first visible child.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.GridView;

import com.fr.android.ui.pull2refresh.IFPull2RefreshInnerContainer;

public class RefreshGridView extends GridView {
    private float startY = -1;
    private boolean refreshFlag = false;


    private boolean downEventFlag = false;

    public RefreshGridView(Context context) {
        super(context);

    }


    /**
     * A press made while the first row shows at the top (downEventFlag) that moves down by more
     * than the touch slop from startY is cancelled here, and it and the rest of the gesture
     * (refreshFlag) go to the container, which also gets each press: in screen coordinates, since
     * the container moves the grid.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent container = getParent() == null ? null : getParent().getParent();
        if (!(container instanceof IFPull2RefreshInnerContainer)) {
            return super.dispatchTouchEvent(ev);
        }
        MotionEvent onScreen = MotionEvent.obtain(ev);
        onScreen.setLocation(ev.getRawX(), ev.getRawY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getRawY();
            downEventFlag = !canScrollVertically(-1);
            refreshFlag = false;
            ((View) container).onTouchEvent(onScreen);
        } else if (downEventFlag && !refreshFlag && ev.getRawY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            refreshFlag = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        boolean handled = refreshFlag ? ((View) container).onTouchEvent(onScreen) : super.dispatchTouchEvent(ev);
        onScreen.recycle();
        return handled;
    }

    /**
     * Estimate holds when every earlier row is as tall as the first child; with one column, first
     * visible position 3, height 100 and top -40 give 340, and no child gives 0.
     */
    public int getScrollInY() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        int top = c.getTop();
        return -top + (firstVisiblePosition / getNumColumns()) * c.getHeight();
    }

}
