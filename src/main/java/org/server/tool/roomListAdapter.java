/*
 * List adapter for the room picker dialog: one row (room_choice_item) per item, with the item's
 * text and a check box. The public maps hold each row's checked state, text colour and check box
 * visibility, so a recycled row draws as its position was last marked.
 */
package org.server.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.server.surface2.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public class roomListAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private Context context;
	public Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	public Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
	public Map<Integer, Integer> visibleMap = new HashMap<Integer, Integer>();

	public roomListAdapter(ArrayList<String> items, Context context) {
		this.items = items;
		this.context = context;
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
			colorMap.put(i, Color.WHITE);
			visibleMap.put(i, View.INVISIBLE);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.room_choice_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.roomchoice_checkbox);
		text.setText(items.get(position));
		text.setTextColor(colorMap.get(position));
		checkBox.setChecked(checkedMap.get(position));
		checkBox.setVisibility(visibleMap.get(position));
		return convertView;
	}
}
