package org.server.widget;

/**
 * Wheel changed listener interface
 */
public interface OnWheelChangedListener {

	/**
	 * 滚轮值变化时使得它有必要调用代码.
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel value
	 * @param newValue the new wheel value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
