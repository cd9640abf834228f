/*
 * Drives a two-panel screen: a business summary panel with a single-day query and a date-range
 * query, and a forecast panel that draws a room-type by day table. Input views are wired in
 * onCreate, and each query runs in its own AsyncTask that calls the Controller in the background
 * and fills a list adapter or rebuilds the tables on the UI thread. Chosen dates are written into
 * a map owned by the parent FLYCMainActivity, which restores them on create and on F5. Every task
 * sends a paired open and close loading message through the Messenger passed in the intent. A
 * separate button builds a report URL from the forecast inputs and opens it in another activity.
 */
package org.server.surface.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.activity.LoadAppFromURLActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.memeber.CommonSelect;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;
import org.server.widget.MyCalendar;
import org.server.widget.MyMultiSelect;
import org.server.widget.MySingleSelect;

public class FLYCActivity extends Activity {
	private static final int PANEL_YYZK = 1;
	private static final int PANEL_FLYC = 2;
	/**
	 * Each holds the running task of its kind, set in onPreExecute and cleared when the task ends
	 * or is cancelled, so the back key can cancel it; a newer task of the same kind replaces the
	 * reference.
	 */
	private AsyncTask daySearchTask;
	private AsyncTask periodSearchTask;
	private AsyncTask flycSearchTask;
	private View btnYyzk;
	private View btnFlyc;
	private View panelYyzk;
	private View panelFlyc;
	/**
	 * Set by initPanelYyzk and initPanelFlyc so that switching panels loads each one only the
	 * first time it is shown.
	 */
	private boolean panelYyzkInited = false;
	private boolean panelFlycInited = false;
	// 营业总况id
	private ListView dayInfoList;
	private ItemValueAdapter dayItemValueAdapter;
	private Button daySearchBtn;
	/**
	 * Today's date in yyyy-MM-dd form; the single-day calendar is opened with it as its first date
	 * argument.
	 */
	private String dayStr;
	// 日历
	private MyCalendar myCalendar;
	private MyCalendar myCalendar2;
	private TextView building;
	private MySingleSelect buildingSelector;
	/**
	 * Code of the chosen building; empty means all buildings, which matches the code of the all
	 * entry built in the building selector.
	 */
	private String selectedBuilding = "";
	private TextView building_txt;

	// 经营分析id
	private View switchPanel;
	private ListView periodInfoList;
	private ItemValueAdapter periodItemValueAdapter;
	private Button periodSearchBtn;
	private TextView periodBeginDate;
	private DateFormat dformat;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private TextView periodEndDate;
	private TextView dayDate;

	private Messenger msger;
	/**
	 * Shared with the parent activity and assigned near the end of onCreate, so the click handlers
	 * that write to it only run after it is set.
	 */
	private HashMap<String, String> dayMap;

	private Controller controller;
	private HotelInfo hotel;
	private String beginDate;
	private String endDate;

	/**
	 * Replaced each time a day is chosen; its size decides whether the building selector is shown.
	 */
	List<HashMap<String, String>> builidngList; // 建筑列表

	private String defaultDay;

	private TextView flycBeginDate; // 开始时间
	private TextView flycDayCountInp;
	private TableLayout flycStDataTable; // FLYC到选中日期截止的数据
	private TableLayout flycDataTable; // 第一列不动，滚动部分
	private TableLayout flycDataScrollTable;
	private Button finereportBtn;
	private MySingleSelect mySingleSelect;
	private MyMultiSelect myMultiSelect;
	private View flycRoomType;
	private List<CommonSelect> allRmTypeList;
	/**
	 * Day count picked in the day selector; the report button falls back to defaultDayCount while
	 * it is null.
	 */
	String dateTo;
	private String defaultDayCount;
	private String defaultRoomType;
	private View flycDayCount;
	String date;
	String date2;
	private TextView flycUpdateTime;
	private TextView flycRoomTypeInp;
	private Button flycSearchBtn;
	/**
	 * Forecast begin date picked in the calendar; the report button uses today while it is null.
	 */
	String begDate;

	String systemType;
	/**
	 * Parts of the report URL that the report button joins with the hotel id, dates, user code,
	 * password and day count.
	 */
	String urlBeg1 = ConfigServer.flycServerUrl;
	String frName = "AppFineReport_RoomTypeOOO.frm";
	String systems = "&systemType=PMS,FB,SPA,HS";
	String urlEnd = "&version=2.0&building=-1&dateType=1&days=";

