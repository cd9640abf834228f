/*
 * Lets a user pick up to four business indicators from the hotel's systems, a main date range and
 * a comparison period, then turns those choices into a report URL and opens it. The systems on
 * offer come from the selected hotel's system-type text. Each system's indicator names are fetched
 * in a background task through XmlModel, cached per system, and shown in a grid whose backing list
 * ends with the system label as a sentinel entry. Choices live in two index-paired lists, one of
 * on-screen labels and one of report column names, and four chip buttons mirror the first list. A
 * change of end date clears the caches and reloads the indicators, because the fetch uses the
 * on-screen dates.
 */
package org.server.surface.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.model.XmlModel;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.widget.MyCalendar;

public class DimensionIndicatorActivity extends FatherActivity{

	/**
	 * Report templates picked by getDateDimenPath according to how many columns are selected, one
	 * file for each count from one to four.
	 */
	private static String DateDimension_REPORTPATH_1="AppFineReport_DateDimension_1.frm";
	private static String DateDimension_REPORTPATH_2="AppFineReport_DateDimension_2.frm";
	private static String DateDimension_REPORTPATH_3="AppFineReport_DateDimension_3.frm";
	private static String DateDimension_REPORTPATH_4="AppFineReport_DateDimension_4.frm";
	
	/**
	 * Selected hotel taken from the Controller extra; its id and system types drive both the
	 * indicator fetch and the report URL.
	 */
	private HotelInfo hotel;
	/**
	 * Text form of the hotel's system types; initControl tests it with substring matches for PMS,
	 * FB, SPA and HS.
	 */
	private String systems;
	private Controller controller = null;
	/**
	 * Either "time" or "indicator" as used here: "indicator" hides the comparison row, and only
	 * "time" makes jumpToFinereport build and open a URL.
	 */
	private String indicaType;
	private TextView tv_back;
	private ProgressBar progressBar;
	/**
	 * Most recently started loading task, set in its onPreExecute and cleared only when that task
	 * is cancelled.
	 */
	private AsyncTask dimensionLoadingTask;
	/**
	 * Written by getDimensionDate and parseXml on the background thread and read in onPostExecute
	 * on the UI thread, hence volatile; it picks the failure message over the no-data message when
	 * a load returns nothing.
	 */
	private volatile boolean dimensionLoadFailed = false;
	private LinearLayout selected_layout,ll_timeChoose,ll_dimen_layout,ll_compairtype,sys_layout;
	private RelativeLayout ll_dimen;
	private ListView selectDimenListView,systemListView;
	/**
	 * Shared yyyy-MM-dd pattern for the dates shown in the TextViews, which are also the values
	 * sent in the URL.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Yesterday as yyyy-MM-dd: the starting main range and the cap that setChooseEndDate keeps the
	 * comparison range under.
	 */
	private String defaultDay = null;
	private TextView system1,system2,system3,system4;
	/**
	 * Labels of the systems the hotel has, in the fixed order 前台, 餐饮, 水疗, 温泉; entry i is shown on
	 * the i-th system button.
	 */
	private List<String> systemList = new ArrayList<String>();
	/**
	 * Full indicator list from the last load, kept so a search can filter from it and the cancel
	 * button can restore it; after onPostExecute it is the same list object as dimensionList.
	 */
	private List<String> dimenList = new ArrayList<String>();
	/**
	 * Backs the grid: indicator names followed by one final entry holding the system label, so the
	 * adapter shows size minus one items and handlers read the label from the last index.
	 */
	private List<String> dimensionList = new ArrayList<String>(); //指标列表
	/**
	 * Chosen indicators as "<system label>_<name>", at most four, shown on the chip buttons in
	 * order; entry i pairs with entry i of dimenToFineList.
	 */
	private List<String> selectDimenList = new ArrayList<String>();
	/**
	 * Report column names paired with selectDimenList; defaults carry the PMS/FB/SPA/HS prefix,
	 * grid choices carry the system label, and jumpToFinereport maps labels to prefixes.
	 */
	private List<String> dimenToFineList = new ArrayList<String>();
	/**
	 * Per-system caches of loaded indicator lists, each ending with its system label; emptied when
	 * the end date changes so the next selection refetches.
	 */
	private List<String> dimenPMSList = new ArrayList<String>();
	private List<String> dimenFBList = new ArrayList<String>();
	private List<String> dimenSPAList = new ArrayList<String>();
	private List<String> dimenHSList = new ArrayList<String>();
	private Button dimon1,dimon2,dimon3,dimon4;
	private GridView dimensionGridView;
	private EditText dimenSearchEdt;
	/**
	 * Result of the latest search filter, which becomes dimensionList with the system label
	 * appended.
	 */
	private List<String> dimensionQueryList;
	private TextView emptyData;
	MyAdatper2 myAdatper;
	private int dimenCount = 0;
	private Button moreBtn;
	private ImageView dimenSearchBtn,cancelBtn;
	private RelativeLayout relativelayout_searcharea,relativelayout_systemarea;
	private LinearLayout page;
	private Button day,week,month,last,real,any;
	/**
	 * dateType is "1", "2" or "3" for day, week or month granularity; compareType is "1" for one
	 * month earlier, "2" for one year earlier and "3" for the range picked in the comparison
	 * fields, as resolved by getOtherDate.
	 */
	private String beginDate,endDate,dateType = "1",compareType = "1",otherBeginDate,otherEndDate;
	private TextView dimenBeginDate,dimenEndDate;
	private MyCalendar myCalendar;
	private TextView chooseBeginDate,chooseEndDate,searchBtn;
	/**
	 * defaultDate is set by getOtherDate("2") to the main end date shifted back one year and seeds
	 * both comparison date fields.
	 */
	private String choBegDate,choEndDate,defaultDate = "";
	/**
	 * Label of the system whose indicators the grid shows; replaced by the first available system
	 * in initControl.
	 */
	private String selectedSystem = "前台";
	
	/**
	 * URL pieces: the server base, the template name, the systemType key, and a tail ending in
	 * "&building=" whose value is appended directly in jumpToFinereport.
	 */
	String urlBeg1=ConfigServer.finereportServerUrl;
	
