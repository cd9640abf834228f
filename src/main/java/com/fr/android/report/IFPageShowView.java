/*
 * Builds its adapter from the entry caches and keeps the widest unscaled entry width for
 * measuring. A GestureDetector maps a confirmed single tap through the adapter to a cell and
 * forwards double taps to the listener. Zoom must change through resetCurrentScale, which both
 * resizes entries and remeasures the list.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.mozilla.javascript.Scriptable;

import java.util.List;

/**
 * 报表主体的列表: 每项是一段行, 单击执行单元格, 双击和两指缩放交给报表
 */
public class IFPageShowView extends ListView {

    private IFDoubleTapListener doubleTapListener;
    private IFPageShowAdapter adapter;
    private GestureDetector gestureDetector;
    private int contentWidth = 0;

    public IFPageShowView(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, List<IFPageItemCaches> items, IFDoubleTapListener doubleTapListener) {
        super(context);
        this.doubleTapListener = doubleTapListener;
        for (IFPageItemCaches item : items) {
            contentWidth = Math.max(contentWidth, item.getItemWidth());
        }
        // No dividers and no selector highlight, so entries stack edge to edge and the list's
        // height equals the sum of entry heights.
        setDivider(null);
        setDividerHeight(0);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        adapter = new IFPageShowAdapter(context, jsCx, scope, items);
        setAdapter(adapter);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position != INVALID_POSITION) {
                    // pointToPosition gives an adapter position; subtracting the first visible
                    // position turns it into a child index, and the event is then shifted into
                    // that entry's own coordinates.
                    View item = getChildAt(position - getFirstVisiblePosition());
                    IFCell cell = adapter.getCellAt(item, e.getX() - item.getLeft(), e.getY() - item.getTop());
                    if (cell != null) {
                        cell.doClick();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (IFPageShowView.this.doubleTapListener != null) {
                    IFPageShowView.this.doubleTapListener.doDoubleTap(e);
                }
                return true;
            }
        });
    }

    public void resetCurrentScale(float scale) {
        adapter.setScale(scale);
        // notifyDataSetChanged makes the list call getView again, which re-applies the new scale
        // to each entry; requestLayout then picks up the new width.
        adapter.notifyDataSetChanged();
        requestLayout();
    }

    /**
     * scale(ev) sees every event while a listener is set, but an event is consumed there only when
     * more than one finger is down; single-finger events still reach the gesture detector and the
     * list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 两指时的事件由缩放处理; 按下也交给缩放以结束上一次缩放
        if (doubleTapListener != null && doubleTapListener.scale(ev) && ev.getPointerCount() > 1) {
            return true;
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 宽度为表格宽度乘以缩放比例, 这样才能放进横向滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (contentWidth * adapter.getScale());
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an unbounded height is computed, by summing scaled entry heights each truncated on
        // its own, e.g. 100 and 150 at scale 2 give 500; otherwise the parent's height is used.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                height += (int) (adapter.getItem(i).getItemHeight() * adapter.getScale());
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
