/*
 * Shows a hotel's figures in two lists: itemized values for a single day, and totals over a date
 * range. onCreate reads the Controller, hotel, default day, outlet index and a Messenger from the
 * Intent. It wires the date pickers, the outlet chooser and the two search buttons, and shares the
 * parent DailyRecapActivity's dayMap so chosen dates can be restored. Each search is an AsyncTask
 * that loads through Controller off the main thread and fills an ItemValueAdapter. Each task sends
 * start and end messages carrying one random key through the Messenger. Back cancels running
 * tasks; F5 restores dates from dayMap and reloads.
 */
package org.server.surface.v2;

import android.app.Activity;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.server.config.ConfigServer;
import org.server.memeber.CommonSelect;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;
import org.server.widget.MyCalendar;
import org.server.widget.MyCalendar.OnDateListener;
import org.server.widget.MySingleSelect;
import org.server.widget.MySingleSelect.OnSelectedListener;

public class FBActivity extends Activity {
	/**
	 * Every load goes through this object, and results are read back through its list getters, so
	 * a getter is only meaningful after the matching load call has returned.
	 */
	private Controller controller;
	private ListView dayInfoList, periodInfoList;
	private ItemValueAdapter dayItemValueAdapter, periodItemValueAdapter;
	private TextView periodBeginDate, periodEndDate;
	private TextView dayDate, agency, agency_txt;
	private HotelInfo hotel;
	private List<CommonSelect> allOutletList;
	private HashMap<String, String> dayMap;
	private String beginDate, endDate;
	private MyCalendar myCalendar;
	private MySingleSelect mySingleSelect;
	/**
	 * An empty code stands for all outlets; it is passed as the outlet code to the day search and
	 * matched against chooser entries to mark the current choice.
	 */
	private String agencyCode = "";
	private String defaultDay, dayStr;
	private int agencyIndex;
	/**
	 * Each is set in its task's onPreExecute and cleared when it finishes or is cancelled; the Back key
	 * cancels whichever is non-null.
	 */
	private AsyncTask daySearchTask, periodSearchTask;
	private Button daySearchBtn, periodSearchBtn;
	private String dbsource = null;
	private String sourceType = null;
	@SuppressWarnings("unused")
	private boolean inited = false;
	private Messenger msger;

