/*
 * Offers the same one-row business date and query flow as RMActivity. Tapping the date row here
 * opens DateWidget for a result with request code 10, with extras allowing a date before today.
 * The chosen date returns through onActivityResult and replaces the single row. The query button
 * fetches business data for that date on a worker thread; a main-thread Handler turns the outcome
 * into a toast or a jump to TableActivity.
 */
package org.server.surface;

import android.app.ProgressDialog;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.surface2.R;

public class SPAActivity extends FatherActivity{

	Button returnBtn,queryBtn;
	ListView listView;
	TextView hotelNameTV;
	/**
	 * One-row list whose index 0 "name" holds the date the query sends and the jump passes on.
	 */
	List<HashMap<String,String>> listMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so it is in place when the parent's onCreate runs.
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
		// Moves the time back 24 hours; Date normalizes a negative hour into the previous day, so
		// the default row shows yesterday in yyyy-MM-dd form.
		d.setHours(d.getHours() - 24);
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(d));
		listMap.add(map);
		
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
				
				// Both extras carry the string "yes" rather than a boolean.
				Intent intent = new Intent(SPAActivity.this,DateWidget.class);
				intent.putExtra("isChoiceBeforeToday", "yes");
			    intent.putExtra("isChoice", "yes");
				// Request code 10 is not checked on return; onActivityResult reacts to resultCode
				// alone.
				startActivityForResult(intent,10);
			}
		});
	}
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Swaps the single row for one built from the returned "date" extra, so later queries use
		// the picked date.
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

		Intent intent = new Intent(this,activityClass);
        intent.putExtra("Controller", controller);
        // Passes on the date currently in row 0 together with the controller.
        intent.putExtra("date", listMap.get(0).get("name"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v){

		if(v == returnBtn){
			finish();
		}
		else if(v == queryBtn){

			// Created on the main thread, so messages sent from the worker thread are handled
			// where views can be touched.
			Handler handler = new Handler(){

    			@Override
    			public void handleMessage(Message msg){

    				switch(msg.what){
    				case 0x0100:
    					showToast(getResources().getString(R.string.fail01));
    					break;
    				case 0x0101:
    					// Flag 2 is set on the controller before it is put into the Intent for
    					// TableActivity.
    					controller.setFlag(2);
    					jumpToAnotherActivity(TableActivity.class);
    					break;
    				case 0x0102:
    					if(controller.getLanguage().equals("zh")){
    						// For "zh", the toast shows the server-supplied "cname" text of the
    						// first result row.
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

    		final ProgressDialog dialogA = ProgressDialog.show(
    				SPAActivity.this, getResources().getString(R.string.waiting),
    					getResources().getString(R.string.querying),true);
    		new Thread(new Runnable(){

    			@Override
    			public void run(){

    				try{

    					// The hotel id and the row-0 date go to the controller, which keeps the
    					// result for getTableInfoList.
    					controller.getBusinessInfo( controller.getSelHotelInfo().getHotelId(),
    							listMap.get(0).get("name") , "" );
    					if(controller.getTableInfoList() == null){
    						handler.sendEmptyMessage(0x0100);
    						
    					}else if(controller.getTableInfoList().get(0).get("code").equals("info") 
    							|| controller.getTableInfoList().get(0).get("code").equals("error")){
    						handler.sendEmptyMessage(0x0102);
    					}else {
    						handler.sendEmptyMessage(0x0101);
    					}
    				}catch(Exception e){

    					// Any failure is reported, and then the activity finishes.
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

}
