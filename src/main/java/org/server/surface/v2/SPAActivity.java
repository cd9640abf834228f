/*
 * Shows one hotel's business figures for a single day and for a date range, as two lists on one
 * screen. The intent supplies the controller, hotel, default day, content type and a messenger.
 * The chosen dates are shared with the parent DailyRecapActivity through dayMap, so they persist
 * and can be restored later. Each query runs as an AsyncTask that fills an ItemValueAdapter. Each
 * task sends a start message and a matching end message over the messenger, so the receiver can
 * pair them.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;
import org.server.widget.MyCalendar;

public class SPAActivity extends Activity {

	private Controller controller;
	
	private HotelInfo hotel;
	
	private ListView dayInfoList;
	
	private ItemValueAdapter dayItemValueAdapter;
	
	private TextView dayDate;
	
	/**
	 * Same map object as the parent's dayMap, assigned near the end of onCreate; holds the keys
	 * "day", "pdStart" and "pdEnd".
	 */
	private HashMap<String, String> dayMap;
	
	private ListView periodInfoList;
	
	private ItemValueAdapter periodItemValueAdapter;
	
	private TextView periodBeginDate;
	
	private TextView periodEndDate;
	
	private Button daySearchBtn;
	
	private Button periodSearchBtn;
	
	private String defaultDay;
	
	private String contentType;
	
	private TextView agency;
	
	private MyCalendar myCalendar;
	
	/**
	 * Receives loading messages: what 2 when a query starts and what 1 when it ends, with arg1
	 * carrying the same key for both.
	 */
	private Messenger msger;
	
	//当前营业日期的查询任务
	private AsyncTask daySearchTask;
	
	//营业日期段查询任务
	private AsyncTask periodSearchTask;
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private String dbsource;
	
	private String sourceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v2_hs_main);
		
		controller = (Controller) this.getIntent().getSerializableExtra("Controller");
		hotel = (HotelInfo) this.getIntent().getSerializableExtra("hotel");
		defaultDay = this.getIntent().getStringExtra("default_day");
		contentType = getIntent().getStringExtra("type");
		msger = (Messenger) this.getIntent().getParcelableExtra("messenger");
		// Read once here; the day query uses both values to pick between the two SPA controller
		// calls.
		dbsource=controller.getDbsource();
		sourceType=controller.getSourceType();

		
		dayDate = (TextView) this.findViewById(R.id.day_txt_date_inp);
		dayDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					String choose = dayDate.getText().toString();
					// defaultDay and the current text are both parsed with the yyyy-MM-dd pattern,
					// so the field text must keep that format.
					myCalendar = new MyCalendar(SPAActivity.this, null,dateFormat.parse(defaultDay), dateFormat.parse(choose), null);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
					@Override
					public void onSelected(String date) {
						// Blank or null selections are ignored, so the field keeps its previous
						// date.
						if (date != null && !date.trim().equals("")) {
							dayDate.setText(date);
						}
						
					}
				});
			}
		});
		dayDate.setText(defaultDay);
		dayDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		dayDate.getPaint().setAntiAlias(true);
		daySearchBtn = (Button) this.findViewById(R.id.btn_hs_day_search);
		daySearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date is stored before the query, so the parent keeps it even if the query
				// fails.
				dayMap.put("day", dayDate.getText().toString());
				new DayInfoSearchTask().execute(dayDate.getText().toString());
			}
		});
		dayInfoList = (ListView) this.findViewById(R.id.day_info_list);
		dayItemValueAdapter = new ItemValueAdapter (this);
		dayInfoList.setAdapter(dayItemValueAdapter);
		
		
		periodBeginDate = (TextView) this.findViewById(R.id.period_txt_date_inp_from);
		periodBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		periodBeginDate.getPaint().setAntiAlias(true);
		periodBeginDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String choose = periodBeginDate.getText().toString();
					myCalendar = new MyCalendar(SPAActivity.this, null,dateFormat.parse(defaultDay), dateFormat.parse(choose), SPAActivity.this.getResources().getString(R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							periodBeginDate.setText(date);
						}
					}
				});
			}
		});
		periodBeginDate.setText(defaultDay);
		
		periodEndDate = (TextView) this.findViewById(R.id.period_txt_date_inp_to);
		periodEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		periodEndDate.getPaint().setAntiAlias(true);
		periodEndDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String choose = periodEndDate.getText().toString();
					myCalendar = new MyCalendar(SPAActivity.this, null,dateFormat.parse(defaultDay), dateFormat.parse(choose), SPAActivity.this.getResources().getString(R.string.end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							periodEndDate.setText(date);
						}
					}
				});
			}
		});
		periodEndDate.setText(defaultDay);
		periodSearchBtn = (Button) this.findViewById(R.id.btn_hs_period_search);
		periodSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String beginDate = periodBeginDate.getText().toString();
				String endDate = periodEndDate.getText().toString();
				
				// valueOf accepts only yyyy-[m]m-[d]d text and throws IllegalArgumentException
				// otherwise; the calendar picker supplies text in that form.
				Date bd = java.sql.Date.valueOf(beginDate);
				Date ed = java.sql.Date.valueOf(endDate);
				if (bd.after(ed)) {
					Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT).show();
				} else {
					// Limits the range to one month: begin plus one month is the last allowed end.
					// A begin date on the 15th allows an end up to the 15th of the next month. A
					// begin on the 1st lands on the next 1st, which is stepped back one day, so
					// the range stays inside that calendar month.
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, 1);
					if (c.get(Calendar.DATE) == 1) {
						c.add(Calendar.DATE, -1);
					}
					if (c.getTime().before(ed)) {
						Toast.makeText(SPAActivity.this, R.string.date_period_limit, 2000).show();
					} else {
						// Only ranges that pass both checks are stored and queried.
						dayMap.put("pdStart", beginDate);
						dayMap.put("pdEnd", endDate);
						new PeriodInfoSearchTask(false).execute(beginDate, endDate);
					}
				}
			}
		});
		periodInfoList = (ListView) this.findViewById(R.id.period_info_list);
		periodItemValueAdapter = new ItemValueAdapter (this);
		periodInfoList.setAdapter(periodItemValueAdapter);
		
		// Requires the activity to be hosted inside a DailyRecapActivity; otherwise the cast
		// fails. Stored dates replace the defaults before the first load.
		dayMap = ((DailyRecapActivity)getParent()).dayMap;
		if (dayMap.get("day") != null) {
			dayDate.setText(dayMap.get("day"));
		}
		if (dayMap.get("pdStart") != null) {
			periodBeginDate.setText(dayMap.get("pdStart"));
		}
		if (dayMap.get("pdEnd") != null) {
			periodEndDate.setText(dayMap.get("pdEnd"));
		}
		// Runs both queries right away with whatever dates are now shown.
		this.initData();
	}

	/**
	 * Returning true consumes the key. Back is consumed only when a task reference is set, after
	 * that task is cancelled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (daySearchTask != null) {
				daySearchTask.cancel(true);
				b = true;
			}
			if (periodSearchTask != null) {
				periodSearchTask.cancel(true);
				b = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F5) {
			// Acts as a refresh: each field differs from its shared value is reset to it, and the
			// data is reloaded only if at least one field changed.
			boolean f = false;
			if (dayMap.get("day") != null
					&& !dayMap.get("day").equals(dayDate.getText().toString())) {
				dayDate.setText(dayMap.get("day"));
				f = true;
			}
			if (dayMap.get("pdStart") != null
					&& !dayMap.get("pdStart").equals(periodBeginDate.getText().toString())) {
				periodBeginDate.setText(dayMap.get("pdStart"));
				f = true;
			}
			if (dayMap.get("pdEnd") != null
					&& !dayMap.get("pdEnd").equals(periodEndDate.getText().toString())) {
				periodEndDate.setText(dayMap.get("pdEnd"));
				f = true;
			}
			if (f) initData();
			b = true;
		}
		
		return b;
	}

	/**
	 * Starts both queries together; the period task is marked background, so cancelling it shows
	 * no toast.
	 */
	private void initData() {
		new DayInfoSearchTask().execute(dayDate.getText().toString());
		new PeriodInfoSearchTask(true).execute(periodBeginDate.getText().toString(), periodEndDate.getText().toString());
	}
	
	/**
	 * 当前营业日期的查询任务
	 */
	private class DayInfoSearchTask extends AsyncTask<String, Void, List<ItemValue>> {
		
		private int loadKey;
		@Override
		protected void onPreExecute() {
			
			daySearchTask = this;
			daySearchBtn.setClickable(false);
			
			// Math.random() times 1000 gives a key from 0 to 999, reused in the what 1 message so
			// the receiver can match start and end.
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = (int) (Math.random() * 1000);
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
		}
		@Override
		protected List<ItemValue> doInBackground(String ...params) {
			String day = params[0];
			
			List<HashMap<String, String>> dataList = null;
			List<ItemValue> itemList = new ArrayList<ItemValue>();
			try {
				if ("HS".equals(contentType)) {
					controller.getHSBusinessInfo(hotel.getHotelId(), day);
					dataList = controller.getTableHSInfoList();
				} else if ("SPA".equals(contentType)) {
					// PSP sources, and PSP_FANGCOO sources whose sourceType is "new", use the
					// range call with the day as both start and end.
					if(dbsource.equals(ConfigServer.DBTYPE_PSP)||(dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO)&&sourceType.equals("new"))){
						controller.getSPABusinessInfoForPSP(hotel.getHotelId(), day,day, "", "");
					}else{
						controller.getSPABusinessInfo(hotel.getHotelId(), day);	
					}
					
					dataList = controller.getTableSPAInfoList();
				}
			} catch (Exception e) {
				return null;
			}
			
			int dataCount = dataList.size();
			for (int i = 0; i < dataCount; i++) {
				ItemValue item = new ItemValue();
				// Chinese UI uses cname. Otherwise ename is used, falling back to cname when ename
				// is missing, blank, or the text "null".
				if ("zh".equals(controller.getLanguage())) {
					item.item = dataList.get(i).get("cname");
				} else {
					item.item = dataList.get(i).get("ename");
					// After trim and lowercase, the pattern matches only the empty string or
					// "null".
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
			
			// On failure daySearchTask is cleared and the list keeps its old rows; the button is
			// re-enabled and the end message is sent in both cases.
			if (result == null) {
				daySearchTask = null;
				Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
			} else {
				daySearchTask = null;
				dayItemValueAdapter.setItemValue(result);
				dayItemValueAdapter.notifyDataSetChanged();
			}
			
			daySearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
		}
		
		@Override
		protected void onCancelled() {
			// Cancel is reached through the back key; it releases the button and the loading key
			// just as a normal finish does.
			daySearchTask = null;
			daySearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
			Toast.makeText(SPAActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
		}
	};
	
 
	/**
	 * 营业日期段查询任务
	 */
	private class PeriodInfoSearchTask extends AsyncTask<String, Void, List<ItemValue>> {
		
		private int loadKey;
		/**
		 * True for the automatic load from initData, so a cancel of that load stays silent.
		 */
		private boolean background;
		
		public PeriodInfoSearchTask(boolean background) {
			this.background = background;
		}
		@Override
		protected void onPreExecute() {
			periodSearchTask = this;
			periodSearchBtn.setClickable(false);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = (int) (Math.random() * 1000);
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
		}
		@Override
		protected List<ItemValue> doInBackground(String ... params) {
			// Only an IOException from the controller yields null; the result is then read from
			// the controller's total table.
			String beginDay = params[0];
			String endDay = params[1];
			List<ItemValue> itemList = null;
			try {
				controller.getTotalBusinessInfo(hotel.getHotelId(), beginDay, endDay, hotel.getSystemtype());
			} catch (IOException e) {
				return itemList;
			}
			List<HashMap<String, String>> dataList = controller.getTableTotalInfoList();

			itemList = new ArrayList<ItemValue>();
			// Rows sharing a code are merged into one item keyed by that code; rows without a code
			// keep their original order.
			Map<String, ItemValue> map = new HashMap<String, ItemValue>();
			int dataCount = dataList.size();
			for (int i = 0; i < dataCount; i++) {
				ItemValue item = new ItemValue();
				System.out.println("--------营业额："+dataList.get(i).get("code")+"----"+dataList.get(i).get("value"));
				if ("zh".equals(controller.getLanguage())) {
					item.item = dataList.get(i).get("cname");
				} else {
					item.item = dataList.get(i).get("ename");
					if (item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
						item.item = dataList.get(i).get("cname");
					}
				}
				String code = dataList.get(i).get("code");
				item.value = dataList.get(i).get("value");
				if (code != null) {
					if (map.containsKey(code)) {
						ItemValue newItem = map.get(code);
						// Values are parsed with the default locale format and the sum is
						// re-formatted with grouping and two decimals. For example, "1,200.50"
						// plus "300" gives "1,500.50". On a parse failure the first value is kept
						// unchanged.
						DecimalFormat format = new DecimalFormat (",###,##0.00");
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
				} else {
					itemList.add(item);
				}
			}
			// Merged items follow the uncoded rows in HashMap iteration order, which is not
			// defined.
			for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
				Entry entry = (Entry) it.next();
				String code = (String) entry.getKey();
				ItemValue item = (ItemValue) entry.getValue();
				
				//code == spa_revenue 时列表第二行显示
				if (code.equals("spa_revenue") && itemList.size() > 1) {
					itemList.add(1, item);
				} else {//其它放列表末尾
					itemList.add(item);
				}
			}
			
			// An empty result still shows one placeholder row, whose value is left unset.
			if (itemList.size() == 0) {
				ItemValue item = new ItemValue();
				item.item = "没有合适的数据";
				itemList.add(item);
			}
			return itemList;
		}
		@Override
		protected void onPostExecute(List<ItemValue> result) {
			
			if (result == null) {
				periodSearchTask = null;
				Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				ViewGroup.LayoutParams ly = periodInfoList.getLayoutParams();
				// A single row, including the placeholder, wraps its content. Otherwise the list
				// is fixed at 80dp converted to pixels and rounded; at a density of 2.0 that is
				// 160.5, which becomes 160.
				if (result.size() == 1) {
					ly.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					ly.height = (int)(80*metrics.density+0.5);
				}
				periodInfoList.setLayoutParams(ly);
				
				periodSearchTask = null;
				periodItemValueAdapter.setItemValue(result);
				periodItemValueAdapter.notifyDataSetChanged();
			}
			
			periodSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
		}
		
		@Override
		protected void onCancelled() {
			// Mirrors the day task's cancel: it clears the reference, re-enables the button and
			// sends the end message with the same key.
			periodSearchTask = null;
			periodSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try{
		    	msger.send(msg);
		    } catch (RemoteException e) {}
			if (!background) {
				Toast.makeText(SPAActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