	/**
	 * Parses picker and default dates in year-month-day form.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_fb_main);
		// The thread policy only logs disk and network access on the main thread, but the VM
		// policy kills the process on a leaked SQLite or closeable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// These extras must be present: controller, dbsource and sourceType are dereferenced below
		// with no null check.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = (HotelInfo) getIntent().getSerializableExtra("hotel");
		defaultDay = getIntent().getStringExtra("default_day");
		agencyIndex = getIntent().getIntExtra("default_agency", 0);
		msger = getIntent().getParcelableExtra("messenger");
		dbsource = controller.getDbsource();
		sourceType = controller.getSourceType();
		agency = (TextView) findViewById(R.id.day_txt_agency_inp);
		agency_txt = (TextView) findViewById(R.id.day_txt_agency);
		agency.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		agency.getPaint().setAntiAlias(true);
		dayDate = (TextView) findViewById(R.id.day_txt_date_inp);
		dayDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		dayDate.getPaint().setAntiAlias(true);
		dayStr = defaultDay;
		// The outlet label and its input are made visible only for this db type combined with the
		// "old" source type; otherwise they keep their layout visibility.
		if(dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO) && sourceType.equals("old")){
			agency.setVisibility(View.VISIBLE);
			agency_txt.setVisibility(View.VISIBLE);
			dayStr = defaultDay;
		}
		dayDate.setText(dayStr);
		// The picker opens with dayStr as its first date and the current text as the selection,
		// and a non-blank pick replaces the text.
		dayDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String choose = dayDate.getText().toString();
					myCalendar = new MyCalendar(FBActivity.this, null, dateFormat.parse(dayStr),
							dateFormat.parse(choose), null);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new OnDateListener() {

					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals(""))
							dayDate.setText(date);
						DateFormat dformat2 = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss");

						try {
							dformat2.parse(date + " 23:59:59");
							Date date2 = new Date();
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				});
			}
		});
		// A failed outlet load only shows a toast, so later code still reads whatever outlet info
		// the controller already holds.
		try {
			controller.getOutletInfo(hotel.getHotelId());
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
		}
		// The label starts as "all" with an empty code; get(agencyIndex) needs the index to be
		// inside the outlet list.
		if (controller.getOutletInfo() != null && controller.getOutletInfo().size() > agencyIndex && controller.getOutletInfo().get(agencyIndex) != null) {
			agency.setText(getResources().getString(R.string.all));
			agencyCode = "";
		}
		agency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chooser list is rebuilt on every click from the controller's current outlet
				// info.
				if (controller.getOutletInfo() != null
						&& controller.getOutletInfo().size() > 0) {
					allOutletList = new ArrayList<CommonSelect>();
					for (int i = 0; i < controller.getOutletInfo().size(); i++) {
						// Rows whose code is null, blank or "info" are left out of the chooser.
						if (controller.getOutletInfo().get(i).get("code") != null
								&& !controller.getOutletInfo().get(i)
										.get("code").trim().equals("")
								&& !controller.getOutletInfo().get(i)
										.get("code").trim().equals("info")) {
							CommonSelect commonSelect = new CommonSelect();
							commonSelect.setCode(controller.getOutletInfo()
									.get(i).get("code"));
							// Chinese uses cname; English uses ename unless it is null, the text
							// "null" or blank, and then falls back to cname; other languages set
							// no name.
							if (controller.getLanguage().equals("zh"))
								commonSelect.setCname(controller
										.getOutletInfo().get(i).get("cname")
										.trim());
							if (controller.getLanguage().equals("en")) {
								if (controller.getOutletInfo().get(i).get(
										"ename") == null
										|| controller.getOutletInfo().get(i)
												.get("ename").equalsIgnoreCase(
														"null")
										|| controller.getOutletInfo().get(i)
												.get("ename").trim()
												.equalsIgnoreCase(""))
									commonSelect.setCname(controller
											.getOutletInfo().get(i).get("cname")
											.trim());
								else
									commonSelect.setCname(controller
											.getOutletInfo().get(i).get("ename")
											.trim());
							}
							allOutletList.add(commonSelect);
						}
					}
				}
				// An "all" entry with an empty code is put first so that choosing it resets
				// agencyCode to "". Any entry whose code equals the current agencyCode is marked
				// selected with "1".
				if (allOutletList != null && allOutletList.size() > 0) {
					CommonSelect commonSelect = new CommonSelect();
					commonSelect.setCode("");
					commonSelect.setCname(getResources().getString(R.string.all));
					allOutletList.add(0, commonSelect);
					for (CommonSelect c : allOutletList) {
						if (c.getCode().equals(agencyCode))
							c.setIsselect("1");
					}
					mySingleSelect = new MySingleSelect(FBActivity.this,
							allOutletList, getString(R.string.outlet));
					mySingleSelect
							.setOnSelectedListener(new OnSelectedListener() {

								@Override
								public void onSelected(
										CommonSelect commonSelect) {
									if (commonSelect != null) {
										agencyCode = commonSelect.getCode();
										agency.setText(commonSelect.getCname());
									}
								}
							});
				} else {
					Toast.makeText(FBActivity.this, R.string.no_outlet_data,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		daySearchBtn = (Button) findViewById(R.id.btn_cy_day_search);
		daySearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The day is saved in the shared dayMap first, so onCreate and F5 can restore it
				// later.
				dayMap.put("day", dayDate.getText().toString());
				new DayInfoSearchTask().execute(dayDate.getText().toString(),
						agencyCode);
			}
		});
		dayInfoList = (ListView) findViewById(R.id.day_info_list);
		dayItemValueAdapter = new ItemValueAdapter(this);
		dayInfoList.setAdapter(dayItemValueAdapter);
		periodBeginDate = (TextView) findViewById(R.id.period_txt_date_inp_from);
		periodBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		periodBeginDate.getPaint().setAntiAlias(true);
		// The begin picker uses defaultDay, not the current text, as its first date.
		periodBeginDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = periodBeginDate.getText().toString();
					myCalendar = new MyCalendar(FBActivity.this, null,
							dateFormat.parse(defaultDay),
							dateFormat.parse(choose),
							getResources().getString(R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new OnDateListener() {
					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals(""))
							periodBeginDate.setText(date);
					}
				});
			}
		});
		periodBeginDate.setText(defaultDay);
		periodEndDate = (TextView) findViewById(R.id.period_txt_date_inp_to);
		periodEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		periodEndDate.getPaint().setAntiAlias(true);
		periodEndDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = periodEndDate.getText().toString();
					myCalendar = new MyCalendar(FBActivity.this, null,
							dateFormat.parse(defaultDay), dateFormat
									.parse(choose), getResources().getString(
									R.string.end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new OnDateListener() {
					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals(""))
							periodEndDate.setText(date);
					}
				});
			}
		});
		periodEndDate.setText(defaultDay);
		periodSearchBtn = (Button) findViewById(R.id.btn_cy_period_search);
		periodSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// java.sql.Date.valueOf needs year-month-day text and throws
				// IllegalArgumentException otherwise.
				String beginDate = periodBeginDate.getText().toString();
				String endDate = periodEndDate.getText().toString();
				Date bd = java.sql.Date.valueOf(beginDate);
				Date ed = java.sql.Date.valueOf(endDate);
				if (bd.after(ed)) {
					Toast.makeText(FBActivity.this, R.string.date_period_error,
							2000).show();
				} else {
					// The range may span at most one month from the begin date. Beginning on the
					// 15th gives a limit of the 15th of the next month. Beginning on the 1st gives
					// the 1st of the next month, whose day is 1, so the limit steps back to the
					// last day of the begin month. Calendar clamps a begin on the 31st to the last
					// day of a shorter next month.
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, 1);
					if (c.get(Calendar.DATE) == 1)
						c.add(Calendar.DATE, -1);
					if (c.getTime().before(ed)) {
						Toast.makeText(FBActivity.this,
								R.string.date_period_limit, 2000).show();
					} else {
						// The range is saved for restoring before the search starts; background is
						// false, so a cancel shows a toast.
						dayMap.put("pdStart", beginDate);
						dayMap.put("pdEnd", endDate);
						new PeriodInfoSearchTask(false).execute(beginDate,
								endDate);
					}
				}
			}
		});
		periodInfoList = (ListView) findViewById(R.id.period_info_list);
		periodItemValueAdapter = new ItemValueAdapter(this);
		periodInfoList.setAdapter(periodItemValueAdapter);
		// This activity must be hosted by a DailyRecapActivity. dayMap is assigned here, before
		// any click can reach the handlers that write to it, and saved selections override the
		// defaults before the first load.
		dayMap = ((DailyRecapActivity) getParent()).dayMap;
		if (dayMap.get("day") != null)
			dayDate.setText(dayMap.get("day"));
		if (dayMap.get("pdStart") != null)
			periodBeginDate.setText(dayMap.get("pdStart"));
		if (dayMap.get("pdEnd") != null)
			periodEndDate.setText(dayMap.get("pdEnd"));
		initData();
	}

	/**
	 * Back is consumed only when a task was running; F5 is always consumed; other keys return
	 * false without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (daySearchTask != null) {
				daySearchTask.cancel(true);
				handled = true;
			}
			if (periodSearchTask != null) {
				periodSearchTask.cancel(true);
				handled = true;
			}
			break;
		case KeyEvent.KEYCODE_F5:
			boolean f = false;
			// Each field is reset from dayMap only when the stored value differs, and a reload
			// happens only if at least one field changed.
			if (dayMap.get("day") != null
					&& !dayMap.get("day").equals(dayDate.getText().toString())) {
				dayDate.setText(dayMap.get("day"));
				f = true;
			}
			if (dayMap.get("pdStart") != null
					&& !dayMap.get("pdStart").equals(
							periodBeginDate.getText().toString())) {
				periodBeginDate.setText(dayMap.get("pdStart"));
				f = true;
			}
			if (dayMap.get("pdEnd") != null
					&& !dayMap.get("pdEnd").equals(
							periodEndDate.getText().toString())) {
				periodEndDate.setText(dayMap.get("pdEnd"));
				f = true;
			}
			if (f)
				initData();
			handled = true;
			break;
		default:
			handled = false;
			break;

		}
		return handled;
	}

	/**
	 * Runs both searches with the current field values; the period search is marked background so
	 * cancelling it shows no toast.
	 */
	private void initData() {
		new DayInfoSearchTask().execute(dayDate.getText().toString(),
				agencyCode);
		new PeriodInfoSearchTask(true).execute(periodBeginDate.getText()
				.toString(), periodEndDate.getText().toString());
	}

