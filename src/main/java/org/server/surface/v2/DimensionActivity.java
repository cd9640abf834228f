/*
 * Lets the user compare indicators from the hotel's business systems over a date range, then opens
 * a report page whose URL carries the chosen indicators. initControl derives the system tabs and
 * two default indicators per system from the Controller in the launching intent, and wires the
 * date pickers, the group list, the indicator grid and the search field. Tab taps and the "more"
 * button fill the grid from per-system caches, or through MyLoadDimensionListTask,
 * getDimensionDate and parseXml on a background thread. Grid taps move indicators into the two
 * slots of the selected group in dimenPrepareList, and the search button turns the filled slots
 * into the report URL in jumpToFinereport. Both adapters read the shared lists directly:
 * dimensionList always ends with the system name, and dimenPrepareList holds two slots per system.
 */
package org.server.surface.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

/**
 * Activity whose two adapters and many listeners all read and write the list fields below, so
 * every list change must be followed by notifyDataSetChanged on the adapter that shows it.
 */
@SuppressLint("SimpleDateFormat")
public class DimensionActivity extends FatherActivity {


	/**
	 * Copied from the date views when the search button is pressed, and read later by
	 * jumpToFinereport to build the URL.
	 */
	private String  beginDate;
	private String  endDate;
	private TextView dimenBeginDate;
	private TextView dimenEndDate;
	private ListView dimensionListView;
	private GridView dimensionGridView;
	/**
	 * Yesterday in yyyy-MM-dd form, set in initControl. It is the initial text of both date views
	 * and is passed to every MyCalendar.
	 */
	private String    defaultDay=null;
	private List<String> systemList = new ArrayList<String>();
	private List<String> groupList = new ArrayList<String>();
	private TextView  tv_back;
	private RelativeLayout relativelayout_searcharea;
	private RelativeLayout  relativelayout_systemarea;
	/**
	 * Set by onPreExecute of the running load and cleared by onCancelled.
	 */
	private AsyncTask dimensionLoadingTask;
	/**
	 * Written by parseXml on the background thread and read by onPostExecute on the UI thread,
	 * hence volatile.
	 */
	private volatile boolean dimensionLoadFailed = false;
	private ImageView dimenSearchBtn;
	private EditText dimenSearchEdt;
	/**
	 * Fresh result list built on each keystroke in the search field.
	 */
	private List<String> dimensionQueryList;
	/**
	 * Working set of at most two "<system>_<indicator>" entries for the selected group, rebuilt
	 * from that group's slots when it is empty.
	 */
	private List<String> tempList = new ArrayList<String>();
	/**
	 * Full, unfiltered indicator list of the current system, including its trailing system name.
	 * The search filter and the cancel button restore the grid from it.
	 */
	private List<String> dimenList = new ArrayList<String>();
	// The last entry holds the name of the system the indicators belong to
	private List<String> dimensionList = new ArrayList<String>();
	// Two slots per group, an empty string marks a free slot
	private List<String> dimenPrepareList = new ArrayList<String>();
	/**
	 * Rebuilt on each search from the groups that have at least one filled slot.
	 */
	private List<String> dimenToReportList = new ArrayList<String>();
	/**
	 * Per-system caches filled by getDimensionDate. The end-date picker clears all four, because
	 * their names were loaded for the old date range.
	 */
	private List<String> dimenPMSList = new ArrayList<String>();
	private List<String> dimenFBList = new ArrayList<String>();
	private List<String> dimenSPAList = new ArrayList<String>();
	private List<String> dimenHSList = new ArrayList<String>();
	private int num=0;
	private TextView searchBtn;
	private TextView system1;
	private TextView system2;
	private TextView system3;
	private TextView system4;
	private LinearLayout ll_dimen_layout;
	private ProgressBar progressBar;
	private TextView emptyData;
	private ImageView cancelBtn;
	private LinearLayout page;
	/**
	 * "1" for day, "2" for week and "3" for month. It selects both the start date derived in
	 * getDate and the span limit in outOfDateLimit.
	 */
	private String dateType="1";
	private MyCalendar myCalendar;
	/**
	 * Display name of the tab in use. It is passed to each load and appended to filtered lists as
	 * their last entry.
	 */
	private String selectedSystem="";
	private HotelInfo hotel;
	private Controller controller = null;

	/**
	 * Shared by the date pickers and defaultDay. It is not thread-safe, so it is used only on the
	 * UI thread.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private Button day;
	private Button week;
	private Button month;
	private Button moreBtn;
	private String systems;

	/**
	 * Pieces of the report URL, joined in jumpToFinereport; frName is replaced by the template
	 * name chosen there.
	 */
	List<String> systemParamList = new ArrayList<String>();
	String urlBeg1 = ConfigServer.finereportServerUrl;
	String frName = "AppFinereport";
	String systemTo = "&systemType=";
	String urlEnd = "&version=2.0&building=";
	String url = null;

	/**
	 * Report templates for one to four non-empty groups, picked by getDateDimenPath.
	 */
	private static String DateDimension_REPORTPATH_1 = "AppFineReport_ZhiBiaoDimenSion_1.frm";
	private static String DateDimension_REPORTPATH_2 = "AppFineReport_ZhiBiaoDimenSion_2.frm";
	private static String DateDimension_REPORTPATH_3 = "AppFineReport_ZhiBiaoDimenSion_3.frm";
	private static String DateDimension_REPORTPATH_4 = "AppFineReport_ZhiBiaoDimenSion_4.frm";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the layout id is already set when the superclass's
		// onCreate runs.
		layoutResID = R.layout.dimension;
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.dimen_day:
			this.day.setSelected(true);
			this.week.setSelected(false);
			this.month.setSelected(false);
			this.dateType="1";
			// For a day view the start equals the end date, since getDate returns the date
			// unchanged for type "1".
			this.dimenBeginDate.setText(getDate(this.dateType,this.dimenEndDate.getText().toString()));

