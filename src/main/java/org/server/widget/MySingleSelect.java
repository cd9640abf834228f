/*
 * Shows a titled popup list at the bottom of the screen where the user marks one entry. It reports
 * that entry through OnSelectedListener on submit, or null on cancel. The constructor shows the
 * popup before initView, which looks up views inside it. lastPosition tracks which row carries the
 * mark, and the adapter reads it when rows are drawn. selectedCommonSelect holds the item marked
 * at the start or tapped last, and that is what submit reports.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.server.memeber.CommonSelect;
import org.server.surface2.R;

/**单选控件
 */
public class MySingleSelect extends View {
	
	private Context mContext;
	
	PopupWindow popupWindow;
	View popupWindowView;

	TextView textViewTitle;
	private String title;
	
	ListView listView;
	Button btnSubmit;
	Button btnCancel;
	
	CommonSelect selectedCommonSelect;
	List<CommonSelect> dataList;
	/**
	 * Row index drawn as selected; -1 means none.
	 */
	int lastPosition = -1;
	
	private OnSelectedListener onSelectedListener = null;
	
	public MySingleSelect(Context context,List<CommonSelect> data,String title) {
		super(context);
		mContext = context;
		this.dataList = data;
		this.title = title;
		
		showPopupWindow();
		initView(); 
	}
	
	private void initView() {
		listView= (ListView)popupWindowView.findViewById(R.id.listView_mysingleselect);
		btnSubmit= (Button)popupWindowView.findViewById(R.id.btn_mysingleselect_submit);
		btnCancel= (Button)popupWindowView.findViewById(R.id.btn_mysingleselect_cancel);
		textViewTitle= (TextView)popupWindowView.findViewById(R.id.text_mysingleselect_title);
		textViewTitle.setText(title);
		
		List<HashMap<String,String>> adapterDataList = new ArrayList<HashMap<String,String>>();
		if(dataList!=null && dataList.size()>0){
			for (int i = 0; i < dataList.size(); i++) {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("name", dataList.get(i).getCname());
				adapterDataList.add(map);
				// Rows whose isselect is "1" set the starting mark and the item that submit
				// reports, and if several do, the last one wins.
				if("1".equals(dataList.get(i).getIsselect())){
					this.lastPosition = i;
					selectedCommonSelect = dataList.get(i);
				}
			}
		}
		
		MySimpleAdapter adapter = new MySimpleAdapter(mContext,adapterDataList,R.layout.my_single_select_item,new String[]{"name"},new int[]{R.id.tv_single_select});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListOnItemClickListener());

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
				// Reports the last tapped item, or the marked one when no row was tapped since the
				// popup opened (null when none is marked).
				onSelectedListener.onSelected(selectedCommonSelect);
				closePopupWindow();
			}
		});
	}

	/**
	 * Moves the mark to the tapped row and keeps its item for submit; isselect on the items is
	 * never changed here.
	 */
	class ListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// clear the mark on the previously selected row if it is visible
			for(int i=0;i<parent.getChildCount();i++){
				View v = parent.getChildAt(i);
				// Child views exist only for visible rows, so child i shows position firstVisible
				// + i; with the first visible row at 5 and lastPosition 7, child 2 is cleared. A
				// previous row that is off screen needs no change, as getView redraws it from
				// lastPosition.
				if(lastPosition==parent.getFirstVisiblePosition()+i){
					ImageView imageView = (ImageView)v.findViewById(R.id.img_single_select);
					imageView.setBackgroundResource(R.drawable.single_not_select);
				}
			}
			// Saved so that getView draws the mark on this row when it is recycled or scrolled
			// back.
			lastPosition = position;
			ImageView imageView = (ImageView)view.findViewById(R.id.img_single_select);
			imageView.setBackgroundResource(R.drawable.single_select);
			selectedCommonSelect = MySingleSelect.this.dataList.get(position);
		}
	}
	
	/**
	 * Draws the mark from lastPosition rather than from each item's isselect, so only one row
	 * shows it.
	 */
	public class MySimpleAdapter extends SimpleAdapter {  
		  
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to) {  
            super(context, data, resource, from, to);  
        }  
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_single_select);
			if(lastPosition==position){
				imageView.setBackgroundResource(R.drawable.single_select);
			}else{
				imageView.setBackgroundResource(R.drawable.single_not_select);
			}
			return view;
        }  
    } 
	
	//显示选择窗口
	private void showPopupWindow() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final int height = wm.getDefaultDisplay().getHeight();

		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.my_single_select, null);
		// Full width and the display height divided by 2.3, truncated to whole pixels.
		popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.FILL_PARENT, (int) (height / 2.3));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(new LinearLayout(mContext), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Nulls the window after dismissing, so a second call does nothing.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public interface OnSelectedListener {
		public void onSelected(CommonSelect result);
	}
	
	public void setOnSelectedListener(OnSelectedListener listener) {
		this.onSelectedListener = listener;
	}
	
}
