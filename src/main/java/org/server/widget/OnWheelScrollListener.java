package org.server.widget;

/**
 * 滚轮滚动监听器的接口
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 滚动结束时
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
