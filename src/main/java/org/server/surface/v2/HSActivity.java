/*
 * Shows a hotel's business figures in two lists: one for a single day and one for a date range.
 * Both are fetched through the Controller passed in the launching Intent. Tapping a date text
 * opens a MyCalendar picker, and each search button starts its own AsyncTask. Each task sends the
 * Intent's Messenger one message when it starts and another when it ends. Chosen dates are stored
 * in a HashMap owned by the parent DailyRecapActivity, restored in onCreate and re-read on key
 * code 135. initData loads both lists when the screen opens or when restored dates differ from the
 * shown ones.
 */
package org.server.surface.v2;

import android.app.Activity;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;
import org.server.widget.MyCalendar;

public class HSActivity extends Activity {

	private Controller controller;
	private String dbsource;
	private String sourceType;
	private HotelInfo hotel;
	/**
	 * Every date text is kept in yyyy-MM-dd form, and defaultDay must be in that form too, because
	 * each picker parses it with this format.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * A new picker is built on every date tap, and the listener is attached to that latest
	 * instance.
	 */
	private MyCalendar myCalendar;

	// 当天的营业数据
	private TextView dayDate;
	private Button daySearchBtn;
	private ListView dayInfoList;
	private ItemValueAdapter dayItemValueAdapter;
	/**
	 * Set by a running day task in onPreExecute and cleared when it finishes or is cancelled, so a
	 * non-null value means a day query can still be cancelled by the back key.
	 */
	private AsyncTask daySearchTask;
	private String defaultDay; // 默认日期

	// 期间的营业数据
	private TextView agency;
	private TextView periodBeginDate;
	private TextView periodEndDate;
	private Button periodSearchBtn;
	private AsyncTask periodSearchTask;
	private ListView periodInfoList;
	private ItemValueAdapter periodItemValueAdapter;

