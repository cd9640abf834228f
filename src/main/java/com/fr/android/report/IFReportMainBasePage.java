package com.fr.android.report;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * 报表主体: 左边冻结列, 右边冻结行和表格. 横向滑过表格边缘时翻页, 在第一页向右滑离开
 */
public class IFReportMainBasePage extends LinearLayout {

    private static final int SWIPE_DIP = 80;

    private IFSwipeListener swipeListener;
    private HorizontalScrollView horizontalScrollView;
    private int currentPage = 1;
    private float downX, downY;
    private boolean atLeft, atRight;

    public IFReportMainBasePage(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setSwipeListener(IFSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHorizontalScrollStatusListener(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // 只有按下时表格已经在边缘, 滑动才算翻页
                atLeft = horizontalScrollView == null || !horizontalScrollView.canScrollHorizontally(-1);
                atRight = horizontalScrollView == null || !horizontalScrollView.canScrollHorizontally(1);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (swipeListener != null && Math.abs(dx) > IFHelper.dip2px(getContext(), SWIPE_DIP) && Math.abs(dx) > 2 * Math.abs(dy)) {
                    if (dx < 0 && atRight) {
                        swipeListener.gotoNextPage();
                    } else if (dx > 0 && atLeft) {
                        if (currentPage <= 1) {
                            swipeListener.leave();
                        } else {
                            swipeListener.gotoLastPage();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
