/*
 * Callbacks for the report body's left and right swipe page turns, and for leave.
 */
package com.fr.android.report;

/**
 * 报表主体左右滑动翻页
 */
public interface IFSwipeListener {
    void gotoNextPage();

    void gotoLastPage();

    void leave();
}
