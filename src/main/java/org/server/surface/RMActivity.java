/*
 * Shows the business screen for the selected hotel: a single list row holding a report date and a
 * query button that fetches business data for that date. initControl binds the views, writes the
 * hotel name in the controller's language and builds the date row, which defaults to yesterday.
 * Pressing query calls controller.getBusinessInfo on a worker thread and posts a message code to a
 * main-thread Handler. On success, the Handler sets flag 2 and opens TableActivity with the
 * controller and the row's date. A date returned through onActivityResult replaces the row.
 */
package org.server.surface;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.surface2.R;
import org.server.tool.roomListAdapter;
import org.server.widget.MyCalendar;

public class RMActivity extends FatherActivity{

	private static int START_YEAR = 1990, END_YEAR = 2100;
	
	Button returnBtn,queryBtn;
	ListView listView;
	TextView hotelNameTV;
	/**
	 * Backing list of the date adapter; it always holds exactly one row, and its "name" value at
	 * index 0 is the date used by the query and passed on by jumpToAnotherActivity.
	 */
	List<HashMap<String,String>> listMap;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate so the value is already in place when the parent's
		// onCreate runs.
		layoutResID = R.layout.business;
		
		super.onCreate(savedInstanceState);
		
	}

	@Override  
	protected void initControl(){
		
		returnBtn = (Button)findViewById(R.id.business_button_return);
		queryBtn = (Button)findViewById(R.id.business_button_query);
		hotelNameTV = (TextView)findViewById(R.id.business_text_hotelname);
		listView = (ListView)findViewById(R.id.business_list);
		
		//设置成员变量数据
		if(controller.getLanguage().equals("zh")){
			// Only "zh" and "en" set the name; any other language code leaves the TextView with
			// its layout text.
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		}
		if(controller.getLanguage().equals("en")){
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		}
		
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		
		setListView();
	}
	
	private void setListView(){
		
		//数据
		listMap = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("title", getResources().getString(R.string.bus_day));
		//获取昨天日期
		Date d = new Date();
		// Subtracting 24 hours lets Date normalize the day; at hour 10 the hours become -14, which
		// rolls back to hour 10 of the previous day, so month and year boundaries are handled too.
		d.setHours(d.getHours() - 24);
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(d));
		listMap.add(map);
		
		// Binds the "title" and "name" keys of each map to the two TextViews of text_list_item, so
		// the row shows the label beside the date.
		SimpleAdapter adapter = new SimpleAdapter(this,
				listMap,
				R.layout.text_list_item,
				new String[]{"title","name"},
				new int[]{R.id.text_list_title,R.id.text_list_name});
		listView.setAdapter(adapter);
		
		//设置监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				new MyCalendar(RMActivity.this);
			}
		});
	}
	/**
	 * Any RESULT_OK result is accepted whatever its requestCode; removing index 0 and inserting
	 * the new map at index 0 keeps the list at one row, and notifyDataSetChanged redraws it with
	 * the "date" extra.
	 */
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			listMap.remove(0);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("title", getResources().getString(R.string.bus_day));
			map.put("name", data.getStringExtra("date"));
			
			listMap.add(0,map);
			
			((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
		}

	}

	@Override
	protected void jumpToAnotherActivity(Class<?> activityClass){

		// The controller travels as an Intent extra, so the next screen starts from the same query
		// state, together with the date the query used.
		Intent intent = new Intent(this,activityClass);
        intent.putExtra("Controller", controller);
        intent.putExtra("date", listMap.get(0).get("name"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v){

		if(v == returnBtn){
			finish();
		}
		else if(v == queryBtn){
			
			//进行查询
    		Handler handler = new Handler(){

    			// The Handler is created on the main thread inside onClick, so handleMessage runs
    			// there and may show toasts and start activities on behalf of the worker thread.
    			@Override
    			public void handleMessage(Message msg){

    				// Codes: 0x0100 no table list, 0x0101 data found, 0x0102 the server flagged
    				// its first row as "info" or "error", 0x0103 the request threw; unknown codes
    				// fall through silently.
    				switch(msg.what){
    				case 0x0100:
    					showToast(getResources().getString(R.string.fail01));
    					break;
    				case 0x0101:
    					controller.setFlag(2);
    					jumpToAnotherActivity(TableActivity.class);
    					break;
    				case 0x0102:
    					// For "zh", the message text is taken from the first row's "cname" field;
    					// for "en", a fixed English string is shown instead.
    					if(controller.getLanguage().equals("zh")){
    						showToast(controller.getTableInfoList().get(0).get("cname"));
    					}
    					if(controller.getLanguage().equals("en")){
    						showToast("Unable to find required data!");
    					}
    					break;
    				case 0x0103:
    					showToast(getResources().getString(R.string.fail02));
    					break;
    				}
    				
    				super.handleMessage(msg);
    			}
    		};

    		// An indeterminate dialog stays up until the worker's finally block dismisses it,
    		// whatever the outcome.
    		final ProgressDialog dialogA = ProgressDialog.show(
    				RMActivity.this, getResources().getString(R.string.waiting),
    					getResources().getString(R.string.querying),true);
    		new Thread(new Runnable(){

    			@Override
    			public void run(){

    				try{

    					// Queries with the hotel id and the date in row 0, plus an empty third
    					// argument; the results are read back afterwards through getTableInfoList.
    					controller.getBusinessInfo( controller.getSelHotelInfo().getHotelId(),
    							listMap.get(0).get("name") , "" );
    					// A null list means no data; otherwise only the "code" of row 0 decides
    					// between a server message and success.
    					if(controller.getTableInfoList() == null){
    						handler.sendEmptyMessage(0x0100);
    						
    					}else if(controller.getTableInfoList().get(0).get("code").equals("info") 
    							|| controller.getTableInfoList().get(0).get("code").equals("error")){
    						handler.sendEmptyMessage(0x0102);
    					}else {
    						handler.sendEmptyMessage(0x0101);
    					}
    				}catch(Exception e){

    					// Any exception, including a missing "code" key in row 0, is reported with
    					// code 0x0103, and the activity is then finished.
    					handler.sendEmptyMessage(0x0103);
    					finish();
    				}finally{
    					//关闭等待框
    					dialogA.dismiss();
    				}
    			}
    		}).start();
		}
	}
	
	/**
	 * Builds a bottom-anchored, title-less dialog with a checkable list of fixed items and sizes
	 * it to the full screen width.
	 */
	private void showRoomPicker() {
		
		// Text of each selected item, in the order it was selected.
		ArrayList<String> checked = new ArrayList<String>();
		final Dialog dialog_roomchoice = new Dialog(RMActivity.this);
		dialog_roomchoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog_roomchoice.getWindow();
	       window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
	       window.setWindowAnimations(R.style.mystyle); //添加动画
		LayoutInflater roomChoiceInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = roomChoiceInflater.inflate(R.layout.room_choice,null);
		ListView roomlistview = (ListView) view.findViewById(R.id.room_choice_listview);
		
		final ArrayList<String> items = new ArrayList<String>();
		// The first item works as a select-all entry: the click handler compares the row text
		// against this same literal.
		items.add("\u022b\ufffd\ufffd");
        items.add("\u02b1\ufffd\u0434\udb93\udcb7\ufffd");
        items.add("\u02b1\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd");
        items.add("\u02b1\ufffd\ufffd\ufffd\u0434\ufffd\ufffd\ufffd");
        items.add("\ufffd\ufffd\ufffd\ufffd\ufffd\udb93\udcb7\ufffd");
        items.add("\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd");
        items.add("\ufffd\ufffd\ufffd\u04b4\udb93\udcb7\ufffd");
        items.add("\u01ff\ufffd\u04b4\udb93\udcb7\ufffd");
        items.add("\ufffd\u07f5\ufffd\ufffd\u0434\ufffd\ufffd\ufffd");
        items.add("\ufffd\u07f5\ufffd\u0421\ufffd\ufffd\ufffd\ufffd");
		final roomListAdapter adapter = new roomListAdapter(items,RMActivity.this);
		
		roomlistview.setAdapter(adapter);
		roomlistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.roomchoice_checkbox);
				TextView textView = (TextView) view.findViewById(R.id.text);
				// Toggles the tapped row and keeps the adapter's checkedMap and colorMap in step,
				// so the row draws the same way when it is recycled.
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
					adapter.checkedMap.put(position, false);
					textView.setTextColor(Color.WHITE);
					adapter.colorMap.put(position, Color.WHITE);
					// Removes the first stored copy of the row's text from checked.
					int pos = checked.indexOf(textView.getText()+"");
					checked.remove(pos);
					// Unchecking the first item clears every row in the adapter maps, not just the
					// tapped one.
					if("\u022b\ufffd\ufffd".equals(textView.getText())){
						int len=adapter.getCount();
						for(int i=0;i<len;i++){
							adapter.checkedMap.put(i, false);
							adapter.colorMap.put(i, Color.WHITE);
							adapter.visibleMap.put(i, 4);
							adapter.notifyDataSetChanged();
						}
					}
				}else
				{
					checkBox.setChecked(true);
					adapter.checkedMap.put(position, true);
					textView.setTextColor(Color.RED);
					adapter.colorMap.put(position, Color.RED);
					checked.add(textView.getText()+"");
					// Checking the first item marks every row and appends every row's text, so
					// afterwards checked holds the first item twice plus each other item once.
					if("\u022b\ufffd\ufffd".equals(textView.getText())){
						int len=adapter.getCount();
						for(int i=0;i<len;i++){
							adapter.checkedMap.put(i, true);
							adapter.colorMap.put(i, Color.RED);
							adapter.visibleMap.put(i, 0);
							// Asks the adapter for a fresh view of each row, used here to read
							// that row's text.
							TextView tv = (TextView) adapter.getView(i, null, null).findViewById(R.id.text);
							tv.setTextColor(Color.RED);
							adapter.notifyDataSetChanged();
							checked.add((String) tv.getText());
						}
					}
				}
			}
		});
		
		
		// The width is changed only after show, by copying the window attributes, setting the
		// width to the display width and writing them back.
		dialog_roomchoice.setContentView(view);
		dialog_roomchoice.show();
		   WindowManager m = getWindowManager();  
	       Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
	       android.view.WindowManager.LayoutParams p = dialog_roomchoice.getWindow().getAttributes();  //获取对话框当前的参数值  
	       p.width = d.getWidth();    //宽度设置为屏幕  
	       dialog_roomchoice.getWindow().setAttributes(p);     //设置生效 
	}
}
