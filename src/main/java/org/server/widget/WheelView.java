/*
 * The wheel view that OnWheelChangedListener and OnWheelScrollListener report on; nothing in the
 * app shows one yet.
 */
package org.server.widget;

import android.content.Context;
import android.view.View;

public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
