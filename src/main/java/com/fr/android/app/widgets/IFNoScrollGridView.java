/*
 * A grid inside a list: it is as tall as all its rows, so it never scrolls on its own.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.widget.GridView;

public class IFNoScrollGridView extends GridView {

    public IFNoScrollGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
