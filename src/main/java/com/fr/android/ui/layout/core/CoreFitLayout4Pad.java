/*
 * Pad fit layout: each child sits at the x, y, width and height of its LayoutParams, already
 * scaled to the screen. deltaH is the room kept free below the lowest child.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CoreFitLayout4Pad extends ViewGroup {

    public CoreFitLayout4Pad(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // bottom grows to the lowest child's y + height + deltaH, e.g. y 400, height 300 and
        // deltaH 50 give 750.
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            // Children without these LayoutParams are neither measured here nor placed in
            // onLayout.
            if (p instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) p;
                // Negative sizes such as MATCH_PARENT are measured as 0.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
                bottom = Math.max(bottom, lp.y + lp.height + lp.deltaH);
            }
        }
        // Unbounded, the height is bottom, so a scrolling parent can reach the room below the
        // lowest child; the width always takes the given size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bottom : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Placement comes from x and y in the params, not from the order of the children,
                // so children may overlap.
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public String type;
        public int x;
        public int y;
        public int deltaH;

        public LayoutParams(String type, int x, int y, int width, int height, int deltaH) {
            super(width, height);
            this.type = type;
            this.x = x;
            this.y = y;
            this.deltaH = deltaH;
        }
    }
}
