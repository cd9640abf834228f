/*
 * Builds a list of ten labelled rows and shows it as the activity's whole content. DefineListView
 * creates the row data as maps that hold a "text" key and hands them to DefineAdapter. The adapter
 * turns each map into a ListItem row, reusing a row the list passes back instead of building a new
 * one when it can. Rows at even positions are painted green.
 */
package com.fr.android.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * chart test examples 测试例子列表，用于查看图表绘制情况
 */
public class IFChartTestActivity extends Activity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The list view builds its own data and adapter in its constructor, so nothing else has to
		// be set up here.
		setContentView(new DefineListView(this));
	}

	public static class ListItem extends LinearLayout {
		private TextView textView;

		public ListItem(Context context) {
			super(context);
			// Each row is full width and 200 pixels tall; AbsListView.LayoutParams is used because
			// the row's parent is a list.
			AbsListView.LayoutParams ps = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 200);
			this.setLayoutParams(ps);
			this.setGravity(Gravity.CENTER);
			textView = new TextView(context);
			// "Hello" shows only until the adapter calls setText while binding a position.
			textView.setText("Hello");
			this.addView(textView);
		}

		public void setText(String text) {
			textView.setText(text);
		}
	}

	public static class DefineAdapter extends BaseAdapter {
		private Context context;

		/**
		 * Each map is one row; only its "text" value is read, and it must be a String or the cast
		 * in getView throws ClassCastException.
		 */
		private List<Map<String, ?>> dataList;

		public DefineAdapter(Context context, List<Map<String, ?>> dataList) {
			this.context = context;
			this.dataList = dataList;
		}

		/**
		 * How many items are in the data set represented by this Adapter.
		 * 
		 * @return Count of items.
		 */
		public int getCount() {
			return dataList.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the
		 *            adapter's data set.
		 * @return The data at the specified position.
		 */
		public Map<String, ?> getItem(int position) {
			return dataList.get(position);
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set
		 *            whose row id we want.
		 * @return The id of the item at the specified position.
		 */
		public long getItemId(int position) {
			// The id is simply the position, so ids are 0 to getCount() minus 1.
			return position;
		}

		/**
		 * Get a View that displays the data at the specified position in the
		 * data set. You can either create a View manually or inflate it from an
		 * XML layout file. When the View is inflated, the parent View (
		 * {@link GridView}, {@link ListView}...) will apply layout parameters
		 * defined in the cell's XML file to the View.
		 * <p>
		 * You can create a different View layout depending on the position in
		 * the adapter. For instance, the adapter might contain several types of
		 * data and therefore might need several layout types.
		 * {@link #getViewTypeCount()} and {@link #getItemViewType(int)} should
		 * then be overridden.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of
		 *            the item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible. Note: You should check
		 *            that this view is non-null and of an appropriate type
		 *            before using. If it is not possible to convert this view
		 *            to display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * @return A View corresponding to the data at the specified position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is cast straight to ListItem, which holds because this
			// adapter only ever hands out ListItem views.
			ListItem listItem = null;
			if (convertView == null) {
				listItem = new ListItem(context);
				convertView = listItem;
			} else {
				listItem = (ListItem) convertView;
			}

			// A map without a "text" key passes null to the row's TextView.
			listItem.setText((String) dataList.get(position).get("text"));

			// With ten rows, positions 0, 2, 4, 6 and 8 get the green background.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.GREEN);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}
	}

	public static class DefineListView extends ListView {
		public DefineListView(Context context) {
			super(context);
			this.setBackgroundColor(Color.WHITE);

			List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();

			// Produces rows labelled "item0" through "item9".
			for (int i = 0; i < 10; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", "item" + i);
				list.add(map);
			}

			this.setAdapter(new DefineAdapter(context, list));
		}

	}
}