			break;
		case R.id.dimen_week:
			this.day.setSelected(false);
			this.week.setSelected(true);
			this.month.setSelected(false);
			this.dateType="2";
			// The week view starts on the Monday of the end date's week.
			this.dimenBeginDate.setText(getDate(this.dateType,this.dimenEndDate.getText().toString()));
			// The end date becomes that Monday plus 13 days, so the range covers two full weeks.
			// If that day would lie after the current moment, the old end date is kept. The inner
			// getDate call still sees the old end text, so it yields the same Monday as the line
			// above.
			this.dimenEndDate.setText(getDate2(this.getDate(this.dateType,this.dimenEndDate.getText().toString()),this.dimenEndDate.getText().toString()));

			break;
		case R.id.dimen_month:
			this.day.setSelected(false);
			this.week.setSelected(false);
			this.month.setSelected(true);
			this.dateType="3";
			// The month view starts on the first day of the end date's month.
			this.dimenBeginDate.setText(getDate(this.dateType,this.dimenEndDate.getText().toString()));

			break;
		case R.id.btn_more:
			moreBtn.setVisibility(View.GONE);
			relativelayout_systemarea.setVisibility(View.VISIBLE);
			this.dimensionGridView.setVisibility(View.VISIBLE);
			// Shows the grid and loads the indicators of the current tab, bypassing the cache.
			new MyLoadDimensionListTask().execute(this.selectedSystem);
			break;
		case R.id.system1:
			this.system1.setSelected(true);
			this.system2.setSelected(false);
			this.system3.setSelected(false);
			this.system4.setSelected(false);
			this.selectedSystem=this.system1.getText().toString();
			// Fills dimensionList from the cache, or clears it and starts a load;
			// notifyDataSetChanged then shows the cached names or the empty grid until the load
			// finishes.
			getSystemDimonList(this.system1.getText().toString());
			this.myAdatper.notifyDataSetChanged();
			break;
		case R.id.system2:
			this.system2.setSelected(true);
			this.system1.setSelected(false);
			this.system3.setSelected(false);
			this.system4.setSelected(false);
			this.selectedSystem=this.system2.getText().toString();
			getSystemDimonList(this.system2.getText().toString());
			this.myAdatper.notifyDataSetChanged();
			break;
		case R.id.system3:
			this.system3.setSelected(true);
			this.system1.setSelected(false);
			this.system2.setSelected(false);
			this.system4.setSelected(false);
			this.selectedSystem=this.system3.getText().toString();
			getSystemDimonList(this.system3.getText().toString());
			this.myAdatper.notifyDataSetChanged();
			break;
		case R.id.system4:
			this.system4.setSelected(true);
			this.system1.setSelected(false);
			this.system2.setSelected(false);
			this.system3.setSelected(false);
			this.selectedSystem=this.system4.getText().toString();
			getSystemDimonList(this.system4.getText().toString());
			this.myAdatper.notifyDataSetChanged();
			break;
		case R.id.btn_dimension_search:
			// Switches to search mode by hiding the tab area and the paging row, then focusing the
			// input.
			relativelayout_searcharea.setVisibility(View.VISIBLE);
			relativelayout_systemarea.setVisibility(View.GONE);
			page.setVisibility(View.GONE);
			this.dimenSearchEdt.setFocusable(true);
			this.dimenSearchEdt.requestFocus();
			// Show the soft keyboard for the search field
			InputMethodManager inputMethodManager = (InputMethodManager) dimenSearchEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.btn_cancel:
			this.dimenSearchEdt.setText("");
			// Puts the unfiltered list back. This shares the dimenList object rather than copying
			// it, so later changes to one are seen by the other.
			if (dimenList!=null) dimensionList= dimenList;
			relativelayout_searcharea.setVisibility(View.GONE);
			relativelayout_systemarea.setVisibility(View.VISIBLE);
			this.dimenSearchEdt.setFocusable(true);
			page.setVisibility(View.VISIBLE);
			
