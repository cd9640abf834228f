/*
 * Shows a short toast with a fixed message whenever the view it listens to is clicked.
 */
package org.server.surface.v2;

import android.view.View;
import android.widget.Toast;

public class DateTextClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Toast.makeText(v.getContext(), "\u0461\ufffd\ufffd\u02b1\ufffd\ufffd", Toast.LENGTH_SHORT)
		.show();
	}
	
}
