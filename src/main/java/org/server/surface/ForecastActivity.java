/*
 * Lets the user pick a room type, a start date and a number of days, then runs a forecast query
 * for the selected hotel on a worker thread. listMap is both the adapter's data and the store of
 * query inputs: row 0 is the room type, row 1 the start date, row 2 the day count and row 3 the
 * end date shown. rmtypePos and enddate hold the values actually sent. Edits come from a
 * single-choice dialog or a date-picker result; each replaces its row in place and then refreshes
 * the adapter. A UI-thread Handler turns the worker's result codes into a toast or a jump to
 * TableActivity.
 */
package org.server.surface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.surface2.R;

/**
 * 预测数据界面
 * 
 * */
public class ForecastActivity extends FatherActivity{

	Button returnBtn, queryBtn;
	private TextView hotelNameTV;
	ListView listView;
	/**
	 * Row data for the adapter. Other methods read rows by index 1, 2 and 3, so a row is always
	 * replaced at its own position and never appended.
	 */
	List<HashMap<String, String>> listMap = null;
	/**
	 * Parallel arrays. Index 0 is the all-types entry with code "ALL", and index i>0 holds room
	 * type i-1 from the controller's list.
	 */
	String[] rmtypeCode, rmtypeName;
	/**
	 * Index into rmtypeCode chosen in the type dialog. It is reset to 0 whenever the list is
	 * rebuilt.
	 */
	int rmtypePos;
	/**
	 * End date passed to the query, one day after the last day shown in row 3.
	 */
	String enddate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.forecast;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		
		returnBtn = (Button) findViewById(R.id.forecast_button_return);
		queryBtn = (Button) findViewById(R.id.forecast_button_query);
		hotelNameTV = (TextView) findViewById(R.id.forecast_text_hotelname);
		listView = (ListView) findViewById(R.id.forecast_list);
		
		// Only "zh" and "en" set the hotel name; any other language leaves the TextView as laid
		// out.
		if(controller.getLanguage().equals("zh"))
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		if(controller.getLanguage().equals("en"))
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		
		// With two room types both arrays have length 3, as {ALL, type0, type1}. The loop copies
		// controller entry i-1 into slot i.
		if(controller.getSelRmtypeList() != null){
			rmtypeName = new String[controller.getSelRmtypeList().size() + 1];
			rmtypeName[0] = getResources().getString(R.string.for_all);
			rmtypeCode = new String[controller.getSelRmtypeList().size() + 1];
			rmtypeCode[0] = "ALL";
			
			for(int i = 1; i <= controller.getSelRmtypeList().size(); i++){
				if(controller.getLanguage().equals("zh"))
					rmtypeName[i] = controller.getSelRmtypeList().get(i - 1).get("cname");
				if(controller.getLanguage().equals("en"))
					rmtypeName[i] = controller.getSelRmtypeList().get(i - 1).get("ename");
				rmtypeCode[i] = controller.getSelRmtypeList().get(i - 1).get("code");
			}
		}
		else{
			// With no room-type list, only the all-types choice is offered.
			rmtypeName = new String[]{getResources().getString(R.string.for_all)};
			rmtypeCode = new String[]{"ALL"};
		}
				
