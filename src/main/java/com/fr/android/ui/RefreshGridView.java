/*
 * GridView that keeps the default touch handling and estimates its vertical scroll offset from the
 * first visible child.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class RefreshGridView extends GridView {
    private float startY = -1;
    private boolean refreshFlag = false;


    private boolean downEventFlag = false;

    public RefreshGridView(Context context) {
        super(context);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Estimate holds when every earlier position is as tall as the first child; first visible
     * position 3, height 100 and top -40 give 340, and no child gives 0.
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

}