	String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_rm_main);

		// Only logs disk and network access on the main thread, while the VM policy below ends the
		// process on a leaked SQLite or closable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());

		// Controller, hotel, defaults and messenger all come from the launching intent; every
		// query and the building list depend on controller and hotel.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = (HotelInfo) getIntent().getSerializableExtra("hotel");
		defaultDay = getIntent().getStringExtra("default_day");
		defaultDayCount = getIntent().getStringExtra("default_day_count");
		defaultRoomType = getIntent().getStringExtra("default_room_type");
		msger = (Messenger) getIntent().getParcelableExtra("messenger");
		dformat = new java.text.SimpleDateFormat("yyyy-MM-dd");
		btnYyzk = findViewById(R.id.btn_yyzk);
		btnYyzk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((FLYCMainActivity) getParent()).contentViewPager.enable = true;
				setSelectPanel(PANEL_YYZK);
			}
		});

		btnFlyc = findViewById(R.id.btn_flyc);
		btnFlyc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((FLYCMainActivity) getParent()).contentViewPager.enable = false;
				setSelectPanel(PANEL_FLYC);
			}
		});

		panelYyzk = findViewById(R.id.panel_yyzk);
		panelFlyc = findViewById(R.id.panel_flyc);

		// 营业总况
		building = (TextView) findViewById(R.id.building_input);
		daySearchBtn = (Button) findViewById(R.id.btn_yyzk_day_search);
		building_txt = (TextView) findViewById(R.id.building_txt);
		building.setVisibility(View.GONE);
		building_txt.setVisibility(View.GONE);

		dayDate = (TextView) findViewById(R.id.day_txt_date_inp);
		// 设置日期为当前日期
		Date day = new Date();
		// Today is the first text of the day field; a day saved in dayMap replaces it further
		// down.
		dayStr = dateFormat.format(day); // 当前日期
		dayDate.setText(dayStr);
		dayDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dayDate.getPaint().setAntiAlias(true);
		dayDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chooseDate = dayDate.getText().toString();
				try {
					// If either date fails to parse, myCalendar2 keeps its earlier value, which is
					// null on the first click.
					myCalendar2 = new MyCalendar(FLYCActivity.this, null,
							dateFormat.parse(dayStr), dateFormat
									.parse(chooseDate), null);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				builidngList = controller.getBuildingList(hotel.getHotelId()); // 获取营业营业总况建筑
				myCalendar2.setOnDateChangedListener(new MyCalendar.OnDateListener() {

					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							dayDate.setText(date);
							try {
								// The building list is fetched again for the chosen day; on
								// IOException the list from getBuildingList above is kept.
								builidngList = controller.getBuilding(hotel.getHotelId());
							} catch (IOException e1) {
								e1.printStackTrace();
							}

							// 如果是今日之前，显示
							try {
								// The chosen day counts as past when its last second, 23:59:59, is
								// before now; the building selector is shown only for a past day
								// with at least one building, the same rule DayInfoSearchTask uses
								// to pick its query.
								DateFormat dformat2 = new java.text.SimpleDateFormat(
										"yyyy-MM-dd hh:mm:ss");
								// 选择日期
								Date date1 = dformat2.parse(date
										+ " 23:59:59");
								Date date2 = new Date();
								if (date1.before(date2)) {
									if (builidngList.size() > 0) {
										building.setVisibility(View.VISIBLE);
										building_txt
												.setVisibility(View.VISIBLE);
									} else {
										building.setVisibility(View.GONE);
										building_txt.setVisibility(View.GONE);
									}
								} else {
									building.setVisibility(View.GONE);
									building_txt.setVisibility(View.GONE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});

		// 显示全部
		building.setText(R.string.rma_flyc_room_type_all);
		building.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		building.getPaint().setAntiAlias(true);
		building.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取建筑
				List<HashMap<String, String>> builidngList = controller
						.getBuildingList(hotel.getHotelId());
				List<CommonSelect> dataList = new ArrayList<CommonSelect>();
				// The all entry is always first and carries an empty code, so it is marked
				// selected whenever selectedBuilding is empty.
				CommonSelect cs = new CommonSelect();
				cs.setCode("");
				cs.setCname(getResources().getString(R.string.all));
				if (cs.getCode().equals(selectedBuilding)) {
					cs.setIsselect("1");
				}
				dataList.add(cs);
				for (HashMap<String, String> building : builidngList) {
					CommonSelect cs1 = new CommonSelect();
					cs1.setCode(building.get("code"));
					cs1.setCname(building.get("cname"));
					if ((cs1.getCode()).equals(selectedBuilding)) {
						cs1.setIsselect("1");
					}
					dataList.add(cs1);
				}
				buildingSelector = new MySingleSelect(FLYCActivity.this,
						dataList, getString(R.string.rma_flyc_building_select_title));
				buildingSelector
						.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
							public void onSelected(
									CommonSelect commonSelect) {
								if (commonSelect != null) {
									// Only the code is kept for the query; the label shows the
									// chosen name.
									selectedBuilding = commonSelect.getCode();
									building.setText(commonSelect.getCname());
								}
							}
						});
			}
		});

		daySearchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving the day into the shared map lets onCreate and F5 restore it later.
				dayMap.put("day", dayDate.getText().toString());
				new DayInfoSearchTask().execute(
								dayDate.getText().toString(),
								selectedBuilding);
			}
		});

		switchPanel = findViewById(R.id.switch_panel);
		switchPanel.setVisibility(View.GONE);

		dayInfoList = (ListView) findViewById(R.id.day_info_list);
		dayItemValueAdapter = new ItemValueAdapter(this);
		dayInfoList.setAdapter(dayItemValueAdapter);
		dayInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// inited and switchLocal record the switch panel's first top margin so that every
			// later offset is measured from it.
			private boolean inited = false;
			private int switchLocal;
			private int periodLocal;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int y = dayInfoList.getFirstVisiblePosition();
				RelativeLayout.LayoutParams ly;

				ly = (RelativeLayout.LayoutParams) switchPanel.getLayoutParams();
				if (!inited) {
					switchLocal = ly.topMargin;
					inited = true;
				}
				// Shifts the panel up 10 pixels per scrolled item, e.g. a first margin of 100 with
				// the first visible item at position 3 gives 70.
				ly.topMargin = switchLocal - y * 10;
				switchPanel.setLayoutParams(ly);

			}
		});
		periodBeginDate = (TextView) findViewById(R.id.period_txt_date_inp_from);
		periodBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		periodBeginDate.getPaint().setAntiAlias(true);
		// Both ends of the range start at defaultDay; values saved in dayMap replace them further
		// down.
		periodBeginDate.setText(defaultDay);
		periodBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chooseDate = periodBeginDate.getText().toString();
				try {
					// The begin and end calendars share the myCalendar field, so only the latest
					// calendar's listener is attached.
					myCalendar = new MyCalendar(FLYCActivity.this, null,
							dateFormat.parse(defaultDay), dateFormat
									.parse(chooseDate), getResources()
									.getString(R.string.begin_date));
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
		periodEndDate = (TextView) findViewById(R.id.period_txt_date_inp_to);
		periodEndDate.setText(defaultDay);
		periodEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		periodEndDate.getPaint().setAntiAlias(true);
		periodEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chooseDate = periodEndDate.getText().toString();
				try {
					myCalendar = new MyCalendar(FLYCActivity.this, null,
							dateFormat.parse(defaultDay), dateFormat
									.parse(chooseDate), getResources()
									.getString(R.string.end_date));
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
		periodSearchBtn = (Button) findViewById(R.id.btn_yyzk_period_search);
		periodSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginDate = periodBeginDate.getText().toString();
				endDate = periodEndDate.getText().toString();
				// java.sql.Date.valueOf accepts only yyyy-MM-dd text, which is the form every
				// calendar and default writes into these fields.
				Date bd = java.sql.Date.valueOf(beginDate);
				Date ed = java.sql.Date.valueOf(endDate);
				if (bd.after(ed)) {
					Toast.makeText(getApplicationContext(),
							R.string.date_remind, Toast.LENGTH_SHORT).show();
				} else {
					// 限制日期
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, +1);
					if (c.get(Calendar.DATE) == 1) {
						c.add(Calendar.DAY_OF_MONTH, -1);
					}
					if (c.getTime().before(ed)) {
						Toast.makeText(FLYCActivity.this,
								R.string.date_period_limit, 2000).show();
					} else {
						// Range ends are saved only after they pass both checks.
						dayMap.put("pdStart", beginDate);
						dayMap.put("pdEnd", endDate);
						new PeriodInfoSearchTask(false).execute(
								periodBeginDate.getText().toString(),
								periodEndDate.getText().toString());
					}
				}
			}
		});
		periodInfoList = (ListView) findViewById(R.id.period_info_list);
		periodItemValueAdapter = new ItemValueAdapter(this);
		periodInfoList.setAdapter(periodItemValueAdapter);

		flycBeginDate = (TextView) findViewById(R.id.txt_flyc_begin_date_inp);
		flycBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		flycBeginDate.getPaint().setAntiAlias(true);
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Forecast begin date starts at today; begDate stays null until a day is picked, which the
		// report button handles.
		flycBeginDate.setText(df.format(new Date()));

		flycBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chooseDate = flycBeginDate.getText().toString();
				try {
					// The forecast calendar is given the current time as its first date argument
					// instead of a parsed date.
					myCalendar = new MyCalendar(FLYCActivity.this, new Date(
							System.currentTimeMillis()), null,
							df.parse(chooseDate), getResources().getString(
							R.string.date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
					@Override
					public void onSelected(String date) {
						if (date != null && !date.trim().equals("")) {
							flycBeginDate.setText(date);
							begDate = date;
						}
					}
				});
			}
		});

		// 天数点击显示
		flycDayCountInp = (TextView) findViewById(R.id.txt_flyc_day_count_inp);
		// The day count is shown with the 天 suffix; every reader strips the last character to get
		// the number back, e.g. 7天 gives 7.
		flycDayCountInp.setText(defaultDayCount + "天");
		flycDayCountInp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		flycDayCountInp.getPaint().setAntiAlias(true);
		flycDayCount = findViewById(R.id.txt_flyc_day_count);
		flycDayCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取所有的天数
				List<CommonSelect> allDayList = new ArrayList<CommonSelect>();
				// Offers day counts from 1 to 31 and marks the one matching the number in the
				// field without its suffix.
				for (int i = 1; i <= 31; i++) {
					CommonSelect commonSelect = new CommonSelect();
					commonSelect.setCode(String.valueOf(i));
					commonSelect.setCname(String.valueOf(i));
					if (flycDayCountInp.getText() != null
							&& !flycDayCountInp.getText().toString().equals("")
							&& i == Integer.valueOf((flycDayCountInp.getText()
									.toString()).substring(0, flycDayCountInp
									.getText().toString().length() - 1))) {
						commonSelect.setIsselect("1");
					}
					allDayList.add(commonSelect);
				}
				// 天数显示
				mySingleSelect = new MySingleSelect(FLYCActivity.this,
						allDayList, getString(R.string.days));
				mySingleSelect
						.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
							@Override
							public void onSelected(CommonSelect commonSelect) {
								if (commonSelect != null) {
									// 定义为全局变量，报表要动态用到
									dateTo = commonSelect.getCname().toString();
									flycDayCountInp
											.setText(commonSelect.getCname()
													+ "天");
								}

							}
						});
			}
		});

		finereportBtn = (Button) findViewById(R.id.btn_flyc_period_report);
		finereportBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Escapes the suffix with string2Unicode before it goes into the URL, since the
				// day count parameter ends with it.
				String day = string2Unicode("天");
				// 启动报表
				if (dateTo == null) {
					dateTo = defaultDayCount;
				}
				if (begDate == null) {
					Date today = new Date();
					begDate = dformat.format(today).toString();
				}
				// Begin and end date parameters both carry begDate; the user code and password
				// come from the controller, and building, opoint and rmtype are fixed at -1.
				url = urlBeg1 + frName + "&hotelid=" + hotel.getHotelId()
						+ "&beginDate=" + begDate + "&endDate=" + begDate
						+ systems + "&username=" + controller.getUsercode()
						+ "&password=" + controller.getPassword() + urlEnd
						+ dateTo + day + "&opoint=-1&rmtype=-1";
				Intent intent = new Intent();
				intent.putExtra("title", "房类预测");
				intent.putExtra("url", url);
				intent.setClass(FLYCActivity.this,
						LoadAppFromURLActivity.class);
				startActivity(intent);
			}
		});

		// 房型显示
		flycRoomType = findViewById(R.id.txt_flyc_room_type);
		flycRoomType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取房型多选框
				if (controller.getSelRmtypeList() != null
						&& controller.getSelRmtypeList().size() > 0) {
					// The list is rebuilt only when the controller has room types; otherwise the
					// list from an earlier click, if any, is offered again.
					allRmTypeList = new ArrayList<CommonSelect>();
					for (int i = 0; i < controller.getSelRmtypeList().size(); i++) {
						// Entries with a blank code or the codes info or error are left out of the
						// choices.
						if (controller.getSelRmtypeList().get(i).get("code") != null
								&& !controller.getSelRmtypeList().get(i)
										.get("code").trim().equals("")
								&& !controller.getSelRmtypeList().get(i)
										.get("code").trim().equals("info")
								&& !controller.getSelRmtypeList().get(i)
										.get("code").trim().equals("error")) {
							CommonSelect commonSelect = new CommonSelect();
							commonSelect.setCode(controller
									.getSelRmtypeList().get(i).get("code"));
							// The name is taken by language, cname for zh and ename for en; for
							// any other language it stays unset.
							if (controller.getLanguage().equals("zh")) {
								commonSelect
										.setCname(controller
												.getSelRmtypeList().get(i)
												.get("cname"));
							}
							if (controller.getLanguage().equals("en")) {
								commonSelect
										.setCname(controller
												.getSelRmtypeList().get(i)
												.get("ename"));
							}
							allRmTypeList.add(commonSelect);
						}
					}
				}
				if (allRmTypeList != null && allRmTypeList.size() > 0) {
					myMultiSelect = new MyMultiSelect(FLYCActivity.this,
							allRmTypeList);
					myMultiSelect
							.setOnSelectedListener(new MyMultiSelect.OnSelectedListener() {
								public void onSelected(
										List<CommonSelect> options) {
									// Joins the chosen codes with commas and drops the trailing
									// one, e.g. A and B give A,B; an empty choice leaves the field
									// text as it was.
									String selectValue = "";
									if (options != null && options.size() > 0) {
										for (int i = 0; i < options.size(); i++) {
											selectValue = selectValue
													+ options.get(i).getCode()
													+ ",";
										}
										selectValue = selectValue.substring(0,
												selectValue.length() - 1);
									}
									// After updating the field the forecast query runs at once,
									// with the all label turned into an empty filter.
									if (selectValue != "") {
										flycRoomTypeInp.setText(selectValue);
									}
									// 房型多选框的查询按钮执行的方法
									new FlycInfoSearchTask()
											.execute(
													flycBeginDate.getText()
															.toString(),
													flycDayCountInp
															.getText()
															.toString()
															.substring(
																	0,
																	flycDayCountInp
																			.getText()
																			.toString()
																			.length() - 1),
													(flycRoomTypeInp.getText())
															.toString().equals(
																	getString(R.string.all)) ? ""
															: (flycRoomTypeInp
																	.getText())
																	.toString());
								}
							});
				} else {
					Toast.makeText(FLYCActivity.this,
							R.string.no_rmtype_data, Toast.LENGTH_SHORT).show();
				}
			}
		});
		flycRoomTypeInp = (TextView) findViewById(R.id.txt_flyc_room_type_inp);
		flycRoomTypeInp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		flycRoomTypeInp.getPaint().setAntiAlias(true);
		// The default room type from the intent is the first filter; if it equals the all label,
		// queries send an empty filter.
		flycRoomTypeInp.setText(defaultRoomType);

		flycSearchBtn = (Button) findViewById(R.id.btn_flyc_period_search);
		flycSearchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Sends the begin date, the day count without its suffix, and the room filter,
				// where the all label becomes an empty string.
				new FlycInfoSearchTask().execute(
						flycBeginDate.getText().toString(),
						flycDayCountInp.getText().toString().substring(
								0,
								flycDayCountInp.getText().toString().length() - 1),
						(flycRoomTypeInp.getText()).toString().equals(getString(R.string.all)) ? ""
								: (flycRoomTypeInp.getText()).toString());
			}
		});
		flycStDataTable = (TableLayout) findViewById(R.id.flyc_st_data_table);
		flycDataScrollTable = (TableLayout) findViewById(R.id.flyc_day_data_scroll_table);
		flycDataTable = (TableLayout) findViewById(R.id.flyc_day_data_table);
		flycUpdateTime = (TextView) findViewById(R.id.txt_flyc_updatetime);

		// Values saved by earlier visits take the place of the defaults set above.
		dayMap = ((FLYCMainActivity) getParent()).dayMap;
		if (dayMap.get("day") != null) {
			dayDate.setText(dayMap.get("day"));
		}
		if (dayMap.get("pdStart") != null) {
			periodBeginDate.setText(dayMap.get("pdStart"));
		}
		if (dayMap.get("pdEnd") != null) {
			periodEndDate.setText(dayMap.get("pdEnd"));
		}

		// 获取建筑列表
		try {
			// Only a Toast reports a failure here; the building list is fetched again when the day
			// or building field is clicked.
			controller
					.getBuilding(hotel.getHotelId());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.fail01,
					Toast.LENGTH_SHORT).show();
		}

		// Showing the forecast panel first starts its query through initPanelFlyc; the day summary
		// query below starts at once even though its panel is hidden.
		setSelectPanel(PANEL_FLYC);
		// 对营业总况动作的执行
		new DayInfoSearchTask().execute(
						dayDate.getText().toString(),
						selectedBuilding);

		// 默认执行FLYC的log的方法
		new FlycInfoSearchTask().execute(flycBeginDate.getText().toString(),
				flycDayCountInp.getText().toString().substring(0,
						flycDayCountInp.getText().toString().length() - 1),
				(flycRoomTypeInp.getText()).toString().equals(getString(R.string.all)) ? ""
						: (flycRoomTypeInp.getText()).toString());
	}

	/**
	 * Back cancels any running query and consumes the key only if at least one task was running;
	 * F5 reloads dates from the shared map and resets the pager flag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventDo = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 终结线程的运行
			if (daySearchTask != null) {
				daySearchTask.cancel(true);
				eventDo = true;
			}
			if (periodSearchTask != null) {
				periodSearchTask.cancel(true);
				eventDo = true;
			}
			if (flycSearchTask != null) {
				flycSearchTask.cancel(true);
				eventDo = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F5) {
			boolean f = false;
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
			if (f) {
				initPanelYyzk();
			}
			// After half a second the pager is enabled only when the forecast panel is not
			// visible, matching the rule of the two panel buttons.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (panelFlyc.getVisibility() == View.VISIBLE) {
						((FLYCMainActivity) getParent()).contentViewPager.enable = false;
					} else {
						((FLYCMainActivity) getParent()).contentViewPager.enable = true;
					}
				}
			}, 500);
			eventDo = true;
		}
		return eventDo;
	}

	/**
	 * Marks the chosen tab, swaps panel visibility and loads the panel on its first showing; any
	 * other value does nothing.
	 */
	private void setSelectPanel(int panel) {
		switch (panel) {
			case PANEL_YYZK:
				btnYyzk.setSelected(true);
				btnFlyc.setSelected(false);
				panelYyzk.setVisibility(View.VISIBLE);
				panelFlyc.setVisibility(View.GONE);
				if (!panelYyzkInited) {
					initPanelYyzk();
				}
				break;
			case PANEL_FLYC:
				btnYyzk.setSelected(false);
				btnFlyc.setSelected(true);
				panelYyzk.setVisibility(View.GONE);
				panelFlyc.setVisibility(View.VISIBLE);
				if (!panelFlycInited) {
					initPanelFlyc();
				}
				break;
		}
	}

	/**
	 * Runs the day and range queries with the current field values; the range task is flagged as
	 * background so a cancel shows no Toast.
	 */
	private void initPanelYyzk() {
		panelYyzkInited = true;
		// 执行营业总况和经营分析的log的方法,在加载系统后对营业总况的上的log动作
		new DayInfoSearchTask().execute(dayDate.getText().toString(),
				selectedBuilding);
		// 对经营分析的动作
		new PeriodInfoSearchTask(true).execute(periodBeginDate.getText()
				.toString(), periodEndDate.getText().toString());
	}

	/**
	 * Runs the forecast query with the current field values; the day count field must end with one
	 * suffix character for the substring to leave the number.
	 */
	private void initPanelFlyc() {
		panelFlycInited = true;
		// 以日期为过滤条件，默认第一次进来是当前系统时间，以后查询就是传递的日期（加载FLYC的数据的方法）
		new FlycInfoSearchTask().execute(flycBeginDate.getText().toString(),
				flycDayCountInp.getText().toString().substring(0,
						flycDayCountInp.getText().toString().length() - 1),
				(flycRoomTypeInp.getText()).toString().equals(getString(R.string.all)) ? ""
						: (flycRoomTypeInp.getText()).toString());
	}

	/**
	 * Rebuilds three tables: flycStDataTable holds the two fixed columns (label and room count)
	 * for every row, while each row's day cells go into either the scrolling or the fixed day
	 * table. Each value cell is text of the form a$b split into two columns.
	 */
	private void updateFlycTable(ArrayList<String> rowDate,
			ArrayList<String> rowTotal, ArrayList<String> rowPercent,
			ArrayList<ArrayList<String>> roomData, String updateTime) {
		flycStDataTable.removeAllViews();
		flycDataScrollTable.removeAllViews();
		flycDataTable.removeAllViews();
		// Tables are cleared before the check, so an empty header, total or percent row leaves all
		// three empty.
		if (rowDate.size() <= 0 || rowTotal.size() <= 0
				|| rowPercent.size() <= 0) {
			return;
		}
		// 显示比较小的tablerow
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;

		// Day columns that fit the screen, 2 below 720 pixels wide and 3 from 720 up.
		int udCount = 2;
		if (screenWidth >= 720) {
			udCount = 3;
		}

		TableLayout table = flycDataScrollTable;
		// The first two header entries are the room type and room count labels; the rest are day
		// columns, e.g. 2 labels and 3 days give colCount 3, drawn in the fixed table on a 720
		// pixel screen and in the scrolling table on a narrower one.
		int colCount = rowDate.size() - 2;
		if (colCount <= udCount) {
			table = flycDataTable;
		}
		// Header row of the fixed columns, using the two label entries of rowDate.
		View tr = View.inflate(getApplicationContext(),
				R.layout.flyc_st_table_row, null);
		TextView tc = (TextView) tr.findViewById(R.id.flyc_st_colume0);
		tc.setText(rowDate.get(0));
		tc.setTextColor(0xFF383838);
		tc = (TextView) tr.findViewById(R.id.flyc_st_colume1);
		tc.setText(rowDate.get(1));
		tc.setTextColor(0xFF383838);
		tr.setBackgroundResource(R.drawable.list_item_white);
		flycStDataTable.addView(tr);
		// 建立标题列
		TableRow rowLayout = new TableRow(this);
		rowLayout.setBackgroundResource(R.drawable.flyc_small_item_white);
		for (int i = 0; i < colCount; i++) {
			View v = View.inflate(this, R.layout.flyc_day_table_title_row, null);
			TextView column = (TextView) v
					.findViewById(R.id.flyc_day_table_row_item_column);
			column.setText((rowDate.get(i + 2)));
			rowLayout.addView(v);
		}
		table.addView(rowLayout);
		// 建立房型列
		int roomCount = roomData.size();
		for (int i = 0; i < roomCount; i++) {
			tr = View.inflate(getApplicationContext(),
					R.layout.flyc_st_table_row, null);
			tc = (TextView) tr.findViewById(R.id.flyc_st_colume0);
			tc.setText((roomData.get(i).get(0)));
			tc = (TextView) tr.findViewById(R.id.flyc_st_colume1);
			tc.setText((roomData.get(i).get(1)));
			if (i % 2 == 0) {
				tr.setBackgroundResource(R.drawable.list_item_blue);
			} else {
				tr.setBackgroundResource(R.drawable.list_item_white);
			}
			flycStDataTable.addView(tr);
			rowLayout = new TableRow(this);
			if (i % 2 == 0) {
				rowLayout.setBackgroundResource(R.drawable.flyc_small_item_blue);
			} else {
				rowLayout
						.setBackgroundResource(R.drawable.flyc_small_item_white);
			}
			// A room row may hold fewer day values than the header; missing cells show a dash,
			// e.g. 3 day columns and 2 values give one dash cell.
			int rdCount = roomData.get(i).size() - 2;
			for (int j = 0; j < colCount; j++) {
				View v = View.inflate(getApplicationContext(),
						R.layout.flyc_day_table_row, null);

				TextView column0 = (TextView) v
						.findViewById(R.id.flyc_day_table_row_item_column0);
				TextView column1 = (TextView) v
						.findViewById(R.id.flyc_day_table_row_item_column1);
				if (j < rdCount) {
					// Each cell must contain a $ so that split gives at least two parts.
					String[] d = roomData.get(i).get(j + 2).split("\\$");
					column0.setText(d[0]);
					column1.setText(d[1]);
				} else {
					column0.setText("-");
					column1.setText("-");
				}
				rowLayout.addView(v);
			}
			table.addView(rowLayout);
		}
		// 建立合计列
		tr = View.inflate(getApplicationContext(),
				R.layout.flyc_st_table_row, null);
		tc = (TextView) tr.findViewById(R.id.flyc_st_colume0);
		tc.setText((rowTotal.get(0)));
		tc = (TextView) tr.findViewById(R.id.flyc_st_colume1);
		tc.setText((rowTotal.get(1)));
		// The total row continues the striping after the rooms and the percent row follows it,
		// e.g. 3 rooms give white then blue.
		if (roomCount % 2 == 0) {
			tr.setBackgroundResource(R.drawable.list_item_blue);
		} else {
			tr.setBackgroundResource(R.drawable.list_item_white);
		}
		flycStDataTable.addView(tr);
		rowLayout = new TableRow(this);
		if (roomCount % 2 == 0) {
			rowLayout.setBackgroundResource(R.drawable.flyc_small_item_blue);
		} else {
			rowLayout.setBackgroundResource(R.drawable.flyc_small_item_white);
		}
		for (int i = 0; i < colCount; i++) {
			View v = View.inflate(this, R.layout.flyc_day_table_row, null);
			TextView column0 = (TextView) v
					.findViewById(R.id.flyc_day_table_row_item_column0);
			TextView column1 = (TextView) v
					.findViewById(R.id.flyc_day_table_row_item_column1);
			// Total and percent rows must have a value for every header day column, unlike the
			// room rows.
			String[] d = rowTotal.get(i + 2).split("\\$");
			column0.setText(d[0]);
			column1.setText(d[1]);
			rowLayout.addView(v);
		}
		table.addView(rowLayout);

		// 建立百分比列
		tr = View.inflate(getApplicationContext(),
				R.layout.flyc_st_table_row, null);
		tc = (TextView) tr.findViewById(R.id.flyc_st_colume0);
		tc.setText((rowPercent.get(0)));
		tc = (TextView) tr.findViewById(R.id.flyc_st_colume1);
		tc.setText((rowPercent.get(1)));
		if ((roomCount + 1) % 2 == 0) {
			tr.setBackgroundResource(R.drawable.list_item_blue);
		} else {
			tr.setBackgroundResource(R.drawable.list_item_white);
		}
		flycStDataTable.addView(tr);
		rowLayout = new TableRow(this);
		if ((roomCount + 1) % 2 == 0) {
			rowLayout.setBackgroundResource(R.drawable.flyc_small_item_blue);
		} else {
			rowLayout.setBackgroundResource(R.drawable.flyc_small_item_white);
		}
		for (int i = 0; i < colCount; i++) {
			View v = View.inflate(this, R.layout.flyc_day_table_row, null);
			TextView column0 = (TextView) v
					.findViewById(R.id.flyc_day_table_row_item_column0);
			TextView column1 = (TextView) v
					.findViewById(R.id.flyc_day_table_row_item_column1);
			String[] d = rowPercent.get(i + 2).split("\\$");
			column0.setText(d[0]);
			column1.setText(d[1]);
			rowLayout.addView(v);
		}
		table.addView(rowLayout);
		// The update time is shown only when the tables were drawn.
		flycUpdateTime.setText(getString(R.string.flyc_update_time,
				updateTime));
	}

	// 财报里面，将字符串String转换为Unicode编码格式
	public static String string2Unicode(String string) {
		// Keeps ASCII characters except the square brackets and writes each other character as its
		// hex code in brackets, e.g. a[é becomes a[5b][e9]; the brackets are escaped too so the
		// output can be read back unambiguously.
		String newString = "";
		for (int i = 0; i < string.length(); i++) {
			// 取出每一个字符
			char c = string.charAt(i);
			// 转换为unicode
			if (c >= 128 || c == '[' || c == ']') {
				newString = newString + "[" + Integer.toHexString(c) + "]";
			} else {
				newString = newString + string.charAt(i);
			}
		}
		return newString.toString(); // 返回转换后的字符串
	}

	// 日营业总况
	private class DayInfoSearchTask extends
			AsyncTask<String, Void, List<ItemValue>> {
		/**
		 * Random key sent with the open loading message and sent back with the close message, so
		 * the receiver can pair them.
		 */
		private int loadKey;

		protected void onPreExecute() {
			daySearchTask = this;
			daySearchBtn.setClickable(false);
			// 打开loading
			Message msg = new Message();
			msg.what = 2;
			// The what value 2 opens the loading indicator and 1 closes it; the key ranges from 0
			// to 999, and send failures are ignored.
			msg.arg1 = (int) (Math.random() * 1000);
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		/**
		 * Expects the day as yyyy-MM-dd and the building code; a past day is queried per building,
		 * today or a later day without one.
		 */
		protected List<ItemValue> doInBackground(String... params) {

			String day = params[0];
			String building = params[1];
			try {
				DateFormat dformat1 = new java.text.SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				Date date1 = dformat1.parse(day + " 23:59:59");
				Date date2 = new Date();

				if (date1.before(date2)) {
					// 今日之前
					controller.getBusinessInfo(hotel.getHotelId(), day,
							building);
				} else {
					controller.getBusinessInfo2(hotel.getHotelId(), day);
				}
				// Room type info is loaded with every day query; any exception from these calls
				// makes the result null, which onPostExecute reports as a failure.
				controller.getRmtypeInfo(hotel.getHotelId());
			} catch (Exception e) {
				return null;
			}
			// Rows are read from the controller after the calls above fill it.
			List<HashMap<String, String>> dataList = controller
					.getTableInfoList();
			List<ItemValue> itemList = new ArrayList<ItemValue>();
			ItemValue item;
			for (int i = 0, count = dataList.size(); i < count; i++) {
				item = new ItemValue();
				// Labels are cname for zh; otherwise ename, falling back to cname when ename is
				// null, blank or the text null.
				if ("zh".equals(controller.getLanguage())) {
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
			// An empty result gets one placeholder item so the list is never blank.
			if (itemList.size() == 0) {
				item = new ItemValue();
				item.item = "没有合适的数据";
				itemList.add(item);
			}
			return itemList;
		}

		/**
		 * Clears the task reference, shows the items or a failure Toast, re-enables the button and
		 * closes the loading indicator with the same key.
		 */
		protected void onPostExecute(List<ItemValue> result) {
			// 关闭loading
			if (result == null) {
				daySearchTask = null;
				Toast.makeText(getApplicationContext(), R.string.fail01,
						Toast.LENGTH_SHORT).show();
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
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task also closes its loading indicator and re-enables the button, then
			// tells the user the operation was cancelled.
			daySearchTask = null;
			daySearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			Toast.makeText(FLYCActivity.this, R.string.cancel_operate,
					Toast.LENGTH_SHORT).show();
		}
	}

	// FLYC
	private class FlycInfoSearchTask extends AsyncTask<String, Void, Integer> {
		private int loadKey;
		/**
		 * Filled by mapData on the background thread and read by updateFlycTable on the UI thread
		 * after doInBackground returns.
		 */
		private ArrayList<String> rowDate = new ArrayList<String>();
		private ArrayList<String> rowTotal = new ArrayList<String>();
		private ArrayList<String> rowPercent = new ArrayList<String>();
		private ArrayList<ArrayList<String>> roomData = new ArrayList<ArrayList<String>>();
		/**
		 * Comma-separated room codes from params[2]; empty keeps every room type in mapData.
		 */
		private String roomType = "";

		protected void onPreExecute() {
			flycSearchTask = this;
			flycSearchBtn.setClickable(false);
			// 打开loading
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = (int) (Math.random() * 1000);
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		/**
		 * Expects the begin date, the day count and the room filter; a null result means the
		 * controller call failed.
		 */
		protected Integer doInBackground(String... params) {

			String beginDay = params[0];
			String dayCount = params[1];
			roomType = params[2];
			try {
				// The argument between the begin date and the day count is always empty here.
				controller.getForecastInfo(hotel.getHotelId(), roomType,
						beginDay, "", dayCount);
			} catch (Exception e) {
				return null;
			}
			List<HashMap<String, String>> dataList = controller
					.getForecastInfoList();
			// The returned 0 only marks success; the data lives in this task's lists.
			mapData(dataList, rowDate, rowTotal, rowPercent, roomData);
			return 0;
		}

		protected void onPostExecute(Integer result) {
			// 关闭loading
			if (result == null) {
				flycSearchTask = null;
				Toast.makeText(getApplicationContext(), R.string.fail01,
						Toast.LENGTH_SHORT).show();
			} else {
				flycSearchTask = null;

				// The update time is read from the controller after the query has filled it.
				updateFlycTable(rowDate, rowTotal, rowPercent, roomData,
						controller.getForecastUpdateTime());
			}
			flycSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		protected void onCancelled() {
			// Same cleanup as the other tasks: clear the reference, re-enable the button, close
			// the loading indicator and show a Toast.
			flycSearchTask = null;
			flycSearchBtn.setClickable(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loadKey;
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			Toast.makeText(FLYCActivity.this, R.string.cancel_operate,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Sorts rows by code: three title codes become the header, total and percent rows, each
		 * with a label and then its comma-split values; every other code becomes a room row of
		 * code, room count and values.
		 */
		private void mapData(List<HashMap<String, String>> dataList,
				ArrayList<String> rowDate, ArrayList<String> rowTotal,
				ArrayList<String> rowPercent,
				ArrayList<ArrayList<String>> roomData) {
			for (HashMap<String, String> data : dataList) {
				String code = data.get("code");
				if ("TITLE_RMTYPE".equals(code)) {
					rowDate.add(getString(R.string.rma_info_list_room_type));
					rowDate.add(getString(R.string.rma_info_list_room_count));
					for (String d : data.get("value").split(",")) {
						rowDate.add(d);
					}
				} else if ("TITLE_VIEW_TOTAL".equals(code)) {
					rowTotal.add(getString(R.string.rma_info_list_total));
					rowTotal.add(data.get("rmqty"));
					for (String d : data.get("value").split(",")) {
						rowTotal.add(d);
					}
				} else if ("TITLE_VIEW_PERCENT".equals(code)) {
					rowPercent.add(getString(R.string.rma_info_list_percent));
					rowPercent.add(data.get("rmqty"));
					for (String d : data.get("value").split(",")) {
						rowPercent.add(d);
					}
				} else {

					// Wrapping both sides in commas matches whole codes only, e.g. filter A,B
					// keeps A but skips AB because ,A,B, does not contain ,AB,.
					if (!"".equals(roomType) && !("," + roomType + ",").contains("," + code + ",")) {
						continue;
					}
					// A room row whose data throws while being built is skipped without a message.
					try {
						ArrayList<String> roomList = new ArrayList<String>();
						roomList.add(data.get("code"));
						roomList.add(data.get("rmqty"));
						for (String d : data.get("value").split(",")) {
							roomList.add(d);
						}
						roomData.add(roomList);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// 经营分析
	private class PeriodInfoSearchTask extends
			AsyncTask<String, Void, List<ItemValue>> {
		private int loadKey;
		/**
		 * True for loads started by initPanelYyzk, which suppresses the cancel Toast.
		 */
		private boolean background;

		public PeriodInfoSearchTask(boolean background) {
			this.background = background;
		}

		protected void onPreExecute() {
			periodSearchTask = this;
			periodSearchBtn.setClickable(false);
			// 打开loading
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = (int) (Math.random() * 1000);
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
		}

		/**
		 * Expects begin and end dates; only an IOException from the controller turns into a null
		 * result.
		 */
		protected List<ItemValue> doInBackground(String... params) {

			String beginDay = params[0];
			String endDay = params[1];
			try {

				controller.getTotalBusinessInfo(hotel.getHotelId(),
						beginDay, endDay, hotel.getSystemtype());
			} catch (IOException e) {
				return null;
			}

			List<HashMap<String, String>> dataList = controller
					.getTableTotalInfoList();
			List<ItemValue> itemList = new ArrayList<ItemValue>();
			ItemValue item;
			for (int i = 0, count = dataList.size(); i < count; i++) {
				item = new ItemValue();
				if ("zh".equals(controller.getLanguage())) {
					item.item = dataList.get(i).get("cname");
				} else {
					item.item = dataList.get(i).get("ename");
					if (item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
						item.item = dataList.get(i).get("cname");
					}
				}
				item.value = dataList.get(i).get("value");
				// 固定写入
				if (count > 1 && "pms_revenue".equals(dataList.get(i).get("code"))) {
					itemList.add(1, item);
				} else {
					itemList.add(item);
				}
			}
			return itemList;
		}

		protected void onPostExecute(List<ItemValue> result) {
			// 关闭loading
			if (result == null) {
				periodSearchTask = null;
				Toast.makeText(getApplicationContext(), R.string.fail01,
						Toast.LENGTH_SHORT).show();
			} else {
				// A single item lets the list wrap its content; otherwise it gets 80 dp in pixels,
				// e.g. density 2.0 gives 160.
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				ViewGroup.LayoutParams ly = periodInfoList.getLayoutParams();
				if (result.size() == 1) {
					ly.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					ly.height = (int) (80 * metrics.density + 0.5);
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
			loadKey = msg.arg1;
			try {
				msger.send(msg);
			} catch (RemoteException e) {
			}
			// Only a query started by the search button reports the cancel to the user.
			if (!background) {
				Toast.makeText(FLYCActivity.this, R.string.cancel_operate,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