		setListView();
		
	}
	
	
	
	/**
	 * 设置选择界面
	 * */
	private void setListView(){
		
		listMap = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> map = new HashMap<String, String>();
		rmtypePos = 0;
		map.put("title", getResources().getString(R.string.for_type));
		map.put("name", rmtypeName[0]);
		listMap.add(map);
		
		map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.for_st));
		// The start date defaults to today, formatted yyyy-MM-dd so that changeEndDate can parse
		// it back.
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		listMap.add(map);
		
		map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.for_day));
		map.put("name", "1");
		listMap.add(map);
		
		// The default query end is tomorrow, to match one day starting today. Row 3 shows today
		// because the displayed end is the last day included.
		Date d = new Date();
		d.setDate(d.getDate() + 1);
		enddate = new SimpleDateFormat("yyyy-MM-dd").format(d);
		map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.for_en));
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		listMap.add(map);
		
		SimpleAdapter adapter = new SimpleAdapter(this, listMap, R.layout.text_list_item, new String[]{"title", "name"}, new int[]{R.id.text_list_title, R.id.text_list_name});
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
				
				// Row 3 (end date) has no case because it is only derived.
				switch(position){
				case 0:
					showRadioDialog(getResources().getString(R.string.for_type_ch), rmtypeName, position);
					break;
				case 1:
					Intent intent = new Intent(ForecastActivity.this, DateWidget.class);
					// The result comes back through onActivityResult, which replaces row 1 and
					// recomputes the end date.
					intent.putExtra("isChoiceBeforeToday", "no");
					ForecastActivity.this.startActivityForResult(intent, 10);
					break;
				case 2:
					// The day-count choices are 1 to 7, and changeEndDate later parses the chosen
					// string as an int.
					showRadioDialog(getResources().getString(R.string.for_day_ch), new String[]{"1","2","3","4","5","6","7"}, position);
					break;
				default:
					break;
				}
				
			}
			
		});
		
		
	}
	
	
	
	/**
	 * 返回与查询
	 * */
	@Override
	public void onClick(View v) {
		//返回
		if(v == returnBtn){
			finish();
		}
		//查询按钮
		else if(v == queryBtn){
			
			//处理查询结果
			final Handler handler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					switch(msg.what){
					
						case 256:
							showToast(getResources().getString(R.string.que_null));
							break;
							
						case 257:
							controller.setFlag(1);
							jumpToAnotherActivity(TableActivity.class);
							break;
							
						case 259:
							showToast(getResources().getString(R.string.fail02));
							break;
					}
					super.handleMessage(msg);
				}
				
			};
			
			final ProgressDialog progressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.waiting), getResources().getString(R.string.querying), true);
		
			new Thread(new Runnable() {

				public void run() {
					
					try {
						// Arguments are the hotel id, the room-type code at rmtypePos, the start
						// date from row 1, the exclusive end date, and the day count from row 2 as
						// a string. Results are read back from the controller, not returned.
						controller.getForecastInfo(controller.getSelHotelInfo().getHotelId(), rmtypeCode[rmtypePos], 
										listMap.get(1).get("name"), enddate, listMap.get(2).get("name"));
						
						if(controller.getTableInfoList() == null)
							handler.sendEmptyMessage(256);
						else
							handler.sendEmptyMessage(257);
						
					} catch (Exception e) {
						// Any exception during the query or the hotel lookup is reported as code
						// 259.
						handler.sendEmptyMessage(259);
					}
					finally{
						
						// Dismissed in finally so the spinner closes on success and failure alike,
						// after the result code has been posted.
						progressDialog.dismiss();		
					}

				}

			}).start();
			
		}
	}
	
	
	
	
	/**
	 * 显示单选对话框
	 * */
	public void showRadioDialog(String title, final String[] arr, final int pos){
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title);
		
		// The dialog always opens with the first item checked, not the current selection.
		ad.setSingleChoiceItems(arr, 0, 
					new DialogInterface.OnClickListener(){

						public void onClick(DialogInterface dialog, int which) {
							
							// Keeps the row's title, then replaces the row at the same index so
							// that index-based reads stay valid.
							String title = listMap.get(pos).get("title");
							
							listMap.remove(pos);
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", title);
							map.put("name", arr[which]);
							listMap.add(pos, map);
							
							// For row 0, the chosen index is kept for the query. For row 2, the
							// end date is recomputed from the new day count.
							if(pos == 0)
								rmtypePos = which;
							if(pos == 2)
								changeEndDate();
							
							((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
							
							dialog.dismiss();
						}
			
		});
		
		ad.setNegativeButton(getResources().getString(R.string.no), null);
		ad.show();
		
	}

	
	/**
	 * 根据起始日期与天数计算终止时间
	 * */
	public void changeEndDate(){
		
		try
		{
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd") ;
		    Date d = df.parse(listMap.get(1).get("name"));
		    // The query end is the start plus the day count in whole days; for example, start D
		    // with 3 days gives D+3. Days are added on the calendar, so clock changes do not
		    // shift the date.
		    Calendar c = Calendar.getInstance();
		    c.setTime(d);
		    c.add(Calendar.DATE, Integer.parseInt(listMap.get(2).get("name")));
		    enddate = df.format(c.getTime());
		    
		    // The displayed end is the last day included, start + (days − 1). For 3 days from D it
		    // shows D+2; for 1 day it equals the start.
		    c.add(Calendar.DATE, -1);
		    String s = df.format(c.getTime());

			listMap.remove(3);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.for_en));
			map.put("name", s);
			listMap.add(3, map);
			((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
	    }
	    catch (Exception e){
	    	
	    	// If parsing fails, enddate and row 3 stay unchanged and only a resource string is
	    	// printed.
	    	System.out.println(getResources().getString(R.string.for_show));
	    	
	    }
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Any OK result is taken as a date from DateWidget, whatever the request code. The end
		// date is then recomputed from the new start.
		if(resultCode == RESULT_OK){
			
			listMap.remove(1);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.for_st));
			map.put("name", data.getStringExtra("date"));
			listMap.add(1, map);

			((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
			changeEndDate();
		}		
				
	}
	
	
}
