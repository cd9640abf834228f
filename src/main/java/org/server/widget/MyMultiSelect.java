/*
 * Shows a popup list at the bottom of the screen where the user ticks any number of entries, and
 * reports the ticked ones through OnSelectedListener. The constructor adds an all entry to the
 * front of the caller's list and shows the popup. Only then does it build the list and buttons,
 * since initView looks up views inside the inflated popup. Each CommonSelect holds its own tick as
 * isselect, set to "1" or null. The adapter, the row listener and the submit button all read and
 * write that same list. Tapping the all entry when it is not ticked reports it alone and closes at
 * once.
 */
package org.server.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.server.memeber.CommonSelect;
import org.server.surface2.R;

/**多选控件
 */
public class MyMultiSelect extends View {
	
	private Context mContext;
	
	PopupWindow popupWindow;
	View popupWindowView;
	
	ListView listView;
	Button btnSubmit;
	Button btnCancel;
	List<CommonSelect> dataList;
	/**
	 * Localized text used as the code and names of the added entry, and as the marker the row
	 * listener compares names against.
	 */
	String all = "";
	
	private OnSelectedListener onSelectedListener = null;
	
	public MyMultiSelect(Context context,List<CommonSelect> data) {
		super(context);
		mContext = context;
		this.dataList = data;
		this.all = this.getResources().getString(R.string.all);
		
		// The list passed in is changed in place: the all entry goes to index 0, shifting every
		// caller item down by one. A null or empty list gets no all entry.
		if(this.dataList!=null && this.dataList.size()>0){
			CommonSelect commonSelect = new CommonSelect();
			commonSelect.setCode(this.all);
			commonSelect.setCname(this.all);
			commonSelect.setEname(this.all);
			this.dataList.add(0, commonSelect);
		}
		showPopupWindow();
		initView();
	}
	
	private void initView() {
		listView= (ListView)popupWindowView.findViewById(R.id.listView_mymultiselect);
		btnSubmit= (Button)popupWindowView.findViewById(R.id.btn_mymultiselect_submit);
		btnCancel= (Button)popupWindowView.findViewById(R.id.btn_mymultiselect_cancel);
		
		// One map per item in dataList order, so an adapter position is also a dataList index.
		List<HashMap<String,String>> adapterDataList = new ArrayList<HashMap<String,String>>();
		if(dataList!=null && dataList.size()>0){
			for (int i = 0; i < dataList.size(); i++) {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("name", dataList.get(i).getCname());
				adapterDataList.add(map);
			}
		}
		MySimpleAdapter adapter = new MySimpleAdapter(mContext,adapterDataList,R.layout.my_multi_select_item,new String[]{"name"},new int[]{R.id.tv_multi_select});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListOnItemClickListener());

		// Cancel reports null rather than an empty list, and only when a listener is set.
		btnCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(onSelectedListener != null){
					onSelectedListener.onSelected(null);
				}
				closePopupWindow();
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Collects items whose trimmed isselect is "1", in list order, so the all entry
				// comes first when ticked.
				List<CommonSelect> selectedList = new ArrayList<CommonSelect>();
				if(dataList!=null && dataList.size()>0){
					for (int i = 0; i < dataList.size(); i++) {
						if(dataList.get(i).getIsselect()!=null && dataList.get(i).getIsselect().trim().equals("1")){
							selectedList.add(dataList.get(i));
						}
					}
				}
				onSelectedListener.onSelected(selectedList);
				closePopupWindow();
			}
		});
	}

	/**
	 * Toggles the tapped row: it sets the row's icon directly and changes isselect so that rows
	 * drawn later match.
	 */
	class ListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(MyMultiSelect.this.dataList.get(position).getIsselect()!=null && MyMultiSelect.this.dataList.get(position).getIsselect().equals("1")){
				ImageView imageView = (ImageView)view.findViewById(R.id.img_multi_select);
				imageView.setBackgroundResource(R.drawable.multi_not_select);
				MyMultiSelect.this.dataList.get(position).setIsselect(null);
			}else{
				// Picking the all entry ends the dialog with a one-element list; the code then
				// still marks the entry ticked, after the popup is gone.
				if(MyMultiSelect.this.dataList.get(position).getCname()!=null && MyMultiSelect.this.dataList.get(position).getCname().equals(MyMultiSelect.this.all)){
					List<CommonSelect> selectedList = new ArrayList<CommonSelect>();
					selectedList.add(MyMultiSelect.this.dataList.get(position));
					MyMultiSelect.this.onSelectedListener.onSelected(selectedList);
					closePopupWindow();
				}
				ImageView imageView = (ImageView)view.findViewById(R.id.img_multi_select);
				imageView.setBackgroundResource(R.drawable.multi_select);
				MyMultiSelect.this.dataList.get(position).setIsselect("1");
			}
		}
	}
	
	/**
	 * Draws each row's icon from isselect, since recycled row views would otherwise keep the icon
	 * of the item they showed before.
	 */
	public class MySimpleAdapter extends SimpleAdapter {  
		  
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to) {  
            super(context, data, resource, from, to);  
        }  
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_multi_select);
			if(MyMultiSelect.this.dataList.get(position).getIsselect()!=null && MyMultiSelect.this.dataList.get(position).getIsselect().trim().equals("1")){
				imageView.setBackgroundResource(R.drawable.multi_select);
			}else{
				imageView.setBackgroundResource(R.drawable.multi_not_select);
			}
			return view;
        }  
    } 
	
	//显示选择窗口
	private void showPopupWindow() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final int height = wm.getDefaultDisplay().getHeight();

		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.my_multi_select, null);
		// Full width and the display height divided by 2.3; 1920 pixels gives 834 after
		// truncation.
		popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.FILL_PARENT, (int) (height / 2.3));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(new LinearLayout(mContext), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Nulls the window after dismissing, so later calls do nothing.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public interface OnSelectedListener {
		public void onSelected(List<CommonSelect> returnDataList);
	}
	
	public void setOnSelectedListener(OnSelectedListener listener) {
		this.onSelectedListener = listener;
	}
	
}
