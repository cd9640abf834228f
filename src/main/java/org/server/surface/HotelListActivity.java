/*
 * Lists the hotels available through the controller and sends a chosen hotel to the matching
 * report flow. An AsyncTask shows the progress bar, and its completion step on the UI thread calls
 * setListData, which builds the adapter and click handler from the controller's hotel list and
 * info map. The hotel's dbsource picks the path: the two PSP kinds open ModelChoiceActivity with
 * HotelType "new", and anything else, including a missing value, opens DailyRecapActivity with
 * "old". With exactly one hotel the choice is made at once. Leaving clears the db source on the
 * Controller carried by the launching intent.
 */
package org.server.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.model.HotelType;
import org.server.surface.v2.DailyRecapActivity;
import org.server.surface.v2.ModelChoiceActivity;
import org.server.surface2.R;

/**
 * 酒店列表界面
 * */
public class HotelListActivity extends FatherActivity {

	ListView listView;
	Button returnBtn;
	String[] cityName, cityCode;
	TextView textView;

	private ProgressBar proBar;
	List<HashMap<String, Object>> list;
	String date;
	String code = "";
	private BaseAdapter mAdapter;

	String urlBeg ="http://reports.example:8080/FineReportServer/ReportServer?formlet=hotelapp%2FAppFineReport_FBDetailData.frm&hotelid=";
	String urlDate = "&systemType=PMS,FB,SPA,HS&username=";
	String urlEnd = "&version=2.0&building=-1&dateType=-1&opoint=-1";
	String url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.hotellist;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		listView = (ListView) findViewById(R.id.hotellist_list);
		returnBtn = (Button) findViewById(R.id.hotellist_button_return);
		returnBtn.setOnClickListener(this);
		proBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		// Starts the load; setListData runs later from onPostExecute.
		new MyLoadHotelListTask().execute();

	}

	public void onClick(View v) {
		// 返回
		if (v == returnBtn) {
			// Drops this activity's controller field before finish. The overridden finish then
			// resets the type and clears the db source on the intent's Controller.
			controller = null;
			new HotelType("new");
			finish();
		}
	}
	
	/**
	 * 设置酒店列表数据
	 * */
	public void setListData() {
		// date ends up as yesterday in yyyy-MM-dd form.
		Calendar ca = Calendar.getInstance();// 得到当前日期
		ca.setTime(new Date());// 以当前时间作为日期基准
		ca.add(Calendar.DATE, -1);// 设置为前一天
		Date lastDay = ca.getTime();// 获得前一天的日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		date = sf.format(lastDay);

		// With a null hotel list no adapter is set, but the click listener is still installed.
		if (controller.getHotelInfoList() != null) {
			
			//只有一家酒店时直接进入
			if(controller.getHotelInfoList().size()==1){
								
				HashMap<String, String> map = controller.getHotelInfoList().get(0);
				
				HotelInfo hotelInfo = controller.getHotelInfoMap().get(
						map.get("hotelid"));
								
				if(ConfigServer.DBTYPE_PSP.equals(map.get("dbsource"))){
					
			    	controller.setSelHotelInfo(hotelInfo);
			    	controller.setDbsource(ConfigServer.DBTYPE_PSP);
			    	new HotelType("new");
			    	jumpToAnotherActivity(ModelChoiceActivity.class);
					
				}
				else if(ConfigServer.DBTYPE_PSP_FANGCOO.equals(map.get("dbsource"))){
					
			    	controller.setSelHotelInfo(hotelInfo);
			    	controller.setDbsource(ConfigServer.DBTYPE_PSP_FANGCOO);
			    	new HotelType("new");
			    	jumpToAnotherActivity(ModelChoiceActivity.class);
					
				}
				else{
			    	controller.setSelHotelInfo(hotelInfo);
					new HotelType("old");
			    	controller.setDbsource(ConfigServer.DBTYPE_FANGCOO);
			    	jumpToAnotherActivity(DailyRecapActivity.class);				
				}						
					
			}
			
			// The adapter is set even after a direct jump, so coming back shows the one-entry
			// list.
			mAdapter = new MyAdapter(this);
			listView.setAdapter(mAdapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获取点击项的数据
				HashMap<String, String> map = controller.getHotelInfoList().get(position);
				HotelInfo hotelInfo = controller.getHotelInfoMap().get(
						map.get("hotelid"));
				
				//查询酒店的信息来源
				if(map.get("dbsource") != null) {
					if(map.get("dbsource").equals(ConfigServer.DBTYPE_PSP)) {//PSP酒店，使用新的报表
				    	controller.setSelHotelInfo(hotelInfo);
				    	controller.setDbsource(ConfigServer.DBTYPE_PSP);//psp酒店
				    	new HotelType("new");//新类型报表查询
				    	jumpToAnotherActivity(ModelChoiceActivity.class);
					} else if(map.get("dbsource").equals(ConfigServer.DBTYPE_PSP_FANGCOO)) {
				    	controller.setSelHotelInfo(hotelInfo);
				    	controller.setDbsource(ConfigServer.DBTYPE_PSP_FANGCOO);
				    	new HotelType("new");//新类型报表查询
				    	jumpToAnotherActivity(ModelChoiceActivity.class);
					} else {
				    	controller.setSelHotelInfo(hotelInfo);
				    	new HotelType("old");
				    	controller.setDbsource(ConfigServer.DBTYPE_FANGCOO);
				    	jumpToAnotherActivity(DailyRecapActivity.class);
					}
				} else {
			    	controller.setSelHotelInfo(hotelInfo);
			    	controller.setDbsource(ConfigServer.DBTYPE_FANGCOO);
					new HotelType("old");
			    	jumpToAnotherActivity(DailyRecapActivity.class);
				}
			}
		});
	}

	/**
	 * 界面返回
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		}

		// Returns false for every key, back included, so the event is reported as not consumed.
		return false;

	}

	/**
	 * 关闭
	 * */
	@Override
	public void finish() {
		new HotelType("new");
		// Reads the Controller from this activity's starting intent, not the field, and clears its
		// db source before closing.
		Controller controller = (Controller) getIntent().getSerializableExtra(
				"Controller");
		controller.setDbsource("");
		super.finish();
	}

	// 自定listView
	class MyAdapter extends BaseAdapter {
		/**
		 * Row backgrounds alternate by parity: even positions use hotel_listview2 and odd
		 * positions hotel_listview1.
		 */
		int[] colors = { R.drawable.hotel_listview2,
				R.drawable.hotel_listview1 };
		private Context mContext;

		/**
		 * Sized once, from the hotel list as it stands when the adapter is built.
		 */
		Bitmap[] bmp = new Bitmap[controller.getHotelInfoList().size()];

		public MyAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return controller.getHotelInfoList().size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than a hotel row.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.hotelliststyle, null);
			TextView textView01 = (TextView) view
					.findViewById(R.id.ItemTitle);

			if (controller.getLanguage().equals("zh")) {
				textView01.setText(controller.getHotelInfoList().get(position).get("hcname"));
			}
			if (controller.getLanguage().equals("en")) {
				// English falls back to the Chinese name when hename is null, blank, or the
				// literal text "null".
				if (controller.getHotelInfoList().get(position).get("hename") == null
						|| controller.getHotelInfoList().get(position).get("hename").trim().equalsIgnoreCase("null")
						|| controller.getHotelInfoList().get(position).get("hename").trim().equalsIgnoreCase(""))
					textView01.setText(controller.getHotelInfoList().get(position).get("hcname"));
				else
					textView01.setText(controller.getHotelInfoList().get(position).get("hename"));
			}
			view.setBackgroundResource(colors[position % 2]);
			return view;
		}

	}

	private class MyLoadHotelListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			proBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Returns at once, since the list is built in onPostExecute from data the controller
			// already holds.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the progress bar before building the list, which may jump straight on when
			// there is one hotel.
			proBar.setVisibility(View.GONE);
			setListData();
		}
	}

}