	String frName="AppFinereport";  
	String systemTo="&systemType=";
	String urlEnd="&version=2.0&building=";
	String url=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is assigned before super.onCreate so it is already set when the base
		// class's onCreate runs.
		layoutResID = R.layout.dimension_indicators;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the buttons registered in initControl, dispatched by view id.
		switch(v.getId()){
			case R.id.tv_back:finish();break;
			// Daily granularity: getDate with "1" returns the end date itself, so the range
			// collapses to one day.
			case R.id.dimen_day:
				day.setSelected(true);
				week.setSelected(false);
				month.setSelected(false);
				dateType = "1";
				dimenBeginDate.setText(getDate(dateType,dimenEndDate.getText().toString()));
				break;
			// Weekly granularity: begin becomes the Monday of the end date's week, and the end
			// becomes that Monday plus 13 days unless that lies after the current time, in which
			// case the end stays. For an end on a Wednesday, begin moves back two days.
			case R.id.dimen_week:
				day.setSelected(false);
				week.setSelected(true);
				month.setSelected(false);
				dateType = "2";
				dimenBeginDate.setText(getDate(dateType,dimenEndDate.getText().toString()));
				dimenEndDate.setText(getDate2(getDate(dateType,dimenEndDate.getText().toString()),dimenEndDate.getText().toString()));
				break;
			// Monthly granularity: begin becomes the first day of the end date's month.
			case R.id.dimen_month:
				day.setSelected(false);
				week.setSelected(false);
				month.setSelected(true);
				dateType = "3";
				dimenBeginDate.setText(getDate(dateType,dimenEndDate.getText().toString()));
				break;
			// Reveals the system tabs and grid and loads indicators for the current system.
			case R.id.btn_more:
				moreBtn.setVisibility(View.GONE);
				relativelayout_systemarea.setVisibility(View.VISIBLE);
				dimensionGridView.setVisibility(View.VISIBLE);
				new MyLoadDimensionListTask().execute(new String[]{selectedSystem});
				break;
			// System tabs highlight the tapped one, make its label current, and fill the grid from
			// the cache or start a load; the four cases differ only in which button is selected.
			case R.id.system1:
				system1.setSelected(true);
				system2.setSelected(false);
				system3.setSelected(false);
				system4.setSelected(false);
				selectedSystem = system1.getText().toString();
				getSystemDimonList(system1.getText().toString());
				myAdatper.notifyDataSetChanged();
				break;
			case R.id.system2:
				system2.setSelected(true);
				system1.setSelected(false);
				system3.setSelected(false);
				system4.setSelected(false);
				selectedSystem = system2.getText().toString();
				getSystemDimonList(system2.getText().toString());
				myAdatper.notifyDataSetChanged();
				break;
			case R.id.system3:
				system3.setSelected(true);
				system1.setSelected(false);
				system2.setSelected(false);
				system4.setSelected(false);
				selectedSystem = system3.getText().toString();
				getSystemDimonList(system3.getText().toString());
				myAdatper.notifyDataSetChanged();
				break;
			case R.id.system4:
				system4.setSelected(true);
				system1.setSelected(false);
				system2.setSelected(false);
				system3.setSelected(false);
				selectedSystem = system4.getText().toString();
				getSystemDimonList(system4.getText().toString());
				myAdatper.notifyDataSetChanged();
				break;
			// Switches to search mode: hides the system tabs and page, focuses the search field
			// and toggles the soft keyboard.
			case R.id.btn_dimension_search:
				relativelayout_searcharea.setVisibility(View.VISIBLE);
				relativelayout_systemarea.setVisibility(View.GONE);
				page.setVisibility(View.GONE);
				dimenSearchEdt.setFocusable(true);
				dimenSearchEdt.requestFocus();
				
				 InputMethodManager inputManager = (InputMethodManager)dimenSearchEdt.getContext().  
                         getSystemService(Context.INPUT_METHOD_SERVICE);  
				 inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
				break;
			// Clearing the text fires afterTextChanged synchronously, which builds a filtered
			// copy; assigning dimenList afterwards puts the full list back as the grid's source.
			case R.id.btn_cancel:
				dimenSearchEdt.setText("");
				if(dimenList!=null){
					dimensionList = dimenList;
				}
				relativelayout_searcharea.setVisibility(View.GONE);
				relativelayout_systemarea.setVisibility(View.VISIBLE);
				page.setVisibility(View.VISIBLE);
				break;
			// Comparison type buttons; only the any-time choice ("3") shows the row holding the
			// comparison date fields.
			case R.id.dimen_lasttime:
				last.setSelected(true);
				real.setSelected(false);
				any.setSelected(false);
				compareType = "1";
				ll_timeChoose.setVisibility(View.GONE);
				break;
			case R.id.dimen_realtime:
				last.setSelected(false);
				real.setSelected(true);
				any.setSelected(false);
				compareType = "2";
				ll_timeChoose.setVisibility(View.GONE);
				break;
			case R.id.dimen_anytime:
				last.setSelected(false);
				real.setSelected(false);
				any.setSelected(true);
				compareType = "3";
				ll_timeChoose.setVisibility(View.VISIBLE);
				break;
			// Chip buttons hide the tapped chip, drop its entry from both selection lists, then
			// clear its highlight in the grid; the four cases differ only by button.
			case R.id.dimen01:
				dimon1.setVisibility(View.GONE);
				removeDimen(dimon1.getText().toString());
				repaintGridView(dimon1.getText().toString());
				break;
			case R.id.dimen02:
				dimon2.setVisibility(View.GONE);
				removeDimen(dimon2.getText().toString());
				repaintGridView(dimon2.getText().toString());
				break;
			case R.id.dimen03:
				dimon3.setVisibility(View.GONE);
				removeDimen(dimon3.getText().toString());
				repaintGridView(dimon3.getText().toString());
				break;
			case R.id.dimen04:
				dimon4.setVisibility(View.GONE);
				removeDimen(dimon4.getText().toString());
				repaintGridView(dimon4.getText().toString());
				break;
		}
	}

	@Override
	protected void initControl() {
		// Thread violations for disk and network access are only logged, while a leaked SQLite or
		// Closable object found by the VM policy ends the process through penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		
		Intent intent = getIntent();
		// The caller must supply a Serializable Controller under "Controller" and an "indicaType"
		// string; both are used directly, so a missing extra ends in a NullPointerException.
		controller = (Controller) intent.getSerializableExtra("Controller");
		indicaType = intent.getStringExtra("indicaType");
		hotel = controller.getSelHotelInfo();
		systems = hotel.getSystemtype().toString();
		
		System.out.println("-----------------Indicatype::"+indicaType);
		System.out.println(systems);
		// Each system code found in the type text adds its tab label and one default indicator to
		// both selection lists, so a hotel with all four starts with four chosen and the grid cap
		// already reached.
		if(systems.contains("PMS")){
			systemList.add("前台");
			selectDimenList.add("前台_房租收入");
			dimenToFineList.add("PMS_房租收入");
		}
		if(systems.contains("FB")){
			systemList.add("餐饮");
			selectDimenList.add("餐饮_总消费额");
			dimenToFineList.add("FB_总消费额");
		}
		if(systems.contains("SPA")){
			systemList.add("水疗");
			selectDimenList.add("水疗_总消费额");
			dimenToFineList.add("SPA_总消费额");
		}
		if(systems.contains("HS")){
			systemList.add("温泉");
			selectDimenList.add("温泉_总消费额");
			dimenToFineList.add("HS_总消费额");
		}
		
		// systemList is never null, so this always runs; a hotel matching none of the four codes
		// leaves it empty and get(0) throws IndexOutOfBoundsException.
		if(systemList!=null){
			selectedSystem = systemList.get(0);
		}
		
		day = (Button)findViewById(R.id.dimen_day);
		week = (Button)findViewById(R.id.dimen_week);
		month = (Button)findViewById(R.id.dimen_month);
		last = (Button)findViewById(R.id.dimen_lasttime);
		real = (Button)findViewById(R.id.dimen_realtime);
		any = (Button)findViewById(R.id.dimen_anytime);
		
		dimon1 = (Button)findViewById(R.id.dimen01);
		dimon2 = (Button)findViewById(R.id.dimen02);
		dimon3 = (Button)findViewById(R.id.dimen03);
		dimon4 = (Button)findViewById(R.id.dimen04);
		
		dimenSearchBtn = (ImageView)findViewById(R.id.btn_dimension_search);
		cancelBtn = (ImageView)findViewById(R.id.btn_cancel);
		
		moreBtn = (Button)findViewById(R.id.btn_more);
		
		progressBar =(ProgressBar)findViewById(R.id.loading_progress);
		system1 = (TextView)findViewById(R.id.system1);
		system2 = (TextView)findViewById(R.id.system2);
		system3 = (TextView)findViewById(R.id.system3);
		system4 = (TextView)findViewById(R.id.system4);
		emptyData = (TextView)findViewById(R.id.tv_emptydate);
		
		// Initial highlights match the defaults: the first system, daily granularity and
		// compareType "1".
		system1.setSelected(true);
		
		day.setSelected(true);
		last.setSelected(true);
		
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		day.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		last.setOnClickListener(this);
		real.setOnClickListener(this);
		any.setOnClickListener(this);
		dimon1.setOnClickListener(this);
		dimon2.setOnClickListener(this);
		dimon3.setOnClickListener(this);
		dimon4.setOnClickListener(this);
		system1.setOnClickListener(this);
		system2.setOnClickListener(this);
		system3.setOnClickListener(this);
		system4.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		
		// Shows one tab per available system and one chip per default indicator; the system and
		// chip buttons must be looked up above before this runs.
		initSystem();
		initSelectedDimen();
		
		dimenSearchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		ll_compairtype = (LinearLayout)findViewById(R.id.linearlayou_compairtype);
		ll_timeChoose = (LinearLayout)findViewById(R.id.dimension_select_time);
		page = (LinearLayout)findViewById(R.id.page);
		relativelayout_searcharea = (RelativeLayout)findViewById(R.id.relative_searcharea);
		relativelayout_systemarea = (RelativeLayout)findViewById(R.id.relative_systemarea);
		
		dimenBeginDate = (TextView)findViewById(R.id.dimension_txt_date_inp_from);
		dimenEndDate = (TextView)findViewById(R.id.dimension_txt_date_inp_to);
		chooseBeginDate = (TextView)findViewById(R.id.dimension_begin_date);
		chooseEndDate = (TextView)findViewById(R.id.dimension_end_date);
		
		if(indicaType.equals("indicator")){
			ll_compairtype.setVisibility(View.GONE);
		}
		
		Date now = new Date();
		
		// Yesterday's date becomes defaultDay, the starting value of both main range fields.
		Calendar ca=Calendar.getInstance();//得到一个Calendar的实例
		Date today1 = new Date();//获取当前时间
		ca.setTime(today1);
		ca.add(Calendar.DATE, -1); //设置时间为前一天
		Date today = ca.getTime();
		defaultDay=dateFormat.format(today);
		
		dimenBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		dimenBeginDate.getPaint().setAntiAlias(true); 
		dimenBeginDate.setText(defaultDay);
		// Begin date picker, bounded by defaultDay and opened on the current value. A picked date
		// is accepted only if the span to the end date stays within the granularity limit;
		// accepting it also recomputes the comparison end date. A begin change does not reload the
		// indicators.
		dimenBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = dimenBeginDate.getText().toString();
					myCalendar = new MyCalendar(DimensionIndicatorActivity.this, null, dateFormat.parse(defaultDay), dateFormat.parse(choose), getResources().getString(
							R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
					@Override
					public void onSelected(String date) {
						String result = "";
						if(date != null && !date.trim().equals("")){
							result = outOfDateLimit(dateType,date,dimenEndDate.getText().toString());
						}
						// An empty result from outOfDateLimit means the span is allowed; a
						// non-empty one is the message shown.
						if(result.equals("")){
							if(!date.equals("")){
								dimenBeginDate.setText(date);
								setChooseEndDate(chooseBeginDate.getText().toString());
							}
						}else{
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		dimenEndDate.setText(defaultDay);
		dimenEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		dimenEndDate.getPaint().setAntiAlias(true); 
		// End date picker: the date must not be before the begin date and must keep the span
		// within the limit. Accepting it clears all four caches and reloads the current system's
		// indicators, because parseXml fetches with the on-screen dates.
		dimenEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = dimenEndDate.getText().toString();
					myCalendar = new MyCalendar(DimensionIndicatorActivity.this, null, dateFormat.parse(defaultDay), dateFormat.parse(choose), getResources().getString(
							R.string.end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
					@Override
					public void onSelected(String date) {
						String result = "";
						if(date != null && !date.trim().equals("")){
							result = outOfDateLimit(dateType,dimenBeginDate.getText().toString(),date);
						}
						// isBefore also accepts an equal date, so a one-day range passes.
						if(isBefore(dimenBeginDate.getText().toString(),date)){
							if(result.equals("")){
								dimenEndDate.setText(date);
								setChooseEndDate(chooseBeginDate.getText().toString());
								dimenPMSList.clear();
								dimenFBList.clear();
								dimenHSList.clear();
								dimenSPAList.clear();
								new MyLoadDimensionListTask().execute(new String[]{selectedSystem});
							}else{
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		
		
		chooseBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		chooseBeginDate.getPaint().setAntiAlias(true); 
		// Called once for its side effect of setting defaultDate to the main end date minus one
		// year, which seeds both comparison fields.
		getOtherDate("2");
		chooseBeginDate.setText(defaultDate);
		// Comparison begin picker; choosing a date moves the comparison end so the comparison
		// range keeps the main range's length.
		chooseBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = chooseBeginDate.getText().toString();
					myCalendar = new MyCalendar(DimensionIndicatorActivity.this, null, dateFormat.parse(defaultDay), dateFormat.parse(choose), getResources().getString(
							R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
					@Override
					public void onSelected(String date) {
						if(date != null && !date.trim().equals("")){
							chooseBeginDate.setText(date);
							setChooseEndDate(date);
						}
					}
				});
			}
		});
		
		// The comparison end has no picker of its own; setChooseEndDate derives it.
		chooseEndDate.setText(defaultDate);
		chooseEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		chooseEndDate.getPaint().setAntiAlias(true); 

		// The adapter reads dimensionList directly, so handlers change that list and then call
		// notifyDataSetChanged.
		myAdatper = new MyAdatper2(this);
		dimensionGridView = (GridView)findViewById(R.id.gridView1);
		
		System.out.println("===============DLDLDLD::"+dimensionList);
		dimensionGridView.setAdapter(myAdatper);
		
		// Toggles an indicator. The key is the system label (the last list entry) joined with the
		// name; every label here has two characters, so dimenBeg and dimenSub are the same string.
		// Below the cap of four, an unchosen item is added to both lists and a chosen one is
		// removed; at the cap only removal is allowed, and any other tap shows a toast.
		dimensionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				int dimenNum = 4;
				String dimen = dimensionList.get(position);
				String dimenSub = dimensionList.get(dimensionList.size()-1) + "_" +dimen;
				String dimenBeg = (dimensionList.get(dimensionList.size()-1)).substring(0, 2) + "_" +dimen;
					if(selectDimenList.size() < dimenNum){
						if(!selectDimenList.contains(dimenBeg)) {
							selectDimenList.add(dimenBeg);
							dimenToFineList.add(dimenSub);
							
							System.out.println("----------------Dimen2::" + selectDimenList + "::");
							System.out.println("----------------DimenToFine::" + dimenToFineList.size() + "::" + dimenToFineList + "::");
							
							myAdatper.chiceState(position, true);
						} else {
							myAdatper.chiceState(position, false);
						}
					} else {
						if(selectDimenList.contains(dimenBeg)) {
							myAdatper.chiceState(position, false);
						}else{
							Toast.makeText(DimensionIndicatorActivity.this, "已选择的指标超过"+dimenNum+"个",Toast.LENGTH_LONG).show();
						}
					}
				// initSelectedDimen only shows and labels chips; hiding chips after a removal is
				// done by updateSelectDimen inside chiceState.
				initSelectedDimen();
			}
		});
		System.out.println("----------------SelectList::" + selectDimenList);
		
		dimenSearchEdt = (EditText)findViewById(R.id.dimen_search_et);
		dimenSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence str, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable edt) {
				dimensionQueryList = new ArrayList<String>();
				String str = dimenSearchEdt.getText().toString();
				// Starts from the full list each time, so deleting characters widens the result
				// again.
				dimensionList = dimenList;
				if(dimensionList != null){
					// The last entry is the system label sentinel, so the loop stops one short of
					// it.
					for (int i = 0 ; i < dimensionList.size() - 1; i++) {
						if(dimensionList.get(i).contains(str)){
							dimensionQueryList.add(dimensionList.get(i));
						}
					}
				}
				dimensionList = dimensionQueryList;
				// Re-appends the current system label so the sentinel convention holds for the
				// adapter and the click handler; an empty query keeps every indicator.
				dimensionList.add(selectedSystem);
				myAdatper.notifyDataSetChanged();
			}
		});
		
		searchBtn = (TextView)findViewById(R.id.btn_search);
		// Validates the main range, then in "time" mode the comparison range, and requires at
		// least one selected column before building the report URL.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				beginDate = dimenBeginDate.getText().toString();
				endDate = dimenEndDate.getText().toString();
				
				// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d text and throws
				// IllegalArgumentException otherwise; the pickers and the defaults produce that
				// format.
				Date bd = java.sql.Date.valueOf(beginDate);
				Date ed = java.sql.Date.valueOf(endDate);
				
				if(bd.after(ed)){
					Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT).show();
				} else {
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, 1);
					if(c.get(Calendar.DAY_OF_MONTH) == 1)
						c.add(Calendar.DAY_OF_MONTH, -1);
					
					if(dimenToFineList.size()>0) {
						if(indicaType.equals("time")) {
							choBegDate = chooseBeginDate.getText().toString();
							choEndDate = chooseEndDate.getText().toString();
							
							Date bd1 = java.sql.Date.valueOf(choBegDate);
							Date ed1 = java.sql.Date.valueOf(choEndDate);
							if(bd1.after(ed1)){
								Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT).show();
							} else {
								Calendar c1 = Calendar.getInstance();
								c1.setTime(bd1);
								c1.add(Calendar.MONTH, 1);
								if(c1.get(Calendar.DAY_OF_MONTH) == 1)
									c1.add(Calendar.DAY_OF_MONTH, -1);
								
								jumpToFinereport();
							}
						} else {
							// For modes other than "time", jumpToFinereport builds no URL.
							jumpToFinereport();
						}
						
					} else {
						Toast.makeText(DimensionIndicatorActivity.this, "请选择指标",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
	}

	/**
	 * Shows and labels the first N chips for N selected indicators, N from one to four; chips
	 * beyond N keep their state, and zero selections change nothing.
	 */
	private void initSelectedDimen(){
		int total = selectDimenList.size();
		System.out.println("-----------selectDimenList::"+selectDimenList);
		switch(total){
			case 1:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				break;
			case 2:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.VISIBLE);
				dimon2.setText(selectDimenList.get(1).toString());
				break;
			case 3:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.VISIBLE);
				dimon2.setText(selectDimenList.get(1).toString());
				dimon3.setVisibility(View.VISIBLE);
				dimon3.setText(selectDimenList.get(2).toString());
				break;
			case 4:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.VISIBLE);
				dimon2.setText(selectDimenList.get(1).toString());
				dimon3.setVisibility(View.VISIBLE);
				dimon3.setText(selectDimenList.get(2).toString());
				dimon4.setVisibility(View.VISIBLE);
				dimon4.setText(selectDimenList.get(3).toString());
				break;
		}
	}
	
	/**
	 * Same pattern for the system tabs: the first N tabs get the first N labels, and the other
	 * tabs keep their layout visibility.
	 */
	private void initSystem(){
		int total = systemList.size();
		switch(total){
			case 1:
				system1.setVisibility(View.VISIBLE);
				system1.setText(systemList.get(0).toString());
				break;
			case 2:
				system1.setVisibility(View.VISIBLE);
				system1.setText(systemList.get(0).toString());
				system2.setVisibility(View.VISIBLE);
				system2.setText(systemList.get(1).toString());
				break;
			case 3:
				system1.setVisibility(View.VISIBLE);
				system1.setText(systemList.get(0).toString());
				system2.setVisibility(View.VISIBLE);
				system2.setText(systemList.get(1).toString());
				system3.setVisibility(View.VISIBLE);
				system3.setText(systemList.get(2).toString());
				break;
			case 4:
				system1.setVisibility(View.VISIBLE);
				system1.setText(systemList.get(0).toString());
				system2.setVisibility(View.VISIBLE);
				system2.setText(systemList.get(1).toString());
				system3.setVisibility(View.VISIBLE);
				system3.setText(systemList.get(2).toString());
				system4.setVisibility(View.VISIBLE);
				system4.setText(systemList.get(3).toString());
				break;
		}
	}
	
	/**
	 * Removes selected entries whose label contains dimen as a substring, together with the entry
	 * at the same index in dimenToFineList, so the two lists stay paired.
	 */
	private void removeDimen(String dimen) {
		if(selectDimenList != null){
			for(int i = 0; i < selectDimenList.size(); i ++) {
				if(selectDimenList.get(i).contains(dimen)) {
					selectDimenList.remove(i);
					dimenToFineList.remove(i);
				}
			}
		}
	}
	
	/**
	 * Sets the comparison end to date plus the main range's day count when that does not pass
	 * defaultDay; otherwise the comparison range is moved to end on defaultDay and start that many
	 * days earlier. With a main span of 6 days and a date three days before yesterday, the end
	 * would fall three days after yesterday, so the range becomes yesterday minus 6 through
	 * yesterday.
	 */
	private void setChooseEndDate(String date){
		int num = 0;
		String edate = "";
		try {
			num = daysBetween(dimenBeginDate.getText().toString(), dimenEndDate.getText().toString());
			edate = getAfterDate(date,num);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(isBefore(edate,defaultDay)){
			chooseEndDate.setText(edate);
		}else{
			try {
				edate = getAfterDate(defaultDay,-num);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			chooseBeginDate.setText(edate);
			chooseEndDate.setText(defaultDay);
		}
	}
	
	/**
	 * Finds the name part of a "label_name" chip text in the current grid list and clears its
	 * selection there; the text must contain an underscore. A name not in the list, or a list
	 * holding only the sentinel, leaves the grid unchanged.
	 */
	private void repaintGridView(String dimen) {
		String[] dimStr = dimen.split("_");
		int position = -1;
		for (int i = 0; i < dimensionList.size(); i++){
			if(dimensionList.get(i).equals(dimStr[1])){
				position = i;
				break;
			}
		}
		if (position >= 0 && dimensionList.size() > 1) {
			myAdatper.chiceState(position,false);
		}
		
	}
	
	/**
	 * Used after a removal: shows chips for the first N entries and hides the rest, N from zero to
	 * three; with four entries nothing changes.
	 */
	private void updateSelectDimen() {
		int total = selectDimenList.size();
		System.out.println("-----------selectDimenList::" + selectDimenList);
		switch(total){
			case 0:
				dimon1.setVisibility(View.GONE);
				dimon2.setVisibility(View.GONE);
				dimon3.setVisibility(View.GONE);
				dimon4.setVisibility(View.GONE);
				break;
			case 1:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.GONE);
				dimon3.setVisibility(View.GONE);
				dimon4.setVisibility(View.GONE);
				break;
			case 2:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.VISIBLE);
				dimon2.setText(selectDimenList.get(1).toString());
				dimon3.setVisibility(View.GONE);
				dimon4.setVisibility(View.GONE);
				break;
			case 3:
				dimon1.setVisibility(View.VISIBLE);
				dimon1.setText(selectDimenList.get(0).toString());
				dimon2.setVisibility(View.VISIBLE);
				dimon2.setText(selectDimenList.get(1).toString());
				dimon3.setVisibility(View.VISIBLE);
				dimon3.setText(selectDimenList.get(2).toString());
				dimon4.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Turns the selected columns into report parameters and, in "time" mode, opens the report.
	 */
	private void jumpToFinereport(){
		String field = string2Unicode("全部");
		String day = string2Unicode("天");
		
		String systemsParams = "";
		String columnparam1="";
		
		if(dimenToFineList!=null){	
			for(int i=0;i<dimenToFineList.size();i++){
				String toStr = "";
				// Each entry is "prefix_name"; system labels map to PMS, FB, SPA or HS, and
				// entries already carrying a code pass through unchanged. For ["PMS_房租收入",
				// "餐饮_总消费额"] the columns become "PMS_房租收入,FB_总消费额" and the systems "PMS,FB".
				String[] str = dimenToFineList.get(i).split("_");
				if(str[0].equals("前台")){
					toStr = "PMS_" + str[1];
				}else if(str[0].equals("餐饮")){
					toStr = "FB_" + str[1];
				}else if(str[0].equals("水疗")){
					toStr = "SPA_" + str[1];
				}else if(str[0].equals("温泉")){
					toStr = "HS_" + str[1];
				}else{
					toStr = dimenToFineList.get(i);
				}
				columnparam1 += toStr + ",";
				
				String [] str2 = toStr.split("_");
				// systemsParams collects distinct codes behind a leading comma that is stripped
				// below; the membership test is a substring check on the whole string.
				if(!systemsParams.contains(str2[0])) {
					systemsParams += ",";
					systemsParams += str2[0];
				}
			}
			System.out.println("---------------COOOO::" + columnparam1);
			// Drops the trailing comma, then escapes the non-ASCII names for the URL.
			if(columnparam1.length()!=0){
				columnparam1 = columnparam1.substring(0,columnparam1.length()-1);
				columnparam1 = string2Unicode(columnparam1);
			}	
			if(systemsParams.length()!=0){
				systemsParams = systemsParams.substring(1,systemsParams.length());
			}
		}
		
		if(indicaType.equals("time")) {
			// The template depends on the column count, and getOtherDate fills otherBeginDate and
			// otherEndDate for the current compareType while reloading beginDate and endDate from
			// the fields.
			frName = getDateDimenPath();
			getOtherDate(compareType);
			// The escaped "全部" fills the building value left open by urlEnd and is reused as
			// opoint; the escaped "天" follows the days value.
			url=urlBeg1+frName+"&hotelid="+hotel.getHotelId()+"&beginDate="+beginDate+"&endDate="+endDate+systemTo+systemsParams+"&username="+controller.getUsercode()+"&password="+controller.getPassword()+urlEnd+field+"&days=7"+day+"&columnparam1="+columnparam1+"&columnparam2=";
			url += "&dateType=" + dateType + "&opoint=" + field+"&compareType="+compareType+"&otherBeginDate="+otherBeginDate+"&otherEndDate="+otherEndDate;
			 jumpToFrActivity(LoadAppFromURLActivity.class,url,"时间维度对比");
		}
	}
	
	/**
	 * Reads the main range from the fields and derives the comparison range: type "1" shifts both
	 * ends back one month, "2" back one year, and any other type copies the comparison fields.
	 * Calendar.add clamps to the end of a shorter month, so the 31st shifted back into a 30-day
	 * month becomes the 30th.
	 */
	private void getOtherDate(String comType) {
		beginDate = dimenBeginDate.getText().toString();
		endDate = dimenEndDate.getText().toString();
		
		Date bd = java.sql.Date.valueOf(beginDate);
		Date ed = java.sql.Date.valueOf(endDate);
		
		Calendar c = Calendar.getInstance();
		if(comType.equals("1")) {
			c.setTime(bd);
			c.add(Calendar.MONTH, -1);
			Date otherbd = c.getTime();
			otherBeginDate = dateFormat.format(otherbd);
			
			c.setTime(ed);
			c.add(Calendar.MONTH, -1);
			Date othered = c.getTime();
			otherEndDate = dateFormat.format(othered);
			
		} else if(comType.equals("2")) {
			c.setTime(bd);
			c.add(Calendar.YEAR, -1);
			Date otherbd = c.getTime();
			otherBeginDate = dateFormat.format(otherbd);
			
			c.setTime(ed);
			c.add(Calendar.YEAR, -1);
			Date othered = c.getTime();
			otherEndDate = dateFormat.format(othered);
			
			// Only the yearly shift updates defaultDate, which initControl uses to seed the
			// comparison fields.
			defaultDate = otherEndDate;
			
		} else {
			otherBeginDate = chooseBeginDate.getText().toString();
			otherEndDate = chooseEndDate.getText().toString();
		}
		System.out.println("--------------OtherDate:"+otherBeginDate + "::" + otherEndDate);
	}
	
	/**
	 * Returns the template for one to four columns and an empty name for any other count.
	 */
	private String getDateDimenPath() {
		String path = "";
		if(dimenToFineList!=null){
			switch(dimenToFineList.size()) {
			case 1:path = DateDimension_REPORTPATH_1;break;
			case 2:path = DateDimension_REPORTPATH_2;break;
			case 3:path = DateDimension_REPORTPATH_3;break;
			case 4:path = DateDimension_REPORTPATH_4;break;
			}
		}
		return path;
	}
	
	/**
	 * Escapes text for the report URL: ASCII characters other than square brackets pass through,
	 * and any other UTF-16 code unit becomes its lowercase, unpadded hex value in brackets, so "["
	 * becomes "[5b]" and "a" stays "a". A character outside the BMP is written as two bracketed
	 * surrogate units.
	 */
	public static String string2Unicode(String string)
    {
        String newString = "";
        for(int i=0;i<string.length();i++)
        {
            char c = string.charAt(i);
            if(c<128&&c!='['&&c!=']')
            {
            	newString += string.charAt(i);
            }
            else
            {
                String st = Integer.toHexString(c);
                newString += "["+st+"]";
            }
        }
        return newString.toString();
    }
	
	/**
	 * Runs on the background thread. Skips rows whose code is "info", keeps each non-empty cname
	 * once in first-seen order, and, when anything was found, appends the system label as sentinel
	 * and stores a copy in that system's cache; labels other than the first three go to the 温泉
	 * cache. An empty result gets no sentinel and leaves the caches alone.
	 */
	private List<String> getDimensionDate(String systemType){
		dimensionLoadFailed = false;
		List<HashMap<String, String>> mapListSax = parseXml(hotel.getHotelId(),
				defaultDay, defaultDay, systemType, controller.getUsercode(), controller.getPassword(),
				ConfigServer.VERSION, "");
		List<String> valueList = new ArrayList<String>();
		
		for (int i = 0; i < mapListSax.size(); i++) {
			HashMap<String, String> map = mapListSax
					.get(i);
			if (map.get("code").equalsIgnoreCase("info"))
				continue;
			String name=map.get("cname");
			if(name.length()!=0 && !valueList.contains(name)){
				valueList.add(name);
			}
		}
		if (valueList.size() > 0) {
			if (systemType.equals("前台")) {
				valueList.add("前台");
				dimenPMSList.clear();
				dimenPMSList.addAll(valueList);
			} else if (systemType.equals("餐饮")) {
				valueList.add("餐饮");
				dimenFBList.clear();
				dimenFBList.addAll(valueList);
			} else if (systemType.equals("水疗")) {
				valueList.add("水疗");
				dimenSPAList.clear();
				dimenSPAList.addAll(valueList);
			} else {
				valueList.add("温泉");
				dimenHSList.clear();
				dimenHSList.addAll(valueList);
			}
		}
		// dimenList now refers to the returned list itself, so the dimenList.clear() in
		// onPostExecute empties that list after it has been copied.
		dimenList = valueList;
		return valueList;
	}
	
	/**
	 * Fills the grid from the system's cache when that cache has entries; otherwise starts a load
	 * and leaves dimensionList empty until onPostExecute fills it. A cached list already ends with
	 * its label, so the sentinel convention holds.
	 */
	private void getSystemDimonList(String systemType) {
		List<String> sysList = new ArrayList<String>();
		if (systemType.equals("前台")) {
			if (dimenPMSList.size() > 0) {
				sysList.clear();
				sysList.addAll(dimenPMSList);
			} else {
				new MyLoadDimensionListTask().execute(new String[] { systemType });
			}
		} else if (systemType.equals("餐饮")) {
			if (dimenFBList.size() > 0) {
				sysList.clear();
				sysList.addAll(dimenFBList);
			} else {
				new MyLoadDimensionListTask().execute(new String[] { systemType });
			}
		} else if (systemType.equals("水疗")) {
			if (dimenSPAList.size() > 0) {
				sysList.clear();
				sysList.addAll(dimenSPAList);
			} else {
				new MyLoadDimensionListTask().execute(new String[] { systemType });
			}
		} else {
			if (dimenHSList.size() > 0) {
				sysList.clear();
				sysList.addAll(dimenHSList);
			} else {
				new MyLoadDimensionListTask().execute(new String[] { systemType });
			}
		}
		// execute runs onPreExecute before returning, so the clear and the visibility changes
		// below happen after it.
		dimensionList.clear();
		dimensionList.addAll(sysList);
		emptyData.setVisibility(View.GONE);
		dimensionGridView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Chooses the XmlModel request and report call by system label, treating any unknown label as
	 * 温泉. The request uses the dates in the begin and end fields rather than the beginDate and
	 * endDate arguments, and only the 前台 request receives building. An IOException sets
	 * dimensionLoadFailed and yields an empty list.
	 */
	public List<HashMap<String, String>> parseXml(String hotelid,
			String beginDate, String endDate, String systemType,
			String username, String password, String version, String building) {
		XmlModel xmlModel = new XmlModel();
		if (systemType.equals("前台")) {
			xmlModel.setBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), username,password, version, building);
		} else if (systemType.equals("餐饮")) {
			xmlModel.setFBBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), "",username, password, version);
		} else if (systemType.equals("水疗")) {
			xmlModel.setSPABusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(),username, password, version);
		} else {
			xmlModel.setHSBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(),username, password, version);
		}
			
		List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();

		try {
			if (systemType.equals("前台")) {
				mapList = xmlModel.getReport(); 
			} else if (systemType.equals("餐饮")) {
				mapList = xmlModel.getFBReport();
			} else if (systemType.equals("水疗")) {
				mapList = xmlModel.getSPAReport();
			} else {
				mapList = xmlModel.getHSReport();
			}
		} catch (IOException e) {
			e.printStackTrace();
			dimensionLoadFailed = true;
		}
		return mapList;
	}
	
	/**
	 * Returns "" when the span from beg to end is within the limit for the granularity (30 days
	 * for "1", 56 for "2", 62 otherwise) and the matching message when it exceeds it; a span of
	 * exactly the limit passes. If a date fails to parse, the span counts as zero. A daily range
	 * of 31 days returns the 30-day message.
	 */
	private String outOfDateLimit(String dateType, String beg, String end) {
		String result = "";
		int num = 0;
		try {
			num = daysBetween(beg,end);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int limit; String msg;
		if(dateType == "1"){
			limit = 30;
			msg = "日期跨度不能超过30天";
		}else if(dateType == "2"){
			limit = 56;
			msg = "日期跨度不能超过8周";
		}else{
			limit = 62;
			msg = "日期跨度不能超过2个月";
		}
		if(num>limit){
			result = msg;
		}
		return result;
	}
	
	/**
	 * @param dateType 1天 2周 3月
	 * @param date 跳转日期
	 */
	private String getDate(String dateType, String date){
		// Returns the range start for the granularity: the date itself for "1", the Monday of its
		// week for "2" and the first day of its month otherwise. For a Saturday with "2", the
		// result is five days earlier.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String newdate;
		Calendar ca=Calendar.getInstance();//得到一个Calendar的实例
		Date nowDate = null;
		try {
			nowDate = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ca.setTime(nowDate);
		Date bfDay = ca.getTime();
		Calendar.getInstance();
		getWeekOfDate(bfDay);
		ca.setTime(bfDay);
		if(dateType == "1") {
			newdate=sf.format(bfDay).toString();
		}else if(dateType == "2") {
			newdate = convertWeekByDate(bfDay);
		}else {	
			ca.set(Calendar.DAY_OF_MONTH, 1);
			Date lastDay = ca.getTime();
			newdate = sf.format(lastDay).toString();
		}
		return newdate;
	}
	
	/**
	 * Caps a weekly range at two weeks: date1 plus 13 days is returned unless that is after the
	 * current moment, in which case date2 is kept. From a Monday, plus 13 lands on the Sunday of
	 * the following week.
	 */
	private String getDate2(String date1, String date2) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca=Calendar.getInstance();//得到一个Calendar的实例
		Date nowDate = null;
		Date newDate = new Date();
		final String finalDate;
		try {
			nowDate = sf.parse(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ca.setTime(nowDate);
		ca.add(Calendar.DATE, 13);
		Date toDate = ca.getTime();
		if(toDate.after(newDate)) {
			finalDate = date2;
		} else {
			finalDate = sf.format(toDate).toString();
		}
		return finalDate;
	}
	
	/**
	 * 判断时间1时间2的前后
	 */
	public boolean isBefore(String date1,String date2){
		// True when date1 is earlier than or the same day as date2.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sf.parse(date1);
			d2 = sf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(d1!=null && d2!=null && d1.before(d2) || d1.equals(d2)){
			return true;
		}
		return false;
	}
	
	/**
	 * 得到星期
	 */
	public static String getWeekOfDate(Date dt) { 
		// Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one indexes this
		// array from Sunday.
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(dt); 
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1; 
		if (w < 0) 
			w = 0; 
		return weekDays[w]; 
	} 
	
	
	/**
	 * 根据时间得到所在周的星期一
	 */
	private static String convertWeekByDate(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(time);

		// DAY_OF_WEEK keeps Sunday as 1 whatever the first day of week is, so Sunday is first
		// moved back to Saturday and counts toward the week that began the previous Monday.
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
		if (1 == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一

		int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
		// Adds MONDAY (2) minus the day number; Thursday (5) moves back three days, and that
		// Monday is what gets returned.
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值

		String imptimeBegin = sdf.format(cal.getTime());
		cal.add(Calendar.DATE, 6);

		return imptimeBegin;
	}
	
	/**  
     * 两个时间相差天数  
     * @param start 较小的时间   
     * @param end  较大的时间   
     * @return 相差天数   
     * @throws ParseException  
     */     
	private static int daysBetween(String start, String end)     
    throws ParseException{        
        // Parses both dates, zeroes hour, minute and second, and divides the difference in whole
        // seconds by 86400, so a same-day pair gives 0 and an end before the start gives a
        // negative count.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
        Date starttime = sdf.parse(start);
        Date endtime = sdf.parse(end);
        
        Calendar calst=Calendar.getInstance();       
        Calendar caled=Calendar.getInstance();     
        calst.setTime(starttime);      
        caled.setTime(endtime); 
        calst.set(Calendar.HOUR_OF_DAY, 0);
		calst.set(Calendar.MINUTE, 0);
		calst.set(Calendar.SECOND, 0);
		caled.set(Calendar.HOUR_OF_DAY, 0);
		caled.set(Calendar.MINUTE, 0);
		caled.set(Calendar.SECOND, 0);
		int days = ((int) (caled.getTime().getTime()/1000) - (int) (calst.getTime().getTime()/1000)) / 3600 / 24;        
		return days;           
    }
    
    /**
     * 得到n天之后的日期
     * @param date
     * @param num
     * @return
     */ 
    private String getAfterDate(String date,int num) throws ParseException{
        // Adds num days, which may be negative, and formats the result; Calendar carries the
        // change across month and year boundaries.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date sdate = sdf.parse(date);   
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdate);
        cal.add(Calendar.DAY_OF_MONTH, num);
        Date edate = cal.getTime();
        return sdf.format(edate);
    }
    
    /**
   	 * 加载数据
   	 */
   	private class MyLoadDimensionListTask extends AsyncTask<String, Void, List<String>> {
   		/**
   		 * Runs on the UI thread before the fetch: hides the grid and the empty label, shows the
   		 * spinner and empties the grid list.
   		 */
   		@Override
   		protected void onPreExecute() {
   			dimensionLoadingTask = this;
   			emptyData.setVisibility(View.GONE);
   			dimensionGridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			dimensionList.clear();
			myAdatper.notifyDataSetChanged();
   		}

   		@Override
   		protected List<String> doInBackground(String... params) {
   			// The fetch runs off the UI thread; params[0] is the system label.
   			String systemType = params[0].toString();
   			List<String> getdimenList = getDimensionDate(systemType);
			
   			return getdimenList;
   		}

   		@Override
   		protected void onCancelled() {
   			dimensionLoadingTask = null;
   		}

   		@Override
   		protected void onPostExecute(final List<String> result) {
   			// Back on the UI thread, an empty result shows the failure or no-data message.
   			// Otherwise the grid list is refilled in place and dimenList is pointed at that same
   			// object, so later in-place changes to one appear in the other.
   			progressBar.setVisibility(View.GONE);
   			
   			if(result.size()==0){
   				emptyData.setText(dimensionLoadFailed ? "数据加载失败" : "没有合适的数据");
				emptyData.setVisibility(View.VISIBLE);
   			}else{
   				dimensionGridView.setVisibility(View.VISIBLE);
   				dimensionList.clear();
   				dimensionList.addAll(result);
   				dimenList.clear();
   				dimenList = dimensionList;
   				myAdatper.notifyDataSetChanged();
   			}
		}
   	}
	
	/**
	 * Grid adapter over the activity's dimensionList; it reads the list and the selection state
	 * directly rather than holding its own copy.
	 */
	class MyAdatper2 extends BaseAdapter{
		private ViewHolder myHolder;
		private TextView select;
		private Context mContext;
		private boolean[] isChoosed;
		private int selectedPosition = -1;			//选中的位置
		public MyAdatper2(Context context) {		//传递进来的上下文，用来加载xml文件
			mContext = context;
			// One flag per grid position, fixed at 100 entries, so chiceState needs positions
			// below 100.
			isChoosed = new boolean[100]; // 用来存储选项的状态
			for(int i = 0; i < 100; i++) {
				isChoosed[i] = false;
			}
		}

		@Override
		public int getCount() {
			// The final entry is the system label sentinel and is not shown, so the count is one
			// less than the list size.
			return (dimensionList.size()-1);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on each call; the highlight comes from whether
			// "<label>_<name>" is in selectDimenList.
			final View view = LayoutInflater.from(mContext).inflate(R.layout.item_dimension, null);
			ll_dimen_layout = (LinearLayout)view.findViewById(R.id.dimen_layout);
			select = (TextView)view.findViewById(R.id.dimension_tv);
			String dimen = dimensionList.get(dimensionList.size()-1) + "_" +dimensionList.get(position);
			select.setText(dimensionList.get(position));
			if(selectDimenList.contains(dimen)) {
				select.setSelected(true);
			}else{
				select.setSelected(false);
			}
			return view;
		}
		
		/**
		 * Records the flag for the position; clearing it also removes the matching
		 * "<label>_<name>" entries from both selection lists and re-lays out the chips. The grid
		 * is refreshed in both cases.
		 */
		public void chiceState(int post, boolean flag) {
			if(flag) {
				isChoosed[post] = true;
			}else {
				isChoosed[post] = false;
				String dimen = dimensionList.get(dimensionList.size()-1) + "_" +dimensionList.get(post);
				System.out.println("----------------Delect::"+dimen+"::Position::"+post);
				removeDimen(dimen);
				updateSelectDimen();
			}
			notifyDataSetChanged();
		}
		
		private class ViewHolder {
			private TextView select;
		}
		
		class MyListener implements View.OnClickListener {
			int mPosition;
			public MyListener( int inPosition) {
				mPosition = inPosition;
			}
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				if(myHolder.select.getId() == vid) {
					myHolder.select.isSelected();
				}
			}
		}
	}
}