	/**
	 * 用来获取父窗体当面的HashMap
	 */
	private HashMap<String, String> dayMap;
	private String contentType;
	/**
	 * Gets a message with what=2 and a random key when a task starts, and a message with what=1
	 * and the same key when that task finishes or is cancelled.
	 */
	private Messenger msger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_hs_main);
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = (HotelInfo) getIntent().getSerializableExtra("hotel");
		defaultDay = getIntent().getStringExtra("default_day");
		contentType = getIntent().getStringExtra("type");
		msger = (Messenger)getIntent().getParcelableExtra("messenger");
		
		// dbsource and sourceType decide which Controller call the day query uses.
		dbsource = controller.getDbsource();
		sourceType = controller.getSourceType();
		

		// 当天日期
		dayDate = (TextView) findViewById(R.id.day_txt_date_inp);
		dayDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				try {
					String choose = dayDate.getText().toString();
					// The picker gets both defaultDay and the current text, each parsed with
					// dateFormat; a blank selection reported back is ignored, so the field keeps
					// its last date.
					myCalendar = new MyCalendar(HSActivity.this, null, dateFormat.parse(defaultDay), dateFormat
							.parse(choose), null);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {

					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							dayDate.setText(date);
						}
					}
				});
			}
		});
		dayDate.setText(defaultDay);
		dayDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体的下划线
		dayDate.getPaint().setAntiAlias(true);

		// 当天查询按钮
		daySearchBtn = (Button) findViewById(R.id.btn_hs_day_search);
		daySearchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The date is saved in the parent's map before querying, so onCreate and the key
				// 135 handler can restore it later.
				dayMap.put("day", dayDate.getText().toString());
				new DayInfoSearchTask().execute(dayDate.getText().toString());
			}
		});
		dayInfoList = (ListView) findViewById(R.id.day_info_list); // 当天要显示的数据项
		dayItemValueAdapter = new ItemValueAdapter(this);
		dayInfoList.setAdapter(dayItemValueAdapter);

		// 从哪一天
		periodBeginDate = (TextView) findViewById(R.id.period_txt_date_inp_from);
		periodBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体的下划线
		periodBeginDate.getPaint().setAntiAlias(true);
		periodBeginDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				try {
					String choose = periodBeginDate.getText().toString();
					myCalendar = new MyCalendar(HSActivity.this, null, dateFormat.parse(defaultDay), dateFormat
							.parse(choose), getResources().getString(R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {

					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							periodBeginDate.setText(date);
						}
					}
				});
			}
		});
		periodBeginDate.setText(defaultDay);

		// 到哪一天
		periodEndDate = (TextView) findViewById(R.id.period_txt_date_inp_to);
		periodEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体的下划线
		periodEndDate.getPaint().setAntiAlias(true);
		periodEndDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				try {
					String choose = periodEndDate.getText().toString();
					myCalendar = new MyCalendar(HSActivity.this, null, dateFormat.parse(defaultDay), dateFormat
							.parse(choose), getResources().getString(R.string.end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {

					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							periodEndDate.setText(date);
						}
					}
				});
			}
		});
		periodEndDate.setText(defaultDay);

		// 期间的查询按钮
		periodSearchBtn = (Button) findViewById(R.id.btn_hs_period_search);

		periodSearchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				String beginDate = periodBeginDate.getText().toString();
				String endDate = periodEndDate.getText().toString();
				// valueOf reads the yyyy-MM-dd text the pickers produce; comparing the values as
				// dates rejects an end date earlier than the begin date.
				java.sql.Date bd = java.sql.Date.valueOf(beginDate);
				java.sql.Date ed = java.sql.Date.valueOf(endDate);
				if (bd.after(ed)) {
					Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT).show();
				} else {
					// 期间最长为一个月
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, 1);
					if (c.get(Calendar.DAY_OF_MONTH) == 1) {
						c.add(Calendar.DAY_OF_MONTH, -1);
					}
					if (c.getTime().before(ed)) {
						Toast.makeText(HSActivity.this, R.string.date_period_limit, 2000).show();
					} else {
						dayMap.put("pdStart", beginDate);
						dayMap.put("pdEnd", endDate);
						new PeriodInfoSearchTask(false).execute(beginDate, endDate);
					}
				}

			}
		});

		periodInfoList = (ListView) findViewById(R.id.period_info_list);
		periodItemValueAdapter = new ItemValueAdapter(this);
		periodInfoList.setAdapter(periodItemValueAdapter);

		/**
		 * 获取父窗体内的HashMap
		 */
		dayMap = ((DailyRecapActivity) getParent()).dayMap;
		if (dayMap.get("day") != null)
			dayDate.setText(dayMap.get("day"));
		if (dayMap.get("pdStart") != null)
			periodBeginDate.setText(dayMap.get("pdStart"));
		if (dayMap.get("pdEnd") != null)
			periodEndDate.setText(dayMap.get("pdEnd"));

		initData();
	}

	// 返回键取消正在进行的查询；键值135时从dayMap恢复日期，有变化则重新加载
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while a query is running. Key 135 is always consumed, and it
		// reloads both lists if any stored date differs from the one shown.
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (daySearchTask != null) {
				daySearchTask.cancel(true);
				consumed = true;
			}
			if (periodSearchTask != null) {
				periodSearchTask.cancel(true);
				consumed = true;
			}
			break;
		case 135:
			boolean reload = false;
			if (dayMap.get("day") != null && !dayMap.get("day").equals(dayDate.getText().toString())) {
				dayDate.setText(dayMap.get("day"));
				reload = true;
			}
			if (dayMap.get("pdStart") != null && !dayMap.get("pdStart").equals(periodBeginDate.getText().toString())) {
				periodBeginDate.setText(dayMap.get("pdStart"));
				reload = true;
			}
			if (dayMap.get("pdEnd") != null && !dayMap.get("pdEnd").equals(periodEndDate.getText().toString())) {
				periodEndDate.setText(dayMap.get("pdEnd"));
				reload = true;
			}
			if(reload){
				initData();
			}
			consumed = true;
			break;
		default:
			consumed = false;
		}

		return consumed;
	}

	/**
	 * 初始化界面
	 */
	private void initData(){
		// Both tasks run at the same time, each with its own start and end messages. The period
		// task is marked background, so cancelling it shows no toast.
		new DayInfoSearchTask().execute(dayDate.getText().toString());
		new PeriodInfoSearchTask(true).execute(periodBeginDate.getText().toString(), periodEndDate.getText().toString());
	}

	/**
	 * Fetches one day's figures and fills dayItemValueAdapter; the day button stays unclickable
	 * while the task runs.
	 */
	private class DayInfoSearchTask extends AsyncTask<String, Void, List<ItemValue>> {

		private int loadKey;
		
		@Override
		protected void onPreExecute() {
			daySearchTask = this;
			daySearchBtn.setClickable(false);
			Message msg = new Message();
			msg.what = 2;
			// The key is a random number from 0 to 999, stored in loadKey so that the closing
			// message can repeat it.
			msg.arg1 = (int)(Math.random() * 1000);
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected List<ItemValue> doInBackground(String... params) {
			String day = params[0];
			List<ItemValue> itemList = new ArrayList<ItemValue>();
			List<HashMap<String, String>> dataList;
			try {
				// The PSP call takes a begin and an end date, so the same day is passed as both.
				if (dbsource.equals(ConfigServer.DBTYPE_PSP)
						|| (dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO) && sourceType.equals("new"))) {// PSP接口
					controller.getHSBusinessInfoForPSP(hotel.getHotelId(), day, day, "", "");
				} else { // 其他数据源
					controller.getHSBusinessInfo(hotel.getHotelId(), day);
				}
				dataList = controller.getTableHSInfoList();
			} catch (Exception e) {
				return null;
			}

			int dataCount = dataList.size();
			for (int i = 0; i < dataCount; i++) {
				ItemValue item = new ItemValue();
				// For language zh the Chinese name is used. Otherwise the English name is used,
				// falling back to cname when ename is null, or when after trimming and lowercasing
				// it is empty or the text null; only those two strings match the pattern.
				if ("zh".equals(controller.getLanguage())) {//中文优先
					item.item = dataList.get(i).get("cname");
				} else {
					item.item = dataList.get(i).get("ename");
					if (item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
						item.item = dataList.get(i).get("cname");
					}
				}
				item.value = dataList.get(i).get("value");
				itemList.add(item);
			}

			return itemList;
		}

		@Override
		protected void onPostExecute(List<ItemValue> result) {
			daySearchTask = null;
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
			} else {
				dayItemValueAdapter.setItemValue(result);
				dayItemValueAdapter.notifyDataSetChanged();
			}
			daySearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected void onCancelled() {
			daySearchTask = null;
			daySearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			Toast.makeText(HSActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
		}

	}

	private class PeriodInfoSearchTask extends AsyncTask<String, Void, List<ItemValue>> {

		/**
		 * True when started by initData; it only suppresses the cancel toast in onCancelled.
		 */
		private boolean background;
		private int loadKey;

		public PeriodInfoSearchTask(boolean background) {
			this.background = background;
		}

		@Override
		protected void onPreExecute() {
			periodSearchTask = this;
			periodSearchBtn.setClickable(false);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = (int)(Math.random() * 1000);
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected List<ItemValue> doInBackground(String... params) {
			String beginDay = params[0];
			String endDay = params[1];
			List<ItemValue> itemList = null;
			List<HashMap<String, String>> dataList;
			try {
				// The rows are read from the Controller after this call; only an IOException is
				// caught here, and it gives a null result.
				controller.getTotalBusinessInfo(hotel.getHotelId(), beginDay, endDay, hotel.getSystemtype());
				dataList = controller.getTableTotalInfoList();
			} catch (IOException e) {
				return itemList;
			}
			itemList = new ArrayList<ItemValue>();
			// Rows sharing a code are merged into one entry per code, keyed here.
			Map<String, ItemValue> map = new HashMap<String, ItemValue>();
			int dataCount = dataList.size();
			for (int i = 0; i < dataCount; i++) {
				ItemValue item = new ItemValue();
				System.out.println("--------营业额：" + dataList.get(i).get("code") + "----" + dataList.get(i).get("value"));
				if ("zh".equals(controller.getLanguage())) {//中文优先
					item.item = dataList.get(i).get("cname");
				} else {
					item.item = dataList.get(i).get("ename");//英文优先

					if (item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
						item.item = dataList.get(i).get("cname");
					}
				}
				String code = dataList.get(i).get("code");
				item.value = dataList.get(i).get("value");

				// Values are parsed with a default DecimalFormat, so grouping commas are accepted,
				// and the sum is reformatted with two decimals: "1,000.50" plus "200" gives
				// 1200.5, stored as "1,200.50". If either value fails to parse, the stored entry
				// keeps its old value.
				if (code != null) { //code不为null 时需要累加并且把累加的结果添加到map中
					if (map.containsKey(code)) {
						ItemValue newItem = map.get(code);
						DecimalFormat format = new DecimalFormat(",###,##0.00");

						try {
							double val1 = new DecimalFormat().parse(newItem.value).doubleValue();
							double val2 = new DecimalFormat().parse(item.value).doubleValue();
							double total = val1 + val2;
							newItem.value = format.format(total);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						map.put(code, newItem);
					} else {
						map.put(code, item);
					}
				} else {//code为空 则直接添加
					itemList.add(item);
				}
			}
			//把保存在map中累加后的数据项加入到itemList中
			for (Map.Entry<String, ItemValue> entry : map.entrySet()) {
				String code = entry.getKey();
				ItemValue item = entry.getValue();
				// hs_revenue放在第二位
				if (code.equals("hs_revenue") && itemList.size() > 1) {
					itemList.add(1, item);
				}else {
					itemList.add(item);
				}
			}
			// The placeholder row has no value, so the adapter draws it as a centered message, and
			// onPostExecute sizes the list to wrap it because the result has one entry.
			if (itemList.size() == 0) {
				ItemValue item = new ItemValue();
				item.item = "没有合适的数据";
				itemList.add(item);
			}
			return itemList;
		}

		@Override
		protected void onPostExecute(List<ItemValue> result) {
			periodSearchTask = null;
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				ViewGroup.LayoutParams ly = periodInfoList.getLayoutParams();
				// A single entry wraps its content. More entries get a fixed 80dp height in
				// pixels, rounded to nearest: density 1.5 gives 120.5, which becomes 120.
				if(result.size() == 1){
					ly.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else{
					ly.height = (int)(80 * metrics.density + 0.5);
				}
				periodInfoList.setLayoutParams(ly);
				
				periodItemValueAdapter.setItemValue(result);
				periodItemValueAdapter.notifyDataSetChanged();
			}

			periodSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected void onCancelled() {
			periodSearchTask = null;
			periodSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			// User-started period queries show the cancel toast; initData loads do not.
			if (!background) {
				Toast.makeText(HSActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
