/*
 * ListView with overscroll turned off that keeps the default touch handling, estimates its scroll
 * offset from the first visible child and stores an admitRefresh flag.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class RefreshListView extends ListView {
    private float startY = -1;
    private boolean refreshFlag = false;
    private boolean admitRefresh = true;

    private boolean downEventFlag = false;

    public RefreshListView(Context context) {
        super(context);
        // Turns off the overscroll effect at the list's ends.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds when rows above share the first child's height; first visible position 2, height 80
     * and top -30 give 190, and an empty list gives 0.
     */
    public int getScrollInY() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    public void setAdmitRefresh(boolean admit) {
        admitRefresh = admit;

    }

}
