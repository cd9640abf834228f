/*
 * Renders ItemValue rows given through setItemValue, showing each label and value in the
 * item_value layout with alternating backgrounds. A list holding only one entry with no value is
 * drawn instead as a single centered message.
 */
package org.server.surface.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.server.surface2.R;

public class ItemValueAdapter extends BaseAdapter {

	private Context context;
	private List<ItemValue> itemList;

	public ItemValueAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only keeps the reference; callers must call notifyDataSetChanged afterwards, as both
	 * HSActivity tasks do.
	 */
	public void setItemValue(List<ItemValue> itemList){
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		// Before any list is set, the adapter reports no rows.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ItemValue.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 只有一项且没有值时，显示为居中的提示文字
		if(getCount() == 1 && (itemList.get(0).value == null || itemList.get(0).value.trim().equals(""))){
			TextView emptyView = new TextView(context);
			view = emptyView;
			emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			emptyView.setBackgroundResource(R.drawable.empty_item_value_bg);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextColor(0xFF383838);
			emptyView.setTextSize(15);
			emptyView.setText(itemList.get(0).item);
		}else{
			view = convertView;
			// A recycled TextView from the message case lacks the item and value ids, so it is
			// replaced by a freshly inflated row.
			if(view == null || view instanceof TextView){
				view = View.inflate(context, R.layout.item_value, null);
			}
			ItemValue item = itemList.get(position);
			((TextView)view.findViewById(R.id.item)).setText(item.item);
			((TextView)view.findViewById(R.id.value)).setText(item.value);
			// Even positions get the white background and odd positions the blue one.
			switch(position % 2){
			case 0:
				view.setBackgroundResource(R.drawable.list_item_white);
				break;
			case 1:
				view.setBackgroundResource(R.drawable.list_item_blue);
				break;
			}
			// A single row with a value uses the message background instead of a stripe.
			if(getCount() == 1){
				view.setBackgroundResource(R.drawable.empty_item_value_bg);
			}
		}
		return view;
	}

}
