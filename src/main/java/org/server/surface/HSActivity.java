/*
 * Shows one selectable date, yesterday by default, and on query loads business data for the
 * selected hotel and that day on a worker thread. The date lives in the single row of listMap,
 * which feeds the adapter and also supplies both the query argument and the extra passed on. The
 * worker sorts the controller's result into message codes. A UI-thread Handler maps those codes to
 * toasts or, on success, sets flag 2 and opens TableActivity with the date attached.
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

/**
 *康乐界面
 * */
public class HSActivity extends FatherActivity{
	
	Button returnBtn, queryBtn;
	TextView hotelNameTV;
	ListView listView;
	List<HashMap<String, String>> listMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.business;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		
		returnBtn = (Button) findViewById(R.id.business_button_return);
		queryBtn = (Button) findViewById(R.id.business_button_query);
		hotelNameTV = (TextView) findViewById(R.id.business_text_hotelname);
		listView = (ListView) findViewById(R.id.business_list);
		
		//语言控制
		if(controller.getLanguage().equals("zh"))
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		if(controller.getLanguage().equals("en"))
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		
		setListView();
		
	}
	
	
	
	/**
	 * 设置选择界面
	 * */
	private void setListView(){
		
		listMap = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.bus_day));
		//默认为前一天
		Date d=new Date();
		// Subtracting 24 hours gives yesterday, because Date rolls a negative hour value into the
		// previous day.
		d.setHours(d.getHours()-24);
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(d));
		listMap.add(map);
		
		SimpleAdapter adapter = new SimpleAdapter(this, listMap, R.layout.text_list_item, new String[]{"title", "name"}, new int[]{R.id.text_list_title, R.id.text_list_name});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(HSActivity.this, DateWidget.class);
				// Both extras are "yes" here, where the forecast screen passes "no". The picked
				// date returns through onActivityResult.
				intent.putExtra("isChoiceBeforeToday", "yes");
				intent.putExtra("isChoice", "yes");
				HSActivity.this.startActivityForResult(intent, 10);
					
			}
			
		});
		
	}
	
	
	
	/**
	 * 取得Activity返回数据
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(resultCode == RESULT_OK){
			
			// Replaces row 0 in place, since the query and jumpToAnotherActivity both read index
			// 0.
			listMap.remove(0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.bus_day));
			map.put("name", data.getStringExtra("date"));
			listMap.add(0, map);

			((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
		}		
				
	}
	
	
	
	/**
	 * 转跳数据显示界面
	 * */
	@Override
	protected void jumpToAnotherActivity(Class<?> activity) {
		
		Intent intent = new Intent(HSActivity.this, activity);

		// Unlike the inherited jump, this passes the controller object and the chosen date along
		// as extras.
		intent.putExtra("Controller", controller);
		intent.putExtra("date",listMap.get(0).get("name"));
		startActivity(intent);
	}
	
	
	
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
					
					// Code 258 means the first result row is an info or error entry. In Chinese
					// that row's cname is shown as the message; in English a fixed text is shown.
					switch(msg.what){
					
						case 256:
							showToast(getResources().getString(R.string.fail01));
							break;
							
						case 257:
							controller.setFlag(2);
							jumpToAnotherActivity(TableActivity.class);
							break;
							
						case 259:
							showToast(getResources().getString(R.string.fail02));
							break;
						case 258:
							if(controller.getLanguage().equals("zh"))
								showToast(controller.getTableInfoList().get(0).get("cname"));
							if(controller.getLanguage().equals("en"))
								showToast("Unable to find required data!");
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
						// The third argument is an empty string, and the result is read back
						// through getTableInfoList.
						controller.getBusinessInfo(controller.getSelHotelInfo().getHotelId(), listMap.get(0).get("name"), "");
						
						if(controller.getTableInfoList() == null)
							handler.sendEmptyMessage(256);
						else if(controller.getTableInfoList().get(0).get("code").equals("info")
								||controller.getTableInfoList().get(0).get("code").equals("error"))
							{
								handler.sendEmptyMessage(258);
							}
						else
							handler.sendEmptyMessage(257);

					} catch (Exception e) {
						// On failure the worker also closes this activity after posting the error
						// code.
						handler.sendEmptyMessage(259);
						HSActivity.this.finish();
					}
					finally{
						
						// Runs on every path, so the spinner never stays open.
						progressDialog.dismiss();		
					}

				}

			}).start();
			
		}
	}
	
}
