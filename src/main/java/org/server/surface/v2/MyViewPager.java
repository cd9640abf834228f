/*
 * Pager of the report hosts (DailyRecapActivity, FLYCMainActivity). While enable is false, as
 * when a child shows a table that scrolls sideways, swipes are left to the page instead of
 * turning it.
 */
package org.server.surface.v2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	public boolean enable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enable && super.onTouchEvent(ev);
	}
}
