/*
 * Shows long-duration toasts built from a custom layout with a warning icon and a message. The
 * message comes either from a string resource id or from plain text. Both overloads inflate the
 * same layout, fill it and show it through a Toast created on the application context. Only the
 * text overload also sets the message color.
 */
package org.server.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.server.surface2.R;

public class Tahost {
		
		/**
		 * 	 显示Toast
		 * 
		 * @param resName
		 * @param view
		 */
		public static void makeToast(int resName, Activity view) {
			// Inflates with the activity's liToast view as root; the icon and text views are then
			// looked up in the returned view.
			LayoutInflater inflater = view.getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast,
					(ViewGroup) view.findViewById(R.id.liToast));
			ImageView toast_image = (ImageView) layout
					.findViewById(R.id.toast_image);
			toast_image.setImageResource(R.drawable.sc_dialog_warning);
			TextView toast_text = (TextView) layout
					.findViewById(R.id.toast_text);
			// getString throws for an id that names no string resource.
			String text = view.getResources().getString(resName);
			toast_text.setText(text);
			Toast toast = new Toast(view.getApplicationContext());
			WindowManager wm = view.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}

		/**
		 * 	 显示Toast
		 * 
		 * @param text
		 * @param view
		 */
		public static void makeToast(String text, Activity view) {
			LayoutInflater inflater = view.getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast,
					(ViewGroup) view.findViewById(R.id.liToast));
			ImageView toast_image = (ImageView) layout
					.findViewById(R.id.toast_image);
			toast_image.setImageResource(R.drawable.sc_dialog_warning);
			TextView toast_text = (TextView) layout
					.findViewById(R.id.toast_text);
			toast_text.setText(text);
			// Only this overload applies the toast_color resource to the message.
			toast_text.setTextColor(view.getResources().getColor(R.color.toast_color));
			Toast toast = new Toast(view.getApplicationContext());
			WindowManager wm = view.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
}
