/*
 * Collects a check-in date and a stay length of one to seven days for the selected hotel, then
 * queries its prices and opens TableActivity. Three list rows hold the check-in date (today at
 * first), the number of days (1 at first) and a shown check-out date. changeEndDate recomputes
 * both that row and the enddate field whenever either of the first two rows changes. enddate is
 * check-in plus days and is what the query sends, while row 2 shows check-in plus days minus one.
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

public class QueryPriceActivity extends FatherActivity{
	private TextView hotelNameTV;
	Button returnBtn;
	Button queryBtn;
	ListView listView;
	List<HashMap<String,String>> listMap = null;
	/**
	 * End date sent with the price query in yyyy-MM-dd form; it is always one day after the date
	 * shown in row 2.
	 */
	String enddate;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.queryprice;
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void initControl(){
		returnBtn = (Button)findViewById(R.id.queryprice_button_return);        
        queryBtn = (Button)findViewById(R.id.queryprice_button_query);
        hotelNameTV = (TextView)findViewById(R.id.queryprice_text_hotelname);
        // Shows the Chinese or English hotel name according to the controller's language; for any
        // other language the view keeps its layout text.
        if(controller.getLanguage().equals("zh"))
        	hotelNameTV.setText(controller.getSelHotelInfo().getCname());
        if(controller.getLanguage().equals("en"))
        	hotelNameTV.setText(controller.getSelHotelInfo().getEname());
        returnBtn.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
        setListView();
	}
	
	private void setListView(){
        listView = (ListView)findViewById(R.id.queryprice_list);
        
        listMap = new ArrayList<HashMap<String,String>>();
        //入住日期
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("title",getResources().getString(R.string.date_begin_name));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    	map.put("name", f.format(new Date()));
    	listMap.add(map);
    	//入住天数
    	map = new HashMap<String,String>();
        map.put("title",getResources().getString(R.string.days_name));
    	map.put("name", "1");
    	listMap.add(map);
    	//离店日期
    	HashMap<String,String> tmpMap = new HashMap<String,String>();
        Date d=new Date();
		int date=d.getDate();
		// Date.setDate normalizes an overflowing day, so adding one on a month's last day rolls
		// into the next month; enddate therefore starts as tomorrow, matching one day from today.
		d.setDate(date+1);
		enddate = f.format(d);
    	map = new HashMap<String,String>();
    	map.put("title",getResources().getString(R.string.date_end_name));
    	// Row 2 starts as today, the same value changeEndDate gives for days = 1 (check-in plus 0
    	// days).
    	map.put("name", f.format(new Date()));
    	listMap.add(map);
        
    	SimpleAdapter adapter = new SimpleAdapter(this,listMap,R.layout.text_list_item, 
			new String[]{"title","name"}, new int[]{R.id.text_list_title,R.id.text_list_name});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				switch(position){
				case 0:
					//打开日期控件
					Intent intent = new Intent(QueryPriceActivity.this, DateWidget.class);
					intent.putExtra("isChoiceBeforeToday", "no");
					// The picked date returns through onActivityResult under "date" with
					// RESULT_OK; request code 10 is not checked there.
					startActivityForResult(intent, 10);
					break;
				case 1:
					//选择天数
					showRadioDialog(getResources().getString(R.string.for_day_ch), new String[]{"1","2","3","4","5","6","7"});
					break;				
				default:
					break;
				}
			}		
		});
	}
	
	//获取查询返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a new check-in date is handled here; after row 0 is replaced, changeEndDate
		// rederives row 2 and enddate from it and the current day count.
		if(resultCode == RESULT_OK){
			listMap.remove(0);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("title",getResources().getString(R.string.date_begin_name));
			map.put("name", data.getStringExtra("date"));
			listMap.add(0,map);
			((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
			//根据入住天数变化离店日期
			changeEndDate();
		}
	}
	
	private void changeEndDate(){
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date d = df.parse(listMap.get(0).get("name"));
			// Days are added as calendar days. With days = 3, row 2 gets check-in + 2 days and
			// enddate gets check-in + 3 days.
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(listMap.get(1).get("name"))-1);
			String s = df.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
			enddate = df.format(c.getTime());
			//修改离店日期
			listMap.remove(2);
	    	HashMap<String,String> map = new HashMap<String,String>();
	    	map.put("title",getResources().getString(R.string.date_end_name));
	    	map.put("name", s);
	    	listMap.add(2,map);
			((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
		}catch(Exception e){
			System.out.println(getResources().getString(R.string.for_show));
		}
	}
	    
	//选择query days
    public void showRadioDialog(String title,final String[] arr){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle(title);
		// Index 0 ("1") is always preselected, whatever the current day count; tapping an item
		// applies it at once, with no confirm button.
		ad.setSingleChoiceItems(arr, 0,
		   		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	listMap.remove(1);
		    	HashMap<String,String> map = new HashMap<String,String>();
		    	map.put("title",getResources().getString(R.string.days_name));
		    	map.put("name", arr[which]);
		    	listMap.add(1,map);
				((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
				//根据入住天数变化离店日期
				changeEndDate();
		    	dialog.dismiss(); //返回
		    }
		});
		ad.setNegativeButton(getResources().getString(R.string.no), null);
		ad.show();
    }

    @Override
    public void onClick(View v) {
    	if(v==returnBtn){
    		finish();
        }
	    else if(v==queryBtn){
	    	Handler handler = new Handler(){
				public void handleMessage(Message msg){
					switch(msg.what){
						case 256:
							showToast(getResources().getString(R.string.que_null));
							break;
						case 257:
							controller.setFlag(0);
							jumpToAnotherActivity(TableActivity.class);
							break;
						case 259:
	    					showToast(getResources().getString(R.string.fail02));
	    					break;
					}
					super.handleMessage(msg);
				}
			};
			final ProgressDialog progressDialog = ProgressDialog.show(QueryPriceActivity.this, getResources().getString(R.string.waiting), 
					getResources().getString(R.string.querying), true);		
			new Thread(new Runnable() {
				public void run() {
					try{
						// Sends the hotel id, two empty strings, the check-in date from row 0 and
						// enddate; a null table list afterwards means no prices and gives 256.
						controller.getPriceInfo(controller.getSelHotelInfo().getHotelId(),"","",listMap.get(0).get("name"),enddate);
						if(controller.getTableInfoList() == null)
							handler.sendEmptyMessage(256);
						else
							handler.sendEmptyMessage(257);
					}catch(Exception e){
						handler.sendEmptyMessage(259);
						// On an exception this screen reports 259 and also closes itself.
						QueryPriceActivity.this.finish();
					}finally{
						progressDialog.dismiss();
					}
				}
			}).start();
	    }   
    }
}
