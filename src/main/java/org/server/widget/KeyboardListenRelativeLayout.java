/*
 * Compares the bottom edge of each layout with the tallest bottom seen so far. A layout shorter
 * than that maximum is reported as the keyboard showing, and a return to the maximum as the
 * keyboard hiding. The first layout only sets the maximum and reports INIT.
 */
package org.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows or hides, read from the
 * change of its own height (the window is resized by the keyboard).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_INIT = -1;

	private boolean hasInit = false;
	private boolean hasKeyboard = false;
	/**
	 * Largest bottom edge seen so far. It only grows, and every later layout is compared with it.
	 */
	private int height;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!hasInit) {
			hasInit = true;
			height = b;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		} else {
			height = height < b ? b : height;
		}
		// SHOW fires on every layout while the bottom stays below the maximum, not just the first
		// one: with a maximum of 1800 and a bottom of 1000, each pass reports it.
		if (hasInit && height > b) {
			hasKeyboard = true;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		}
		// HIDE fires once, when the bottom gets back to the maximum (1000 and then 1800 again). It
		// clears hasKeyboard so that the next shrink reports SHOW.
		if (hasInit && hasKeyboard && height == b) {
			hasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