			break;
		}
	}

	
	@Override
	protected void initControl() {
		// Logs disk and network access on the main thread. The VM policy kills the process on a
		// leaked closable or SQLite object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		// The launching intent must carry a Controller extra; otherwise the next line fails with a
		// NullPointerException.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = controller.getSelHotelInfo();
		systems = hotel.getSystemtype().toString();
		// Each matched system adds one tab name and two default slots, in the fixed order PMS, FB,
		// SPA, HS. Slot pair i therefore belongs to tab i. For example, a systemtype string
		// holding "FB" and "HS" gives two tabs and four slots, with the FB defaults in group one.
		if (this.systems.contains("PMS")) {
			this.systemList.add("\u524d\u53f0");
			this.dimenPrepareList.add("\u524d\u53f0_\u623f\u79df\u6536\u5165");
			this.dimenPrepareList.add("\u524d\u53f0_\u5f00\u623f\u7387");
		}
		if (this.systems.contains("FB")){
			this.systemList.add("\u9910\u996e");
			this.dimenPrepareList.add("\u9910\u996e_\u603b\u6d88\u8d39\u989d");
			this.dimenPrepareList.add("\u9910\u996e_\u5f00\u53f0\u7387");
		}
		if (this.systems.contains("SPA")){
			this.systemList.add("\u6c34\u7597");
			this.dimenPrepareList.add("\u6c34\u7597_\u603b\u6d88\u8d39\u989d");
			this.dimenPrepareList.add("\u6c34\u7597_\u5165\u573a\u4eba\u6570");
		}
		if (this.systems.contains("HS")){
			this.systemList.add("\u6e29\u6cc9");
			this.dimenPrepareList.add("\u6e29\u6cc9_\u603b\u6d88\u8d39\u989d");
			this.dimenPrepareList.add("\u6e29\u6cc9_\u4e0a\u949f\u4eba\u6570");
		}
		// The first tab starts selected, which matches the system1.setSelected call below.
		if(!this.systemList.isEmpty())
		selectedSystem=this.systemList.get(0).toString();
		// Four labels cover the largest possible number of systems. MyAdapter shows only
		// systemList.size() of them.
		this.groupList.add("\u4e00\u7ec4:");
		this.groupList.add("\u4e8c\u7ec4:");
		this.groupList.add("\u4e09\u7ec4:");
		this.groupList.add("\u56db\u7ec4:");
		day = (Button) findViewById(R.id.dimen_day);
		week = (Button) findViewById(R.id.dimen_week);
		month = (Button) findViewById(R.id.dimen_month);
		page = (LinearLayout) findViewById(R.id.page);
		dimenSearchBtn = (ImageView) findViewById(R.id.btn_dimension_search);
		cancelBtn = (ImageView) findViewById(R.id.btn_cancel);
		moreBtn = (Button) findViewById(R.id.btn_more);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		system1 = (TextView) findViewById(R.id.system1);
		system2 = (TextView) findViewById(R.id.system2);
		system3 = (TextView) findViewById(R.id.system3);
		system4 = (TextView) findViewById(R.id.system4);
		emptyData = (TextView) findViewById(R.id.tv_emptydate);
		system1.setSelected(true);
		day.setSelected(true);

		tv_back= (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		day.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);		
		system1.setOnClickListener(this);
		system2.setOnClickListener(this);
		system3.setOnClickListener(this);
		system4.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
        // Must run after the tab views are looked up, because it sets their text and visibility.
        initSystem();

		dimenSearchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		relativelayout_searcharea= (RelativeLayout) findViewById(R.id.relative_searcharea);
		relativelayout_systemarea= (RelativeLayout) findViewById(R.id.relative_systemarea);
		dimenBeginDate= (TextView) findViewById(R.id.dimension_txt_date_inp_from);
		dimenEndDate= (TextView) findViewById(R.id.dimension_txt_date_inp_to);
		
		Date currentDate = new Date();
		Calendar ca = Calendar.getInstance();
		Date today1 = new Date();
		ca.setTime(today1);
		// Default to yesterday
		ca.add(Calendar.DATE, -1);
		Date today = ca.getTime();
		defaultDay = dateFormat.format(today);
		dimenBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dimenBeginDate.getPaint().setAntiAlias(true);
		dimenBeginDate.setText(defaultDay);
		// The begin-date picker checks only the span against the current end date. A valid choice
		// updates the text but does not reload the grid.
		dimenBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				try {
					String choose = dimenBeginDate.getText().toString();
					// The dialog receives yesterday and the current choice. A parse failure leaves
					// myCalendar as it was before the click.
					myCalendar = new MyCalendar(DimensionActivity.this, null,dateFormat.parse(defaultDay),dateFormat.parse(choose),
							getResources().getString(R.string.begin_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				@Override
				public void onSelected(String date) {
					String result="";
						// An empty choice skips the span check, so result stays "" and the text is
						// left unchanged by the inner test.
						if(date!=null&&!date.trim().equals("")){
							result=outOfDateLimit(dateType,date,dimenEndDate.getText().toString());
						}
						if(result.equals("")){
						   if(!date.equals("")){
							  dimenBeginDate.setText(date);
						   }
						} else {
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
						}
					 }
				});
			}
		});
				
		dimenEndDate.setText(defaultDay);
		dimenEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dimenEndDate.getPaint().setAntiAlias(true);
		// The end-date picker accepts a date only when it is on or after the begin date and the
		// span is within the limit for dateType. Only then does it reload the grid.
		dimenEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String choose = dimenEndDate.getText().toString();
					myCalendar = new MyCalendar(DimensionActivity.this, null,dateFormat.parse(defaultDay),dateFormat.parse(choose),
							getResources().getString(R.string.end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
					@Override
					public void onSelected(String date) {
						String result="";
						if(date!=null&&!date.trim().equals("")){
							// The span is measured from the current begin date to the new end
							// date.
							result=outOfDateLimit(dateType,dimenBeginDate.getText().toString(),date);
						}
						if(isBefore(dimenBeginDate.getText().toString(), date)){
							if (result.equals("")) {
								dimenEndDate.setText(date);
								// Reload the indicators for the new period and drop the cached lists
									dimenPMSList.clear();
									dimenFBList.clear();
									dimenHSList.clear();
									dimenSPAList.clear();
								// Only the current tab is reloaded now. The other tabs reload from
								// the server on their next tap, because their caches are empty.
								new MyLoadDimensionListTask().execute(selectedSystem);
							} else {
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),R.string.date_remind, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		// One row per system group. Each row shows its two slots from dimenPrepareList.
		dimensionListView = (ListView) findViewById(R.id.dimengridView);
		adapter = new MyAdapter(this);
		adapter.setSelectItem(0);
		dimensionListView.setAdapter(adapter);
		dimensionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// selectGroup is static, so the chosen group also survives into a later instance
				// of this activity.
				selectGroup = position;
				tempList.clear();
				// tempList is rebuilt from the two slots of the tapped group, skipping empty ones.
				if(!dimenPrepareList.get(position*2).equals(""))
					tempList.add(dimenPrepareList.get(position*2));
				if(!dimenPrepareList.get(position*2+1).equals(""))
					tempList.add(dimenPrepareList.get(position*2+1));
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
			}
		});
		myAdatper =  new MyAdatper2(this);
		dimensionGridView = (GridView) findViewById(R.id.gridView1);
		dimensionGridView.setAdapter(myAdatper);
		dimensionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// num is the index of the group's first slot. Its second slot is num+1.
				num=selectGroup*2;
				// An empty tempList (for example after ButtonListener cleared it) is refilled from
				// the group's slots, so the limit of two counts what is already placed.
				if(tempList.size()==0){
					if(!dimenPrepareList.get(num).equals(""))
						tempList.add(dimenPrepareList.get(num));
					if(!dimenPrepareList.get(num+1).equals(""))
						tempList.add(dimenPrepareList.get(num+1));
				}
				// dimenComp has the same "<system>_<indicator>" form as the default entries and
				// the key MyAdatper2.getView looks up.
				String dimen = dimensionList.get(position);
				String dimeSys = dimensionList.get(dimensionList.size()-1);
				String dimenComp = dimeSys+"_"+dimen;
				// Deselection searches the slots of every group, not only the selected one. It
				// empties each slot that holds this indicator.
				if (myAdatper.isChoosed[position]) {
						// Deselect an indicator that is already chosen
						for(int i=0;i<dimenPrepareList.size();i++){
							String dimenIndex=dimenPrepareList.get(i);
							if(dimenIndex.equals(dimenComp)){
								tempList.remove(dimenComp);
								dimenPrepareList.set(i,"");
								myAdatper.chiceState(position, false);
								adapter.notifyDataSetChanged();
								myAdatper.notifyDataSetChanged();;
							}
						}
				}else {
					// Selection allows at most two entries in tempList. A third new indicator only
					// raises the toast, while tapping one already listed removes it.
					if(tempList.size()<2){
						if(!tempList.contains(dimenComp)){
							tempList.add(dimenComp);
							myAdatper.chiceState(position, true);
						}else{
							tempList.remove(dimenComp);
							myAdatper.chiceState(position, false);
						}
					} else {
						if (tempList.contains(dimenComp)) {
							tempList.remove(dimenComp);
							myAdatper.chiceState(position, false);
						} else {
							Toast.makeText(DimensionActivity.this,"\u5df2\u9009\u62e9\u7684\u6307\u6807\u8d85\u8fc72\u4e2a",Toast.LENGTH_LONG).show();
						}
					}
				}
				// Each tempList entry that is in neither slot of the group goes into the first
				// free slot; if both slots are full, it is not placed. Example: slots "A","" and
				// tempList "A","B" leave "A" alone and put "B" into the second slot.
				for(int k=0;k<tempList.size();k++)
				{
					String item=tempList.get(k);
					if(!dimenPrepareList.get(selectGroup*2).equals(item)&&!dimenPrepareList.get(selectGroup*2+1).equals(item)){
						int slot=dimenPrepareList.get(selectGroup*2).equals("")?selectGroup*2:selectGroup*2+1;
						if(dimenPrepareList.get(slot).equals("")){
							 dimenPrepareList.set(slot,item);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Refreshing the grid makes getView recompute isChoosed from dimenPrepareList, so
				// highlights follow the slots, not tempList.
				myAdatper.notifyDataSetChanged();
			}
		});
		
		dimenSearchEdt= (EditText) findViewById(R.id.dimen_search_et);
		dimenSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Filters the full list on every edit. An empty keyword matches every name,
				// because contains("") is always true.
				dimensionQueryList = new ArrayList<String>();
				String  keyword = dimenSearchEdt.getText().toString();
				dimensionList = dimenList;
				// The loop stops before the last entry, so the system name itself is never
				// matched. When dimenList is empty, the loop runs zero times.
				if (dimensionList!=null) for (int i = 0;i<dimensionList.size()-1;i++) {
					if ((dimensionList.get(i)).contains(keyword)) {
						dimensionQueryList.add(dimensionList.get(i));
					}
				}
				dimensionList = dimensionQueryList;
				// The system name is appended again, keeping the rule that dimensionList ends with
				// it and that getCount excludes it.
				dimensionList.add(selectedSystem);
				myAdatper.notifyDataSetChanged();
			}
		});
		
		this.searchBtn = (TextView)this.findViewById(R.id.btn_search);
		this.searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginDate = dimenBeginDate.getText().toString();
			    endDate = dimenEndDate.getText().toString();
				// java.sql.Date.valueOf accepts only yyyy-MM-dd and throws
				// IllegalArgumentException for any other text.
				java.sql.Date bd= java.sql.Date.valueOf(beginDate) ;
				java.sql.Date ed= java.sql.Date.valueOf(endDate);
				if(bd.after(ed)){
					Toast.makeText(getApplicationContext(),R.string.date_remind, Toast.LENGTH_SHORT).show();
				}else{
					Calendar c = Calendar.getInstance();
					c.setTime(bd);
					c.add(Calendar.MONTH, 1);
					if(c.get(Calendar.DATE)==1)c.add(Calendar.DATE,-1);

					// This size test holds whenever at least one system exists. Empty selections
					// are caught inside jumpToFinereport.
					if (dimenPrepareList.size()>0) jumpToFinereport();
					else   Toast.makeText(DimensionActivity.this,"\u8bf7\u9009\u62e9\u6307\u6807",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Shows one tab per available system.
	 */
	private void initSystem(){
		// Each of the first total tabs is shown and labelled in systemList order. With zero
		// systems, the default branch leaves all tabs as laid out.
		int total=this.systemList.size();
		switch (total) {
		case 1:
			this.system1.setVisibility(View.VISIBLE);
			this.system1.setText(this.systemList.get(0).toString());
			break;
		case 2:
			this.system1.setVisibility(View.VISIBLE);
			this.system1.setText(this.systemList.get(0).toString());
			this.system2.setVisibility(View.VISIBLE);
			this.system2.setText(this.systemList.get(1).toString());
			break;
		case 3:
			this.system1.setVisibility(View.VISIBLE);
			this.system1.setText(this.systemList.get(0).toString());
			this.system2.setVisibility(View.VISIBLE);
			this.system2.setText(this.systemList.get(1).toString());
			this.system3.setVisibility(View.VISIBLE);
			this.system3.setText(this.systemList.get(2).toString());
			break;
		case 4:
			this.system1.setVisibility(View.VISIBLE);
			this.system1.setText(this.systemList.get(0).toString());
			this.system2.setVisibility(View.VISIBLE);
			this.system2.setText(this.systemList.get(1).toString());
			this.system3.setVisibility(View.VISIBLE);
			this.system3.setText(this.systemList.get(2).toString());
			this.system4.setVisibility(View.VISIBLE);
			this.system4.setText(this.systemList.get(3).toString());
			break;
		default:
			break;
		}
	}


	/**
	 * Builds the report URL from the selected indicators and opens the report.
	 */
	private void jumpToFinereport(){
		 // Fixed URL values, encoded the same way as the column list.
		 String field = string2Unicode("\u5168\u90e8");
		 String day = string2Unicode("\u5929");
		 String systemsParams = "";
		 String columnparam1 = "";
		 // Number of groups that hold at least one indicator; selects the report template
		 int flag = dimenPrepareList.size()/2;
		 dimenToReportList.clear();
		 for (int k=0; k<dimenPrepareList.size()/2;k++){
			 String first = dimenPrepareList.get(k*2);
			 String second = dimenPrepareList.get(k*2+1);
			 if (first.equals("") && second.equals("")){
				 flag -=1;
			 }else{
				 // A half-filled group still adds both entries, so each group keeps two column
				 // positions in the URL.
				 dimenToReportList.add(first);
				 dimenToReportList.add(second);
			 }
		 }
		 if (dimenToReportList != null){
			 for (int i=0; i< dimenToReportList.size(); i++){
				 // A display system prefix is swapped for its code. Example: "<PMS name>_X"
				 // becomes "PMS_X". An empty slot splits to one empty part, so it adds an empty
				 // column and no system.
				 String[] parts = dimenToReportList.get(i).split("_");
				 String toStr="";
				 if (parts[0].equals("\u524d\u53f0")) toStr = "PMS_"+parts[1];
				 else if(parts[0].equals("\u9910\u996e")) toStr = "FB_"+parts[1];
				 else if(parts[0].equals("\u6c34\u7597"))toStr = "SPA_"+parts[1];
				 else  if(parts[0].equals("\u6e29\u6cc9"))toStr = "HS_"+parts[1];
				 else toStr = dimenToReportList.get(i);
				 columnparam1 += toStr+",";
				 String[] sysParts = toStr.split("_");
				 // Adds each system code once, each preceded by a comma. Example: columns PMS_A,
				 // "", FB_B and FB_C give ",PMS,FB" before trimming.
				 if(systemsParams.contains(sysParts[0])==false){
					 systemsParams += ",";
					 systemsParams +=  sysParts[0];
				 }
			 } 
			System.out.println("---------------COOOO::"+columnparam1);
			 if (columnparam1.length() != 0)
				 columnparam1 = columnparam1.substring(0, columnparam1.length()-1);// drop the trailing comma
			 if (systemsParams.length() != 0)
				 systemsParams = systemsParams.substring(1,systemsParams.length());// drop the leading comma
			 
			 System.out.println("----------------URLParams::"+columnparam1+"::"+systemsParams);
			 // A flag of zero or above four yields an empty template name.
			 frName = getDateDimenPath(flag);
			 url = urlBeg1+frName+"&hotelid="+hotel.getHotelId()+"&beginDate="+beginDate+"&endDate="+endDate+systemTo+systemsParams
					 	+"&username="+controller.getUsercode()+"&password="+controller.getPassword()+urlEnd+field+
					 	"&days=7"+day+"&columnparam1="+string2Unicode(columnparam1)+"&columnparam2="+"&dateType="+dateType+"&opoint="+field;	
			 // The log line masks the password, while the URL itself still carries it.
			 System.out.println("----------------URL::"+url.replace("&password="+controller.getPassword(), "&password=***"));
			 // Navigates only when at least one group had a filled slot.
			 if (dimenToReportList.size()>0){
				 this.jumpToFrActivity(LoadAppFromURLActivity.class, url, "\u6307\u6807\u7ef4\u5ea6\u5bf9\u6bd4");	 
			 } else 
				 Toast.makeText(this,"\u8bf7\u9009\u62e9\u6307\u6807",Toast.LENGTH_LONG).show();
		 } else 
			Toast.makeText(this,"\u8bf7\u9009\u62e9\u6307\u6807",Toast.LENGTH_LONG).show();

	}

	/**
	 * Returns the report template for the given number of groups.
	 */
	private String getDateDimenPath(int num){
		// Maps one to four groups to their template. Any other count returns "".
		String path="";
		switch (num) {
		case 1:path = DateDimension_REPORTPATH_1;
			break;
		case 2:path = DateDimension_REPORTPATH_2;
			break;
		case 3:path = DateDimension_REPORTPATH_3;
			break;
		case 4:path = DateDimension_REPORTPATH_4;
			break;
		default:break;
		}
		return path;
	}

	/** Encodes non-ASCII characters and brackets as [hex]. */
	public static String string2Unicode(String string) {
		String newString="";
		for (int i = 0; i < string.length(); i++) {
		    char c = string.charAt(i);
		    if(c < 128 && c!='[' && c!=']'){  
		        newString+=string.charAt(i);
		    }else{
		        newString+="["+Integer.toHexString(c)+"]";
		    }
		}
		return newString.toString();
	}

	/**
	 * Loads the indicator names of a system; the system name is appended as last entry.
	 */
	private List<String> getDimensionDate(String systemType){ 
		// Runs on the background thread. The flag is reset so that only this load's IOException
		// can set it again.
		dimensionLoadFailed = false;
        // The dates that count are the ones parseXml reads from the two date views.
        List<HashMap<String, String>> mapListSax = parseXml(hotel.getHotelId(), defaultDay,defaultDay, systemType, controller.getUsercode(),controller.getPassword(), ConfigServer.VERSION, "");
		ArrayList<String> valueList = new ArrayList<String>();
		for (int i = 0; i < mapListSax.size(); i++) {
			HashMap<String, String> map =  mapListSax.get(i);
			// Rows coded "info" (in any case), empty names and duplicate names are skipped, and
			// the first order of appearance is kept.
			if (!map.get("code").equalsIgnoreCase("info")) {
				String name = map.get("cname");
				if (name.length() != 0 && !valueList.contains(name)) {
					valueList.add(name);
				}
			}
		}
		// Only a non-empty result gets the system name appended and is cached. An empty list is
		// returned as is, so onPostExecute shows the empty message.
		if (valueList.size()>0){
			if(systemType.equals("\u524d\u53f0")){
				valueList.add("\u524d\u53f0");
				dimenPMSList.clear();
				dimenPMSList.addAll(valueList);
			}else if(systemType.equals("\u9910\u996e")){
			   valueList.add("\u9910\u996e");
			   dimenFBList.clear();
			   dimenFBList.addAll(valueList);
			} else if(systemType.equals("\u6c34\u7597")){
				valueList.add("\u6c34\u7597");
				dimenSPAList.clear();
			   dimenSPAList.addAll(valueList);
			} else {
				valueList.add("\u6e29\u6cc9");
				dimenHSList.clear();
				dimenHSList.addAll(valueList);
			}
		}
		dimenList = valueList;
		return valueList;
	}

    /**
     * Shows the cached indicators of a system or loads them if none are cached.
     */
	 private void getSystemDimonList(String systemType){
		 // A cache hit copies that system's list, trailing name included. On a miss, sysList stays
		 // empty and the started load fills dimensionList later.
		 List<String> sysList = new ArrayList<String>();
		 if (systemType.equals("\u524d\u53f0")){
			 if (dimenPMSList.size()>0){
				 sysList.clear();
				 sysList.addAll(dimenPMSList);
			 } else {
				 new MyLoadDimensionListTask().execute(systemType);
			 }
		 } else if(systemType.equals("\u9910\u996e")){
			 if (dimenFBList.size()>0){
				 sysList.clear();
				 sysList.addAll(dimenFBList);
			 } else {
				 new MyLoadDimensionListTask().execute(systemType);
			 }
		} else if(systemType.equals("\u6c34\u7597")){
			 if (dimenSPAList.size()>0){
				 sysList.clear();
				 sysList.addAll(dimenSPAList);
			 } else {
				 new MyLoadDimensionListTask().execute(systemType);
			 }
		 } else {
			 if (dimenHSList.size()>0){
				 sysList.clear();
				 sysList.addAll(dimenHSList);
			 } else {
				 new MyLoadDimensionListTask().execute(systemType);
			 }
		}
		 // Runs on both paths, so a miss leaves the grid empty until the load finishes.
		 dimensionList.clear();
		 dimensionList.addAll(sysList);
		 emptyData.setVisibility(View.GONE);
		 dimensionGridView.setVisibility(View.VISIBLE);
	 }

	/**
	 * Loads one system's indicator names off the UI thread and shows the progress bar, the grid or
	 * the empty message.
	 */
	private class MyLoadDimensionListTask extends AsyncTask<String, Void, List<String>> {
		protected void onPreExecute() {
			dimensionLoadingTask = this;
			emptyData.setVisibility(View.GONE);
			dimensionGridView.setVisibility(View.GONE);
			// Clearing first stops the grid from showing the previous system's names during the
			// load.
			dimensionList.clear();
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected List<String> doInBackground(String... params) {
			String systemType=params[0].toString();
			List<String> getdimenList =getDimensionDate(systemType);
			return getdimenList;
		}
        
		@Override
		protected void onCancelled() {
			dimensionLoadingTask = null;
		}
		@Override
		protected void onPostExecute(List<String> result) {
			progressBar.setVisibility(View.GONE);
			// The empty message tells a failed request, flagged by parseXml, apart from a request
			// that returned no usable names.
			if (result.size() == 0) {
				emptyData.setText(dimensionLoadFailed ? "\u6570\u636e\u52a0\u8f7d\u5931\u8d25" : "\u6ca1\u6709\u5408\u9002\u7684\u6570\u636e");
				emptyData.setVisibility(View.VISIBLE);
			} else {
				dimensionGridView.setVisibility(View.VISIBLE);
				// result is still the object dimenList points to, so its entries are copied into
				// dimensionList before dimenList.clear() empties it. dimenList then shares the
				// dimensionList object.
				dimensionList.clear();
				dimensionList.addAll(result);
				dimenList.clear();
				dimenList=dimensionList;
				myAdatper.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Queries the report of the given system for the dates shown on screen.
	 */
	public List<HashMap<String,String>> parseXml(String hotelid,String beginDate,String endDate, String systemType, String username, String password, String version, String building) {
		// The system name picks which request XmlModel prepares and which report getter runs. The
		// dates always come from the two date views.
		XmlModel xmlModel = new XmlModel();
		if(systemType.equals("\u524d\u53f0"))
			xmlModel.setBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), username, password, version,building);
		else if(systemType.equals("\u9910\u996e"))
			xmlModel.setFBBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), "", username, password,version);
		else if(systemType.equals("\u6c34\u7597"))
			xmlModel.setSPABusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), username, password, version);
		else
			xmlModel.setHSBusinessXml(hotelid, dimenBeginDate.getText().toString(), dimenEndDate.getText().toString(), username, password, version);
		// On an IOException the empty list stays, and dimensionLoadFailed tells onPostExecute why
		// it is empty.
		List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
		try {
			if(systemType.equals("\u524d\u53f0"))
				mapList = xmlModel.getReport();
			else if(systemType.equals("\u9910\u996e"))
				mapList = xmlModel.getFBReport();
			else if(systemType.equals("\u6c34\u7597"))
				mapList = xmlModel.getSPAReport();
			else
				mapList = xmlModel.getHSReport();
		} catch (IOException e) {
			e.printStackTrace();
			dimensionLoadFailed = true;
		}
		return mapList;
	}
	/**
	 * Returns an error message if the span between beg and end is too long for the date type, otherwise "".
	 */
	private String outOfDateLimit(String dateType,String beg,String end){
		String result="";
		int num=0;
		try {
			// If either date fails to parse, num stays 0 and the span is accepted.
			num=daysBetween(beg, end);
		} catch (ParseException e) {
		   e.printStackTrace();
		}
		int limit;
		String msg;
		if(dateType=="1"){
			limit=30;
			msg="\u65e5\u671f\u8de8\u5ea6\u4e0d\u80fd\u8d85\u8fc730\u5929";
		}else if(dateType=="2"){
			limit=8*7;
			msg="\u65e5\u671f\u8de8\u5ea6\u4e0d\u80fd\u8d85\u8fc78\u5468";
		}else {
			limit=31*2;
			msg="\u65e5\u671f\u8de8\u5ea6\u4e0d\u80fd\u8d85\u8fc72\u4e2a\u6708";
		}
		// Example: type "2" with a 60-day span exceeds 56 and returns the message. A span equal to
		// the limit is allowed.
		if(num>limit){
			result=msg;
		}
		return result;
	}
	/**
	 * Both dates are set to midnight in the default time zone, then the seconds between them are
	 * divided by 86400. One week apart gives 7, and an end before the start gives a negative
	 * count.
	 */
	private static int daysBetween(String start,String end) throws ParseException { 
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
	        Date starttime = sdf.parse(start);
	        Date endtime = sdf.parse(end);
	        Calendar calst = Calendar.getInstance();   
	        Calendar caled = Calendar.getInstance();
	        calst.setTime(starttime);   
	        caled.setTime(endtime);   
	      				   
	        calst.set(Calendar.HOUR_OF_DAY, 0);
	        calst.set(Calendar.MINUTE, 0);
	        calst.set(Calendar.SECOND, 0);
	        caled.set(Calendar.HOUR_OF_DAY, 0);
	        caled.set(Calendar.MINUTE, 0);
	        caled.set(Calendar.SECOND, 0); 
	        int days=((int)(caled.getTime().getTime()/1000)-(int)(calst.getTime().getTime()/1000))/3600/24;   
	    
	        return  days;   
	    }   

	  /**
	   * Grid adapter over dimensionList, with one cell per indicator name. The trailing system
	   * name is never shown.
	   */
	  class MyAdatper2 extends BaseAdapter {
	
		private TextView select;
		private Context mContext; 
		
		private int selectedPosition = -1;
		public void setSelectedPosition(int position) { 
		selectedPosition = position;
		} 
		private boolean[] isChoosed;
		public MyAdatper2(Context context) {
			mContext = context;
			// Choice flags for positions 0 to 99, one per grid cell.
			isChoosed = new boolean[100];
			for (int i = 0; i < 100; i++) {
				isChoosed[i] = false;
			}
		} 
		public int getCount() {
			// Excludes the trailing system name from the cell count.
			return dimensionList.size()-1;// the last entry is the system name
		} 

		public Object getItem(int position) {
			return position;
		} 

		public long getItemId(int position) { 
			return position;
		} 
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and the outer ll_dimen_layout field is set to
			// that view's layout.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_dimension, null); 
			ll_dimen_layout = (LinearLayout) view.findViewById(R.id.dimen_layout); 
			select = (TextView) view.findViewById(R.id.dimension_tv); 
			select.setText(dimensionList.get(position));
			// Builds the same "<system>_<indicator>" key the grid click handler stores, so
			// selection state always comes from dimenPrepareList.
			String dimen = dimensionList.get(dimensionList.size()-1)+"_"+dimensionList.get(position);
			select.setText(dimensionList.get(position));
			if (dimenPrepareList.contains(dimen)) {
				select.setSelected(true);
				isChoosed[position] = true;
			}else {
				select.setSelected(false);
				isChoosed[position] = false;
			}
			
			return view;
		} 
		/**
		 * Sets one cell's flag and refreshes the grid. The next getView overwrites the flag from
		 * dimenPrepareList.
		 */
		public void chiceState(int post, boolean flag) {
			if (flag) {
				isChoosed[post] = true;				
			} else {
				isChoosed[post] = false;
			}
			notifyDataSetChanged();
		}
	}
	  

	  MyAdapter adapter;
	  MyAdatper2 myAdatper;
	  /**
	   * Index of the group that grid taps write into. It is static, so all instances share it.
	   */
	  static int selectGroup = 0;
	  
	  /**
		 * Returns the start date for the date type: 1 day, 2 week, 3 month.
		 * */
	  private String getDate(String dateType,String date) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar ca = Calendar.getInstance();
			Date nowDate=null;
			try {
				nowDate=sf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ca.setTime(nowDate);
			Date bfDay = ca.getTime();

			ca.setTime(bfDay);
			String newdate;
			if (dateType=="1"){
				newdate=sf.format(bfDay).toString();
			}else if(dateType=="2"){
				newdate=convertWeekByDate(bfDay);
			}else {
				// first day of the month
				ca.set(Calendar.DAY_OF_MONTH, 1);
				Date lastDay = ca.getTime();
				newdate =sf.format(lastDay).toString();
			}
			return newdate;
		};

  /**
		 * Returns the shifted end date, or date2 if that would lie in the future.
		 * */
	  private String getDate2(String date1,String date2) {
		  SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		  Calendar ca = Calendar.getInstance();
		  Date nowDate=null;
		  Date newDate=new Date();
		  try {
			  nowDate=sf.parse(date1);
		  } catch (ParseException e) {
			  e.printStackTrace();
		  }
		  ca.setTime(nowDate);
		  ca.add(Calendar.DAY_OF_MONTH, 13);
		  Date toDate = ca.getTime();
		  String finalDate;
		  if(toDate.after(newDate))
			  finalDate=date2;
		  else
			  finalDate=sf.format(toDate).toString();
		  return finalDate;
	  }
	  /**
		 * Returns whether date1 lies before or on date2.
		 * */
	  public boolean isBefore(String date1,String date2) {
		  SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		  Date d1=null;
		 	Date d2=null;
		 	try {
			  d1=sf.parse(date1);
			  d2=sf.parse(date2);
		  } catch (ParseException e) {
			  e.printStackTrace();
		  }
		 	if((d1!=null && d2!=null && d1.before(d2)) || d1.equals(d2))
		 	   return true;
		 	else
		 		return false;
	 }
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index from 0 to 6 into
	 * the seven-entry array.
	 */
	public static String getWeekOfDate(Date dt) {
		   String[] weekDays = { "\u661f\u671f\u65e5", "\u661f\u671f\u4e00", "\u661f\u671f\u4e8c", "\u661f\u671f\u4e09", "\u661f\u671f\u56db", "\u661f\u671f\u4e94", "\u661f\u671f\u516d" };
		   Calendar cal = Calendar.getInstance();
		   cal.setTime(dt);

		   int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		   if (w < 0)
		    w = 0;

		   return weekDays[w];
		  }
		  /**
		   * Returns the Monday of the week that contains the given date.
		   * @param time
		   * @return
		   */
		  private static String convertWeekByDate(Date time) {
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		   Calendar cal = Calendar.getInstance();
		   cal.setTime(time);
		   int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
		   if (1 == dayWeek) {
		    // a Sunday belongs to the preceding week
		    cal.add(Calendar.DAY_OF_MONTH, -1);
		   }
		   cal.setFirstDayOfWeek(Calendar.MONDAY);
		   int day = cal.get(Calendar.DAY_OF_WEEK);
		   // MONDAY is 2, so the shift is 2 minus the weekday. Example: a Wednesday (4) moves back
		   // 2 days.
		   cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
		   String imptimeBegin = sdf.format(cal.getTime());
		   cal.add(Calendar.DATE, 6);
		   return imptimeBegin;
		  }	  
	  
	  /** Adapter for the groups of selected indicators */  
	  class MyAdapter extends BaseAdapter {  
	    
		private Context context; 	
		ViewHolder holder=null;
	    private int selectItem = -1;  
	    
	    public MyAdapter(Context context) {  
	        this.context = context;  
	        isChoosed = new boolean[100];
			for (int i = 0; i < 100; i++) {
				isChoosed[i] = false;
			}
	    }  
	    private boolean[] isChoosed;
	    public int getCount() { 
	       // Counting rows by systemList keeps every row index within dimenPrepareList, which
	       // holds two slots per system.
	       return systemList.size();  
	    }  
	  
	    public Object getItem(int position) {  
	        return position;  
	    }  
	  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	    public void setSelectItem(int selectItem) {  
	        this.selectItem = selectItem;  
	    }  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    	if(convertView==null){
	    	    convertView=LayoutInflater.from(context).inflate(R.layout.item_dimengroup, null);
	    	    holder=new ViewHolder();
	    	    holder.grouplayout = (LinearLayout) convertView.findViewById(R.id.dimengroup_layout);
				holder.group = (TextView) convertView.findViewById(R.id.dimension_tv);
				holder.dimentv1 = (Button) convertView.findViewById(R.id.dimension_button);
				holder.dimentv2 = (Button) convertView.findViewById(R.id.dimension_button1);
				
	    	    convertView.setTag(holder);
	    	}else{
	    		holder= (ViewHolder) convertView.getTag();
	    	}
	    	// highlight the selected group
	    	if(position == selectItem){  
	            convertView.setBackgroundColor(Color.parseColor("#28b2da"));
	        }else{  
	            convertView.setBackgroundColor(Color.TRANSPARENT);
	        } 
	    	holder.group.setText(groupList.get(position));
			// An empty slot hides its button, so a row shows zero, one or two chosen indicators.
			if(!dimenPrepareList.get(position*2).equals("")){
			    holder.dimentv1.setVisibility(View.VISIBLE);
			    holder.dimentv1.setText(dimenPrepareList.get(position*2));
			}else{
				holder.dimentv1.setVisibility(View.GONE);
			}
			if(!dimenPrepareList.get(position*2+1).equals("")){
				holder.dimentv2.setVisibility(View.VISIBLE);
				holder.dimentv2.setText(dimenPrepareList.get(position*2+1));
			}else{
				holder.dimentv2.setVisibility(View.GONE);
			}
			// A new listener per bind captures the row's position, so recycled views clear the
			// right slots.
			holder.dimentv1.setOnClickListener(new ButtonListener(position));
			holder.dimentv2.setOnClickListener(new ButtonListener(position));
			return convertView;
	     }
	    class ButtonListener implements View.OnClickListener{
            private int position;
            ButtonListener(int pos){
	             position=pos;
	        }
	        /**
	         * holder is the row bound last, but every row inflates the same layout, so its button
	         * ids equal those of the clicked row.
	         */
	        public void onClick(View v) {
				int vid=v.getId();
				System.out.println("-----------\u7ec4\u522b\uff1a\uff1a\u524d\uff1a\uff1a"+selectGroup);
				if(vid==holder.dimentv1.getId()){
				    v.setVisibility(View.GONE);
				    // Clearing tempList makes the next grid tap rebuild it from the slots, which
				    // now include the emptied one.
				    tempList.clear();
			        dimenPrepareList.set(position*2,"");
			        }
				if(vid==holder.dimentv2.getId()){
					v.setVisibility(View.GONE);
				    tempList.clear();
					dimenPrepareList.set(position*2+1,"");;
				}
				System.out.println("-----------\u7ec4\u522b\uff1a\uff1a\u540e\uff1a\uff1a"+selectGroup);
				System.out.println("---------\u5df2\u9009\u62e9\u6307\u6807\uff1a\uff1a"+String.valueOf(dimenPrepareList));
				// Both adapters are refreshed, so the group row hides the button and the grid
				// drops that indicator's highlight.
				adapter.notifyDataSetChanged();
				myAdatper.notifyDataSetChanged();;
	        }
    }
	    class ViewHolder{
	    	private LinearLayout grouplayout;
	    	private TextView group;
	        private Button dimentv1;
		    private Button dimentv2;
		       
	       }
	  } 
			
}