	/**
	 * Loads one day's figures for the chosen outlet and turns them into label/value rows.
	 */
	private class DayInfoSearchTask extends
			AsyncTask<String, Void, List<ItemValue>> {
		private int loadKey;

		@Override
		protected void onPreExecute() {
			// The random key (0 to 999) is echoed in the end message so the receiver can pair
			// start and end; a RemoteException is ignored.
			daySearchTask = this;
			daySearchBtn.setClickable(false);
			Message msg = new Message();
			msg.what = 2;// 子activity数据开始载入
			msg.arg1 = (int) (Math.random() * 1000);// 随机产生一个key用于接收方标记数据是否被接收
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected List<ItemValue> doInBackground(String... params) {
			// Parameters arrive in the order passed to execute: the day, then the outlet code.
			String day = params[0];
			String outletCode = params[1];
			List<ItemValue> itemList = null;
			try {
				DateFormat dformat2 = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				// Appending 23:59:59 gives the end of the chosen day. If that moment has already
				// passed, the historical query runs; otherwise the real-time query runs. For
				// example, picking today gives an end time after now, so the real-time call is
				// used.
				Date date1 = dformat2.parse(day + " 23:59:59");
				Date date2 = new Date();
				// && binds tighter than ||, so this branch runs for DBTYPE_PSP, or for
				// DBTYPE_PSP_FANGCOO with source type "new".
				if(controller.getDbsource().equals(ConfigServer.DBTYPE_PSP)|| dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO) && sourceType.equals("new")){
					if(date1.before(date2)){
						controller.getFBBusinessInfoForPSP(hotel.getHotelId(),day,day,outletCode,"","");
					}else{
						controller.getFBRealTimeBusinessInfo(hotel.getHotelId(),day,"FB",outletCode);
					}
				}
				else{
					if (date1.before(date2))
						controller.getFBBusinessInfo(hotel.getHotelId(), day, outletCode);
					else
						controller.getFBRealTimeBusinessInfo(hotel.getHotelId(), day, "FB", outletCode);
				}
			} catch (Exception e) {
				// Any failure returns null, which onPostExecute reports with a failure toast.
				return itemList;
			}
			// Rows are read from what the load call above left in the controller.
			List<HashMap<String, String>> dataList = controller
					.getTableFBInfoList();
			itemList = new ArrayList<ItemValue>();
			ItemValue item;
			int dataCount = dataList.size();
			for (int i = 0; i < dataCount; i++) {
				item = new ItemValue();
				// Label choice follows the outlet chooser: cname for Chinese, otherwise ename with
				// a cname fallback.
				if ("zh".equals(controller.getLanguage()))
					item.item = dataList.get(i).get("cname");
				else {
					item.item = dataList.get(i).get("ename");
					if (item.item == null
							|| item.item.trim().toLowerCase().matches(
									"^$||null"))
						item.item = dataList.get(i).get("cname");
				}
				item.value = dataList.get(i).get("value");
				itemList.add(item);
			}
			return itemList;
		}

		@Override
		protected void onPostExecute(List<ItemValue> result) {
			// The end message reuses the start key. The button is re-enabled and the message sent
			// whether or not the load succeeded, but only a success replaces the list contents.
			Message msg = new Message();
			msg.what = 1;// 数据载入结束
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			daySearchTask = null;
			if (result == null)
				Toast.makeText(getApplicationContext(), R.string.fail01,
						Toast.LENGTH_SHORT).show();
			else {
				dayItemValueAdapter.setItemValue(result);
				dayItemValueAdapter.notifyDataSetChanged();
			}
			daySearchBtn.setClickable(true);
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
			msg.what = 1;// 数据载入结束
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			Toast.makeText(FBActivity.this, R.string.cancel_operate,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads totals for the date range and merges rows that share a code.
	 */
	private class PeriodInfoSearchTask extends
			AsyncTask<String, Void, List<ItemValue>> {
		private int loadKey;
		private boolean background;

		/**
		 * background is true when started from initData, and it only suppresses the cancel toast.
		 */
		public PeriodInfoSearchTask(boolean background) {
			this.background = background;
		}

		@Override
		protected void onPreExecute() {
			periodSearchTask = this;
			periodSearchBtn.setClickable(false);
			Message msg = new Message();
			msg.what = 2;// 子activity数据开始载入
			msg.arg1 = (int) (Math.random() * 1000);// 随机产生一个key用于接收方标记数据是否被接收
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
			try {
				// Only IOException is turned into a null result; other exceptions are not caught
				// here.
				controller.getTotalBusinessInfo(hotel.getHotelId(), beginDay,
						endDay, hotel.getSystemtype());
			} catch (IOException e) {
				return itemList;
			}
			List<HashMap<String, String>> dataList = controller
					.getTableTotalInfoList();
			itemList = new ArrayList<ItemValue>();
			ItemValue item;
			// Rows with a code are merged in this map by code; rows without a code go straight
			// into the list in input order.
			Map<String, ItemValue> map = new HashMap<String, ItemValue>();
			int dataCount = dataList.size();

			for (int i = 0; i < dataCount; i++) {
				item = new ItemValue();
					System.out.println("--------营业额："+dataList.get(i).get("code")+"----"+dataList.get(i).get("value"));
					if ("zh".equals(controller.getLanguage()))
						item.item = dataList.get(i).get("cname");
					else {
						item.item = dataList.get(i).get("ename");
						if (item.item == null
								|| item.item.trim().toLowerCase().matches(
										"^$||null"))
							item.item = dataList.get(i).get("cname");
					}
					String code = dataList.get(i).get("code");
					item.value = dataList.get(i).get("value");
					// 有code的数据按code合并，无code的直接加入列表
					if(code!=null){
						// Values are parsed with a default DecimalFormat, summed and rewritten
						// with grouping and two decimals. For example, "1,200.50" and "300" become
						// 1500.5, which formats as "1,500.50". The first row's label is kept, and
						// a parse failure leaves its value unchanged.
						if(map.containsKey(code)){
							ItemValue newItem = map.get(code);
							// 同一code的数值累加
							DecimalFormat format = new DecimalFormat(",###,##0.00");
							try {
								double val1 = new DecimalFormat().parse(newItem.value).doubleValue();
								double val2 = new DecimalFormat().parse(item.value).doubleValue();
								double total = val1+val2;
								newItem.value = format.format(total);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							map.put(code, newItem);
						}else{
							map.put(code, item);
						}
					}else{
						itemList.add(item);
					}
			}
			// Merged rows follow the uncoded ones in HashMap order, which is unspecified. The
			// "fb_revenue" row is inserted at index 1 when the list already holds at least two
			// items.
			for (Entry<String, ItemValue> entry : map.entrySet()) {
				String code = entry.getKey();
				ItemValue item3 = entry.getValue();
				if(code.equals("fb_revenue")&&itemList.size()>1)
					itemList.add(1,item3);
				else
					itemList.add(item3);
			}
			// An empty result becomes a single placeholder row with no value, so the list is never
			// blank.
			if (itemList.size() == 0) {
				item = new ItemValue();
				item.item = "没有合适的数据";
				itemList.add(item);
			}
			return itemList;
		}

		@Override
		protected void onPostExecute(List<ItemValue> result) {
			Message msg = new Message();
			msg.what = 1;// 数据载入结束
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			periodSearchTask = null;
			if (result == null)
				Toast.makeText(getApplicationContext(), R.string.fail01,
						Toast.LENGTH_SHORT).show();
			else {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// A single row wraps its content; otherwise the height is fixed at 80dp in pixels,
				// rounded. For example, density 2.0 gives 160.5, which is cut to 160.
				ViewGroup.LayoutParams ly = periodInfoList.getLayoutParams();
				if (result.size() == 1)
					ly.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				else
					ly.height = (int) (80 * metrics.density + 0.5);
				periodSearchTask = null;
				periodItemValueAdapter.setItemValue(result);
				periodItemValueAdapter.notifyDataSetChanged();
			}
			periodSearchBtn.setClickable(true);
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected void onCancelled() {
			// This mirrors DayInfoSearchTask.onCancelled, except that the toast appears only for a
			// search the user started.
			periodSearchTask = null;
			periodSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;// 数据载入结束
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			if (!background)
				Toast.makeText(FBActivity.this, R.string.cancel_operate,
						Toast.LENGTH_SHORT).show();
		}
	}
}
