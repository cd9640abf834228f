/*
 * Shows a static screen by inflating the v2_bf_main layout, with no further behaviour or state.
 */
package org.server.surface.v2;

import android.app.Activity;
import android.os.Bundle;

import org.server.surface2.R;

public class BFActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_bf_main);
		
	}
	
}
