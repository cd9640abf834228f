/*
 * ScrollView that keeps the default touch handling and exposes a value computed from its first
 * child's top position.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class RefreshScrollView extends ScrollView {
    private float startY = -1;
    private boolean refreshFlag = false;


    private boolean downEventFlag = false;

    public RefreshScrollView(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Returns the negated top of the first child relative to this view, or 0 when there is no
     * child.
     */
    public int getScrollInY() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        return -c.getTop();
    }

}
