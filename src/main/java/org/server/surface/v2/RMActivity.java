/*
 * Shows a two-panel report screen for one hotel, hosted inside a DailyRecapActivity parent, and
 * loads its data through the Controller passed in the launching intent. The first panel runs a
 * single-day query and a date-range query into two item/value lists. The second panel runs a
 * forecast query by start date, day count and room types, then builds a pair of tables from the
 * result. Each query runs in an AsyncTask that reads the data the Controller holds after a fetch,
 * and sends paired start/finish messages through the intent's Messenger. Entered dates are kept in
 * the parent's shared dayMap so they can be restored on creation and on F5.
 */
package org.server.surface.v2;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.server.config.ConfigServer;
import org.server.memeber.CommonSelect;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;
import org.server.widget.MyCalendar;
import org.server.widget.MyMultiSelect;
import org.server.widget.MySingleSelect;

/**
 * Queries must run after onCreate has bound all views and read dayMap; setSelectPanel at the end
 * of onCreate starts the first loads.
 */
public class RMActivity extends Activity {
  private static final int PANEL_YYZK = 1;
  private static final int PANEL_FLYC = 2;
  
  /**
   * Receives a start message (what 2) before each query and a finish message (what 1) after it;
   * both carry the same key in arg1.
   */
  private Messenger msger;
  
  private Controller controller;
  private HotelInfo hotel;
  private Date dfDate;
  private DateFormat dformat;
  private String defaultDay;
  private String defaultDayCount;
  private String defaultRoomType;
  private String beginDate;
  private String endDate;
  /**
   * Date pickers for the range and forecast fields; each click creates a new picker and replaces
   * the previous reference.
   */
  private MyCalendar myCalendar;
  private MyCalendar myCalendar2;
  private MySingleSelect mySingleSelect;
  private MyMultiSelect myMultiSelect;
  private MySingleSelect buildingSelector;
  /**
   * Lazy-load flags: set by initPanelYyzk and initPanelFlyc so a panel's first query runs only the
   * first time it is shown, not on every switch.
   */
  private boolean panelYyzkInited = false;
  private boolean panelFlycInited = false;
  /**
   * Code of the chosen building, sent as the second argument of every day query; the empty string
   * is the code given to the "all" entry in the building picker.
   */
  private String selectedBuilding = "";
  
  private View btnYyzk;
  private View btnFlyc;
  private View panelYyzk;
  private View panelFlyc;
  private TextView dayDate;
  private TextView building;
  private TextView building_txt;
  private Button daySearchBtn;
  private ListView dayInfoList;
  private ItemValueAdapter dayItemValueAdapter;
  private View switchPanel;

  private TextView periodBeginDate;
  private TextView periodEndDate;
  private Button periodSearchBtn;
  private ListView periodInfoList;
  private ItemValueAdapter periodItemValueAdapter;

  private TextView flycBeginDate;
  private View flycDayCount;
  private TextView flycDayCountInp;
  private View flycRoomType;
  private TextView flycRoomTypeInp;
  private Button flycSearchBtn;
  
  private Button finereportBtn;

  private TableLayout flycStDataTable;
  private TableLayout flycDataScrollTable;
  private TableLayout flycDataTable;
  private TextView flycUpdateTime;

  private String sourceType;

  private String dayStr;

  private String dbsource;
  /**
   * The parent activity's map, shared with it, holding the keys "day", "pdStart" and "pdEnd"; it
   * is assigned near the end of onCreate, so only listeners that fire later may use it.
   */
  private HashMap<String, String> dayMap;

  /**
   * Each references its running task, set in onPreExecute and cleared when it finishes or is cancelled;
   * onKeyDown cancels whichever is non-null.
   */
  private AsyncTask daySearchTask;
  private AsyncTask periodSearchTask;
  private AsyncTask flycSearchTask;
  List<HashMap<String, String>> builidngList;
  private List<CommonSelect> allRmTypeList;

  /**
   * Shared yyyy-MM-dd pattern for the day field and the range pickers; the date strings entered in
   * those fields are expected in this form.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.v2_rm_main);

    // The thread policy only logs disk and network access on the UI thread, while the VM policy
    // ends the process when a leaked SQLite or closeable object is detected.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
        .detectLeakedClosableObjects().penaltyLog()
        .penaltyDeath().build());
    
    // All of these values come from the launching intent; controller and hotel are used without a
    // null check, so both extras must be present.
    controller = (Controller) getIntent().getSerializableExtra("Controller");
    hotel = (HotelInfo) getIntent().getSerializableExtra("hotel");
    defaultDay = getIntent().getStringExtra("default_day");
    defaultDayCount = getIntent().getStringExtra("default_day_count");
    defaultRoomType = getIntent().getStringExtra("default_room_type");
    msger = (Messenger) getIntent().getParcelableExtra("messenger");
    
    //获取酒店datasource
    dbsource = controller.getDbsource();
    sourceType = controller.getSourceType();
    
    finereportBtn=(Button)findViewById(R.id.btn_flyc_period_report);
    // Hidden here and never shown again.
    finereportBtn.setVisibility(View.GONE);
    btnYyzk = findViewById(R.id.btn_yyzk);
    // Switching panels also sets the parent's pager enable flag: true for the first panel, false
    // for the forecast panel, whose tables are scrolled sideways.
    btnYyzk.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ((DailyRecapActivity)getParent()).contentViewPager.enable = true;
        setSelectPanel(PANEL_YYZK);
      }
    });
    btnFlyc = findViewById(R.id.btn_flyc);
    btnFlyc.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ((DailyRecapActivity)getParent()).contentViewPager.enable = false;
        setSelectPanel(PANEL_FLYC);
      }
    });
    
    panelYyzk = findViewById(R.id.panel_yyzk);
    panelFlyc = findViewById(R.id.panel_flyc);
    //日期及building人性化处理
    building=(TextView)findViewById(R.id.building_input);
    daySearchBtn = (Button) findViewById(R.id.btn_yyzk_day_search);
    building_txt=(TextView)findViewById(R.id.building_txt);
    building.setVisibility(View.GONE);
    building_txt.setVisibility(View.GONE);
    dayDate = (TextView) findViewById(R.id.day_txt_date_inp);
    Date day = new Date();
    dayStr = dateFormat.format(day);
    // For the FANGCOO source with the "old" source type, the building inputs start visible and the
    // day field starts at the intent's default day rather than today; dayStr is also passed to the
    // day picker, so this changes the picker's input as well.
    if(dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO)&&sourceType.equals("old")){
    	building.setVisibility(View.VISIBLE);
        building_txt.setVisibility(View.VISIBLE);
    	dayStr = defaultDay;
    }
    dayDate.setText(dayStr);
    dayDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    dayDate.getPaint().setAntiAlias(true);
    dayDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          String choose = dayDate.getText().toString();
          // The picker receives dayStr and the currently shown day; a ParseException is only
          // printed, which leaves myCalendar2 as whatever the last click assigned.
          myCalendar2 = new MyCalendar(RMActivity.this, null, 
              dateFormat.parse(dayStr), dateFormat
                  .parse(choose), null);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        builidngList=controller.getBuildingList(hotel.getHotelId());
        //设置日期更改回调函数
        
        myCalendar2.setOnDateChangedListener(new MyCalendar.OnDateListener() {
			
			// Only a non-blank selection updates the field and refreshes the building list. The
			// inputs are shown when the chosen day has already ended (its 23:59:59 is before now)
			// and at least one building exists; otherwise they are hidden, which resets the
			// control for today or future days.
			public void onSelected(String date) {
				if (date != null && !date.trim().equals("")) {
		              dayDate.setText(date);
		              try {
		            	  builidngList=controller.getBuilding(hotel.getHotelId());
		    		  } catch (IOException e) {
		    			e.printStackTrace();
		    		  }
		              SimpleDateFormat dformat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		              Date date1=null;
		              try {
		            	  date1 = dformat2.parse(date+" 23:59:59");
		            	  Date date2= new Date();
		            	  if(date1.before(date2)&&builidngList.size()>0){
		            		  building.setVisibility(View.VISIBLE);
		    		          building_txt.setVisibility(View.VISIBLE);
		            	  }else{
		            		  building.setVisibility(View.GONE);
		    		          building_txt.setVisibility(View.GONE);
		            	  }
		              } catch (ParseException e) {
		            	  e.printStackTrace();
		              }
				}
			}
		});
      }});
    // Starts on the "all" label to match the empty selectedBuilding.
    building.setText(R.string.rma_flyc_room_type_all);
    building.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    building.getPaint().setAntiAlias(true);
    building.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The list is rebuilt on every click: a leading "all" entry with code "" comes first, then
        // one entry per building map ("code" and "cname"); the entry whose code equals
        // selectedBuilding is marked with "1" so the picker opens on the current choice.
        List<HashMap<String, String>> builidngList=controller.getBuildingList(hotel.getHotelId());
        List<CommonSelect> dataList = new ArrayList<CommonSelect>();
        CommonSelect cs=new CommonSelect();
        cs.setCode("");
        cs.setCname(getResources().getString(R.string.all));
        if(cs.getCode().equals(selectedBuilding)) cs.setIsselect("1");
        dataList.add(cs);
        for(HashMap<String, String> building:builidngList){
        	CommonSelect cs1=new CommonSelect();
        	cs1.setCode(building.get("code"));
        	cs1.setCname(building.get("cname"));
        	if(cs1.getCode().equals(selectedBuilding)) cs1.setIsselect("1");
        	dataList.add(cs1);
        }
        buildingSelector = new MySingleSelect(RMActivity.this, dataList, getString(R.string.rma_flyc_building_select_title));
        buildingSelector.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
			@Override
			public void onSelected(CommonSelect commonSelect) {
				if(commonSelect!=null){
					// Only a non-null choice changes the building; the stored code feeds the next
					// day query and the label shows its name.
					selectedBuilding=commonSelect.getCode();
					building.setText(commonSelect.getCname());
				}
			}
		});
      }});
    daySearchBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String date = dayDate.getText().toString();
        // The day is saved into the parent's map before searching, so it is restored on recreation
        // and by F5.
        dayMap.put("day", date);
        new DayInfoSearchTask().execute(new String[]{dayDate.getText().toString(),selectedBuilding});
      }
    });
    switchPanel = findViewById(R.id.switch_panel);
    // The floating switch panel is hidden for the FANGCOO source and only moves with the day list
    // otherwise.
    if(dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO))switchPanel.setVisibility(View.GONE);
    dayInfoList = (ListView) findViewById(R.id.day_info_list);
    dayItemValueAdapter = new ItemValueAdapter(this);
    dayInfoList.setAdapter(dayItemValueAdapter);
    // Moves the switch panel up as the day list scrolls. The first scroll callback records the
    // panel's starting top margin; after that the margin is that start minus ten pixels per row
    // scrolled off, so first visible position 3 lifts it 30 pixels, and returning to the top puts
    // it back.
    dayInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
      private int switchLocal;
      private int periodLocal;
      private boolean inited = false;
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {}
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
        int y = dayInfoList.getFirstVisiblePosition();
        RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) switchPanel.getLayoutParams();
        if(!inited) {
          switchLocal = ly.topMargin;
          inited = true;
        }
        ly.topMargin = switchLocal - y * 10;
        switchPanel.setLayoutParams(ly); 
      }
    });

    periodBeginDate = (TextView) findViewById(R.id.period_txt_date_inp_from);
    periodBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    periodBeginDate.getPaint().setAntiAlias(true);
    periodBeginDate.setText(defaultDay);
    periodBeginDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          String choose = periodBeginDate.getText().toString();
          // Both range pickers receive defaultDay from the intent alongside the current field text
          // and a title; a parse failure is only printed.
          myCalendar = new MyCalendar(RMActivity.this, null, 
              dateFormat.parse(defaultDay), dateFormat
                  .parse(choose), getResources().getString(R.string.begin_date));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        //设置日期更改回调函数
        myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
          public void onSelected(String date) {
            if (date != null && !date.trim().equals(""))
              periodBeginDate.setText(date);
          }
        });
      }
    });
    periodEndDate = (TextView) findViewById(R.id.period_txt_date_inp_to);
    periodEndDate.setText(defaultDay);
    periodEndDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    periodEndDate.getPaint().setAntiAlias(true);
    periodEndDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          String choose = periodEndDate.getText().toString();
          myCalendar = new MyCalendar(RMActivity.this, null, 
              dateFormat.parse(defaultDay), dateFormat
                  .parse(choose), getResources().getString(R.string.end_date));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
          public void onSelected(String date) {
            if (date != null && !date.trim().equals(""))
              periodEndDate.setText(date);
          }
        });
      }
    });
    periodSearchBtn = (Button) findViewById(R.id.btn_yyzk_period_search);
    periodSearchBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
		beginDate = periodBeginDate.getText().toString();
        endDate = periodEndDate.getText().toString();
        // java.sql.Date.valueOf needs the exact yyyy-MM-dd form and throws
        // IllegalArgumentException otherwise; a begin date after the end date stops with a
        // reminder toast.
        Date bd = java.sql.Date.valueOf(beginDate);
        Date ed = java.sql.Date.valueOf(endDate);
        if (bd.after(ed)) {
          Toast.makeText(getApplicationContext(), R.string.date_remind, Toast.LENGTH_SHORT)
            .show();
          return;
        }
        //限制查询月最长31天
        Calendar c = Calendar.getInstance();
        // The longest range ends one calendar month after the begin date: a begin on the 15th
        // allows ends up to the 15th of the next month. When the added month lands on the 1st (a
        // begin on the 1st), it steps back one day, so the range ends on the last day of the begin
        // month. Calendar clamps a begin on the 31st to the last day of a shorter next month.
        c.setTime(bd);
        c.add(Calendar.MONTH, 1);
        if (c.get(Calendar.DAY_OF_MONTH) == 1)
          c.add(Calendar.DAY_OF_MONTH, -1);
        if (c.getTime().before(ed)) {
          Toast.makeText(RMActivity.this, R.string.date_period_limit, 2000).show();
          return;
        }
        //本时段查询结束日期，传递给点开每天时候
        dayMap.put("pdStart", beginDate);
        dayMap.put("pdEnd", endDate);
        // false marks a user-started query, so cancelling it shows a toast.
        new PeriodInfoSearchTask(false).execute(new String[]{periodBeginDate.getText().toString(),
            periodEndDate.getText().toString()});
      }});
    periodInfoList = (ListView) findViewById(R.id.period_info_list);
    periodItemValueAdapter = new ItemValueAdapter(this);
    periodInfoList.setAdapter(periodItemValueAdapter);
    flycBeginDate = (TextView) findViewById(R.id.txt_flyc_begin_date_inp);
    flycBeginDate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    flycBeginDate.getPaint().setAntiAlias(true);
    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();
    // The forecast start always defaults to today and, unlike the day field, is not kept in
    // dayMap.
    flycBeginDate.setText(df.format(date));
    flycBeginDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String choose = flycBeginDate.getText().toString();
        try {
          // This picker receives the current time and the shown date; a parse failure is only
          // printed.
          myCalendar = new MyCalendar(RMActivity.this, new Date(System.currentTimeMillis()), null, df.parse(choose), getResources().getString(R.string.date));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
          public void onSelected(String date) {
            if (date != null && !date.trim().equals(""))
              flycBeginDate.setText(date);
          }
        });
      }
    });
    
    flycDayCountInp = (TextView) findViewById(R.id.txt_flyc_day_count_inp);
    // The count is shown with a one-character unit suffix; every reader strips the last character
    // to recover the number, so the text must keep that suffix.
    flycDayCountInp.setText(defaultDayCount+"天");
    flycDayCountInp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    flycDayCountInp.getPaint().setAntiAlias(true);
    
    flycDayCount = findViewById(R.id.txt_flyc_day_count);
    flycDayCount.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Offers day counts 1 to 31 and marks the one matching the current text, e.g. "7" plus the
        // suffix marks entry 7.
        List<CommonSelect> allDayList = new ArrayList<CommonSelect>();
        for (int i=1; i<= 31; i++) {
          CommonSelect commonSelect = new CommonSelect();
          commonSelect.setCode(String.valueOf(i));
          commonSelect.setCname(String.valueOf(i));
          if(flycDayCountInp.getText()!=null&&!(flycDayCountInp.getText().toString().equals(""))&&
        		  i==Integer.valueOf(flycDayCountInp.getText().toString().substring(0, flycDayCountInp.getText().toString().length()-1))) commonSelect.setIsselect("1");
          allDayList.add(commonSelect);
        }
        mySingleSelect = new MySingleSelect(RMActivity.this, allDayList, getString(R.string.days));
        mySingleSelect.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
			@Override
			public void onSelected(CommonSelect commonSelect) {
				if(commonSelect!=null){
					flycDayCountInp.setText(commonSelect.getCname()+"天");
				}
			}
		});
      }
    });
    flycRoomType = findViewById(R.id.txt_flyc_room_type);
    flycRoomType.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	  // Rebuilds the room-type choices from the Controller's selectable list, skipping rows
    	  // whose code is null, blank, "info" or "error". Names follow the Controller's language:
    	  // "cname" for zh, "ename" for en. The list is rebuilt only when that source is
    	  // non-empty; otherwise the previous allRmTypeList (or null) decides whether the picker
    	  // opens.
    	  if (controller.getSelRmtypeList() != null && controller.getSelRmtypeList().size() > 0) { 
    		 allRmTypeList = new ArrayList<CommonSelect>();
    		 for (int i = 0; i < controller.getSelRmtypeList().size(); i++) { 
    			if (controller.getSelRmtypeList().get(i).get("code") == null || controller.getSelRmtypeList().get(i).get("code").trim().equals("") || controller.getSelRmtypeList().get(i).get("code").trim().equals("info") || controller.getSelRmtypeList().get(i).get("code").trim().equals("error")) { 
    				continue; 
    			} 
    			CommonSelect commonSelect = new CommonSelect();
        		commonSelect.setCode(controller.getSelRmtypeList().get(i).get("code"));
    			if (controller.getLanguage().equals("zh")) {
    				commonSelect.setCname(controller.getSelRmtypeList().get(i).get("cname"));
    			} 
    			if (controller.getLanguage().equals("en")) {
    				commonSelect.setCname(controller.getSelRmtypeList().get(i).get("ename"));
    			} 
    			allRmTypeList.add(commonSelect);
    		 } 
    	  } 
    	  if (allRmTypeList != null && allRmTypeList.size() > 0) {
    		  myMultiSelect = new MyMultiSelect(RMActivity.this, allRmTypeList);
    		  myMultiSelect.setOnSelectedListener(new MyMultiSelect.OnSelectedListener() {	
    			  @Override	
    			  public void onSelected(List<CommonSelect> selectedList) {		
    				  // Chosen codes are joined with commas, e.g. A and B become "A,B". With
    				  // nothing chosen, selectValue keeps the literal empty string, the reference
    				  // check fails, and the field keeps its old text.
    				  String selectValue = "";
    				  if (selectedList != null && selectedList.size() > 0) {			
    					  for (int i = 0; i < selectedList.size(); i++) {
    						  selectValue += selectedList.get(i).getCode() + ",";
    					  }				
    					  selectValue = selectValue.substring(0, selectValue.length()-1);			
    				  }
    				  if (selectValue != ""){
    					  flycRoomTypeInp.setText(selectValue);
    				  }		
    			  }		
    		  }); 
    	  }
    	  else {
    		  Toast.makeText(RMActivity.this, R.string.no_rmtype_data, Toast.LENGTH_SHORT).show();
    	  }
      }
    });
    flycRoomTypeInp = (TextView) findViewById(R.id.txt_flyc_room_type_inp);
    flycRoomTypeInp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    flycRoomTypeInp.getPaint().setAntiAlias(true);
    // Starts from the intent's default room type; the forecast query sends an empty filter when
    // the text equals the "all" label.
    flycRoomTypeInp.setText(defaultRoomType);
    
    flycSearchBtn = (Button) findViewById(R.id.btn_flyc_period_search);
    flycSearchBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Arguments are the start date, the day count with its suffix removed, and the room-type
        // filter, or "" for "all", in the order FlycInfoSearchTask reads them.
        new FlycInfoSearchTask().execute(new String[]{flycBeginDate.getText().toString(),
        		flycDayCountInp.getText().toString().substring(0, flycDayCountInp.getText().toString().length()-1),
        		flycRoomTypeInp.getText().toString().equals(getString(R.string.all))?"":flycRoomTypeInp.getText().toString()});
      }
    });
    
    flycStDataTable = (TableLayout) findViewById(R.id.flyc_st_data_table);
    flycDataScrollTable = (TableLayout) findViewById(R.id.flyc_day_data_scroll_table);
    flycDataTable = (TableLayout) findViewById(R.id.flyc_day_data_table);
    flycUpdateTime = (TextView) findViewById(R.id.txt_flyc_updatetime);
    
    // This activity must run inside a DailyRecapActivity, whose dayMap keeps the entered dates;
    // saved values override the defaults set above before the first query reads the fields.
    dayMap = ((DailyRecapActivity)getParent()).dayMap;
    if (dayMap.get("day") != null){
        dayDate.setText(dayMap.get("day"));
    }
    if (dayMap.get("pdStart") != null){
        periodBeginDate.setText(dayMap.get("pdStart"));
    }
    if (dayMap.get("pdEnd") != null){
        periodEndDate.setText(dayMap.get("pdEnd"));
    }
    //判断是否启用了多栋，并获取多栋楼的编号
    try {
		// Asks the Controller for the building data once at start; the returned list is not used
		// here, and any failure only shows a toast.
		controller.getBuilding(hotel.getHotelId());
	} catch (Exception e) {
		Toast.makeText(getApplicationContext(), R.string.fail01,
		          Toast.LENGTH_SHORT).show();
	}
    
    // Showing the first panel starts its day and range queries through the lazy-load flag.
    setSelectPanel(PANEL_YYZK);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed only when at least one task reference is still set; those tasks are
    // cancelled, and with none set the key falls through to default handling. F5 is always
    // consumed.
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if(daySearchTask != null) {
        daySearchTask.cancel(true);
        handled = true;
      }
      if(periodSearchTask != null) {
        periodSearchTask.cancel(true);
        handled = true;
      }
      if(flycSearchTask != null) {
        flycSearchTask.cancel(true);
        handled = true;
      }
    } else if (keyCode==KeyEvent.KEYCODE_F5) {
      // F5 restores any field that differs from the parent's saved values and reruns both
      // first-panel queries only when something changed.
      boolean f = false;
      if (dayMap.get("day") != null 
          && !dayMap.get("day").equals(dayDate.getText().toString())){
          dayDate.setText(dayMap.get("day"));
          f = true;
      }
      if (dayMap.get("pdStart") != null 
          && !dayMap.get("pdStart").equals(periodBeginDate.getText().toString())){
          periodBeginDate.setText(dayMap.get("pdStart"));
          f = true;
      }
      if (dayMap.get("pdEnd") != null 
          && !dayMap.get("pdEnd").equals(periodEndDate.getText().toString())){
          periodEndDate.setText(dayMap.get("pdEnd"));
          f = true;
      }
      if (f){
          initPanelYyzk();
      }
      // After a 500 ms delay, the parent's pager enable flag is set again from which panel is
      // visible, false while the forecast panel shows.
      new Handler().postDelayed(new Runnable(){  
          public void run() {  
              if (panelFlyc.getVisibility()==View.VISIBLE)
        	  ((DailyRecapActivity)getParent()).contentViewPager.enable = false;
              else
            	  ((DailyRecapActivity)getParent()).contentViewPager.enable = true;
          }
      }, 500);
      handled = true;
    }
    return handled;
  }

  
  /**
   * Updates the tab buttons' selected state and panel visibility, then runs the panel's first
   * query if it has not run yet; other values are ignored.
   */
  private void setSelectPanel(int panel) {
    switch(panel) {
    case PANEL_YYZK:
      btnYyzk.setSelected(true);
      btnFlyc.setSelected(false);
      panelYyzk.setVisibility(View.VISIBLE);
      panelFlyc.setVisibility(View.GONE);
      if(!panelYyzkInited) {
        initPanelYyzk();
      }
      break;
    case PANEL_FLYC:
      btnYyzk.setSelected(false);
      btnFlyc.setSelected(true);
      panelYyzk.setVisibility(View.GONE);
      panelFlyc.setVisibility(View.VISIBLE);
      if(!panelFlycInited) {
        initPanelFlyc();
      }
      break;
    }
  }
  
  /**
   * Sets the flag first, then starts both the day and range queries from the current field values;
   * true marks the range query as background, so cancelling it shows no toast.
   */
  private void initPanelYyzk() {
    panelYyzkInited = true;

    new DayInfoSearchTask().execute(new String[]{dayDate.getText().toString(),selectedBuilding});
    new PeriodInfoSearchTask(true).execute(new String[]{periodBeginDate.getText().toString(),
        periodEndDate.getText().toString()});
  }
  
  private void initPanelFlyc() {
    panelFlycInited = true;

    new FlycInfoSearchTask().execute(new String[]{flycBeginDate.getText().toString(),
        flycDayCountInp.getText().toString().substring(0, flycDayCountInp.getText().toString().length()-1),
        flycRoomTypeInp.getText().toString().equals(getString(R.string.all))?"":flycRoomTypeInp.getText().toString()});
  }
  
  /**
   * Builds the forecast display in two parts. flycStDataTable gets a fixed two-column block (room
   * type and room count) for the header, each room, the total and the percent rows. The date
   * columns go to a second table in the same row order. Every previous row is cleared first, so an
   * empty result leaves all three tables empty.
   */
  private void updateFlycTable(ArrayList<String> rowDate,
      ArrayList<String> rowTotal, ArrayList<String> rowPercent,
      ArrayList<ArrayList<String>> roomData, String updateTime) {
    flycStDataTable.removeAllViews();
    flycDataScrollTable.removeAllViews();
    flycDataTable.removeAllViews();
    if(rowDate.size() <= 0 || rowTotal.size() <= 0 || rowPercent.size() <= 0)
      return;
    
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    // Up to 2 date columns, or 3 on screens at least 720 pixels wide, fit in flycDataTable; more
    // go to the scrolling table. The first two rowDate entries are the fixed columns, so five
    // entries give three date columns.
    int colLimit = 2;
    
    if(metric.widthPixels >= 720)
      colLimit = 3;
    
    TableLayout table = flycDataScrollTable;
    int colCount = rowDate.size() - 2; 
    if(colCount <= colLimit) {
      table = flycDataTable;
    }

    View titleTr = View.inflate(getApplicationContext(), R.layout.flyc_st_table_row, null);
    TextView tc1 = ((TextView) titleTr.findViewById(R.id.flyc_st_colume0));
    tc1.setText(rowDate.get(0));
    // Header text uses a fixed ARGB color and the header row a white background.
    tc1.setTextColor(0xFF383838);
    TextView tc2 = ((TextView) titleTr.findViewById(R.id.flyc_st_colume1));
    tc2.setText(rowDate.get(1));
    tc2.setTextColor(0xFF383838);
    titleTr.setBackgroundResource(R.drawable.list_item_white);
    
    flycStDataTable.addView(titleTr);//表头
    
    int i, j;
    TableRow tRow = new TableRow(this);
    tRow.setBackgroundResource(R.drawable.flyc_small_item_white);
    for (i = 0; i < colCount; i++) {
      View v = View.inflate(this, R.layout.flyc_day_table_title_row, null);
      final TextView column = (TextView) v.findViewById(R.id.flyc_day_table_row_item_column);
      column.setText(rowDate.get(i + 2));
      tRow.addView(v);// 表头2
    }
    table.addView(tRow);
    
    int roomCount = roomData.size();
    // Room rows alternate backgrounds starting with blue at index 0, matched in both tables so
    // each row lines up with its data row.
    for(i=0; i<roomCount; i++) {
      View roomTr = View.inflate(getApplicationContext(), R.layout.flyc_st_table_row, null);
      ((TextView) roomTr.findViewById(R.id.flyc_st_colume0)).setText(roomData.get(i).get(0));
      ((TextView) roomTr.findViewById(R.id.flyc_st_colume1)).setText(roomData.get(i).get(1));
      if(i % 2 == 0)
        roomTr.setBackgroundResource(R.drawable.list_item_blue);
      else
        roomTr.setBackgroundResource(R.drawable.list_item_white);
      
      flycStDataTable.addView(roomTr);//房型项
      
      TableRow rRow = new TableRow(this);
      if(i % 2 == 0) {
        rRow.setBackgroundResource(R.drawable.flyc_small_item_blue);
      } else {
        rRow.setBackgroundResource(R.drawable.flyc_small_item_white);
      }
      
      // A room row may carry fewer values than there are date columns; the missing columns show
      // "-" in both halves.
      int rdCount = roomData.get(i).size() - 2; 
      for(j=0; j<colCount; j++) {
        //Add row item
        View rItem = View.inflate(getApplicationContext(), R.layout.flyc_day_table_row, null);
        TextView column0 = (TextView) rItem.findViewById(R.id.flyc_day_table_row_item_column0);
        TextView column1 = (TextView) rItem.findViewById(R.id.flyc_day_table_row_item_column1);
        if(j < rdCount) {
          // Each cell value holds two parts separated by "$", e.g. "12$34" shows 12 and 34; a
          // value without "$" throws here.
          String[] d = roomData.get(i).get(j+2).split("\\$");
          column0.setText(d[0]);
          column1.setText(d[1]);
        } else {
          column0.setText("-");
          column1.setText("-");
        }
        rRow.addView(rItem);
      }
      table.addView(rRow);//房型数据
    }
    
    
    View totalTr = View.inflate(getApplicationContext(), R.layout.flyc_st_table_row, null);
    ((TextView) totalTr.findViewById(R.id.flyc_st_colume0)).setText(rowTotal.get(0));
    ((TextView) totalTr.findViewById(R.id.flyc_st_colume1)).setText(rowTotal.get(1));
    // The total and percent rows continue the stripe pattern from the room count: with 3 rooms
    // (blue, white, blue), the total is white and the percent is blue.
    if(roomCount % 2 == 0)
      totalTr.setBackgroundResource(R.drawable.list_item_blue);
    else
      totalTr.setBackgroundResource(R.drawable.list_item_white);
    flycStDataTable.addView(totalTr);//合计项
    
    TableRow ttRow = new TableRow(this);
    if(roomCount % 2 == 0) {
      ttRow.setBackgroundResource(R.drawable.flyc_small_item_blue);
    } else {
      ttRow.setBackgroundResource(R.drawable.flyc_small_item_white);
    }
    for(i=0; i<colCount; i++) {
      //Add row item
      View v = View.inflate(this, R.layout.flyc_day_table_row, null);
      TextView column0 = (TextView) v.findViewById(R.id.flyc_day_table_row_item_column0);
      TextView column1 = (TextView) v.findViewById(R.id.flyc_day_table_row_item_column1);
      // Unlike room rows, the total and percent rows must have one value per date column, or get()
      // throws.
      String[] d = rowTotal.get(i+2).split("\\$");
      column0.setText(d[0]);
      column1.setText(d[1]);
      ttRow.addView(v);//合计数据
    }
    table.addView(ttRow);

    View percentTr = View.inflate(getApplicationContext(), R.layout.flyc_st_table_row, null);
    ((TextView) percentTr.findViewById(R.id.flyc_st_colume0)).setText(rowPercent.get(0));
    ((TextView) percentTr.findViewById(R.id.flyc_st_colume1)).setText(rowPercent.get(1));
    if((roomCount + 1) % 2 == 0)
      percentTr.setBackgroundResource(R.drawable.list_item_blue);
    else
      percentTr.setBackgroundResource(R.drawable.list_item_white);
    flycStDataTable.addView(percentTr);//占比项
    
    TableRow perRow = new TableRow(this);
    if((roomCount + 1) % 2 == 0) {
      perRow.setBackgroundResource(R.drawable.flyc_small_item_blue);
    } else {
      perRow.setBackgroundResource(R.drawable.flyc_small_item_white);
    }
    for(i=0; i<colCount; i++) {
      //新增行
      View v = View.inflate(this, R.layout.flyc_day_table_row, null);
      TextView column0 = (TextView) v.findViewById(R.id.flyc_day_table_row_item_column0);
      TextView column1 = (TextView) v.findViewById(R.id.flyc_day_table_row_item_column1);
      String[] d = rowPercent.get(i+2).split("\\$");
      column0.setText(d[0]);
      column1.setText(d[1]);
      perRow.addView(v);//占比数据
    }
    table.addView(perRow);
    // The update time comes from the Controller and is formatted into the string resource.
    flycUpdateTime.setText(getString(R.string.flyc_update_time, updateTime));
  }
  
  /**
   * Loads one day's figures for the chosen building into the day list. The Controller call fills
   * its table info list, which doInBackground then turns into display items; a null result means
   * the fetch failed.
   */
  private class DayInfoSearchTask extends AsyncTask<String, Void, List<ItemValue> > {
    private int loadKey;
    @Override
    protected void onPreExecute() {
      daySearchTask = this;
      daySearchBtn.setClickable(false);
      
    
      Message msg = new Message();
      msg.what = 2;
      // A random key from 0 to 999 identifies this run, and the finish message repeats it so each
      // what 1 matches its what 2.
      msg.arg1 = (int)(Math.random() * 1000);
      loadKey = msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @Override
    protected List<ItemValue> doInBackground(String... params) {
      String day = params[0];
      String building = params[1];
      try {
          SimpleDateFormat dformat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
          // A day is past only once its 23:59:59 is before now. Past days use the building-aware
          // call: getBusinessInfoFromPSP for the PSP source or for FANGCOO with the "new" type,
          // getBusinessInfo otherwise. Today and later always use getBusinessInfo2, which takes no
          // building.
          Date date1=dformat2.parse(day+" 23:59:59");
          Date date2= new Date();
          if(dbsource.equals(ConfigServer.DBTYPE_PSP)||(dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO)&&sourceType.equals("new"))){
       	    if(date1.before(date2)){
       	    	controller.getBusinessInfoFromPSP(hotel.getHotelId(), day,day,building,"","");
       	    }else{
       		  //营业状况获取日营业数据，日报表获取日营业数据
       		   controller.getBusinessInfo2(hotel.getHotelId(), day);
       	    }
          }else{
        	if(date1.before(date2)){
      		  controller.getBusinessInfo(hotel.getHotelId(), day,building);
      	    }else{
      		  //营业状况获取日营业数据，日报表获取日营业数据
      		  controller.getBusinessInfo2(hotel.getHotelId(), day);
      	    }
      	  }
    	// Room-type data is refreshed with every day query; any exception in this block returns
    	// null, which onPostExecute reports as failure.
    	controller.getRmtypeInfo(hotel.getHotelId());
      } catch (Exception e) {
        return null;
      }
      
      List<HashMap<String, String>> dataList = controller.getTableInfoList();
      List<ItemValue> itemList = new ArrayList<ItemValue>();
      int dataCount = dataList.size();
      for (int i = 0; i < dataCount; i++) {
        ItemValue item = new ItemValue();
        // Outside the zh language, the English name is used unless it is missing, blank or the
        // text "null" in any case; the row then falls back to the Chinese name.
        if("zh".equals(controller.getLanguage())) {
          item.item = dataList.get(i).get("cname");
        } else {
          item.item = dataList.get(i).get("ename");
          if(item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
            item.item = dataList.get(i).get("cname");
          }
        }
        item.value = dataList.get(i).get("value");
        itemList.add(item);
      }
      // An empty result still shows one fixed placeholder item with no value, so the list never
      // appears blank after a search.
      if (itemList.size() == 0) {
        ItemValue item = new ItemValue();
        item.item = "没有合适的数据";
        itemList.add(item);
      }
      return itemList;
    }
    
    @Override
    protected void onPostExecute(List<ItemValue> result) {
      // daySearchTask is cleared on failure as well as on success; the button is re-enabled and
      // the finish message sent either way.
      if (result == null) {
        Toast.makeText(getApplicationContext(), R.string.fail01,
              Toast.LENGTH_SHORT).show();
        daySearchTask = null;
      } else {
        daySearchTask = null;
        dayItemValueAdapter.setItemValue(result);
        dayItemValueAdapter.notifyDataSetChanged();
      }
      daySearchBtn.setClickable(true);
    
      Message msg = new Message();
      msg.what = 1;
      msg.arg1 = loadKey;
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @Override
    protected void onCancelled() {
      daySearchTask = null;
      daySearchBtn.setClickable(true);
    
      Message msg = new Message();
      msg.what = 1;
      msg.arg1 = loadKey;
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
      Toast.makeText(RMActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Loads totals for a date range into the range list. Rows with the same code are summed into one
   * item, rows without a code are kept as they come, and the summed rows are appended after them.
   */
  private class PeriodInfoSearchTask extends AsyncTask<String, Void, List<ItemValue> > {
    private int loadKey;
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
      msg.arg1 = (int)(Math.random() * 1000);
      loadKey = msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected List<ItemValue> doInBackground(String... params) {
      String beginDay = params[0];
      String endDay = params[1];
      try {	  
        // Only IOException counts as failure here; the system type of the hotel is passed through
        // to the Controller.
        controller.getTotalBusinessInfo(hotel.getHotelId(), beginDay, endDay,hotel.getSystemtype());
      } catch (IOException e) {
        return null;
      }
      
      List<HashMap<String, String>> dataList = controller.getTableTotalInfoList();
      List<ItemValue> itemList = new ArrayList<ItemValue>();
      Map<String, ItemValue> map = new HashMap<String, ItemValue>();
      int dataCount = dataList.size();
      for (int i = 0; i < dataCount; i++) {
        
        ItemValue item = new ItemValue();
        System.out.println ("--------营业额："+dataList.get(i).get("code")+"----"+dataList.get(i).get("value"));
        if("zh".equals(controller.getLanguage())) {
          item.item = dataList.get(i).get("cname");
        } else {
          item.item = dataList.get(i).get("ename");
          if(item.item == null || item.item.trim().toLowerCase().matches("^$||null")) {
            item.item = dataList.get(i).get("cname");
          }
        }
        String code = dataList.get(i).get("code");
        item.value = dataList.get(i).get("value");
        
        if (code != null) {
	       	// Duplicate codes are summed: "1,200.50" and "300" parse to 1200.5 and 300 and become
	       	// "1,500.50". A value that fails to parse leaves the first item's value unchanged.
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
        	
        } else {
        	itemList.add(item);
        }
      }
      
	  // Summed items follow HashMap order, which is not fixed. "pms_revenue" is inserted at
	  // position 1 when more than one item is already in the list, otherwise appended.
	  Iterator iter = map.entrySet().iterator();
	  while (iter.hasNext()) {
		  Map.Entry<String, ItemValue> entry = (Map.Entry<String, ItemValue>) iter.next();
		  String code = entry.getKey();
		  ItemValue item = entry.getValue();
		  if (code.equals("pms_revenue") && itemList.size() > 1) {
			  itemList.add(1, item);
		  } else {
			  itemList.add(item);
		  }
	  }
      
      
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
        Toast.makeText(getApplicationContext(), R.string.fail01,
              Toast.LENGTH_SHORT).show();
        periodSearchTask = null;
      } else {
		  DisplayMetrics metrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  // A single item, such as the placeholder, uses wrap-content height; otherwise the list
		  // height is 80 dp converted to pixels, e.g. density 2.0 gives 160.5, truncated to 160.
		  ViewGroup.LayoutParams ly = periodInfoList.getLayoutParams();
		  if (result.size() == 1) {
      	    ly.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		  } else {
			ly.height = (int) (80*metrics.density + 0.5);//80dp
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
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @Override
    protected void onCancelled() {
      periodSearchTask = null;
      periodSearchBtn.setClickable(true);
    
      Message msg = new Message();
      msg.what = 1;
      msg.arg1 = loadKey;
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
      // Background runs started by initPanelYyzk or F5 cancel quietly; only user searches show the
      // cancel toast.
      if (!background)
        Toast.makeText(RMActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Runs the forecast query and reshapes the Controller's forecast rows into the header, total,
   * percent and per-room lists that updateFlycTable expects. Returns 0 on success and null when
   * the fetch throws.
   */
  private class FlycInfoSearchTask extends AsyncTask<String, Void, Integer> {
    private int loadKey;
    private ArrayList<String> rowDate = new ArrayList<String>();
    private ArrayList<String> rowTotal = new ArrayList<String>();
    private ArrayList<String> rowPercent = new ArrayList<String>();
    private ArrayList<ArrayList<String>> roomData = new ArrayList<ArrayList<String>>();
    /**
     * The room-type filter from the third argument; mapData reads it to decide which room rows to
     * keep.
     */
    private String roomType = "";
    
    @Override
    protected void onPreExecute() {
      flycSearchTask = this;
      flycSearchBtn.setClickable(false);
       
      Message msg = new Message();
      msg.what = 2;
      msg.arg1 = (int)(Math.random() * 1000);
      loadKey = msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @Override
    protected Integer doInBackground(String... params) {
      String beginDay = params[0]; 	  
      String dayCount = params[1]; 	  
      roomType = params[2];
      try {
		controller.getForecastInfo(hotel.getHotelId(), roomType,
			  beginDay, "", dayCount);
      } catch (Exception e) {
        return null;
      }
      //转换成table
      mapData(controller.getForecastInfoList(),
          rowDate, rowTotal, rowPercent, roomData);
      return 0;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
      if (result == null) {
        Toast.makeText(getApplicationContext(), R.string.fail01,
              Toast.LENGTH_SHORT).show();
        flycSearchTask = null;
      } else {
        flycSearchTask = null;
        // The update time is read from the Controller when the table is built, after the fetch has
        // finished.
        updateFlycTable(rowDate, rowTotal, rowPercent, roomData, controller.getForecastUpdateTime());
      }
      flycSearchBtn.setClickable(true);
    
      Message msg = new Message();
      msg.what = 1;
      msg.arg1 = loadKey;
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
    }
    
    @Override
    protected void onCancelled() {
      flycSearchTask = null;
      flycSearchBtn.setClickable(true);
    
      Message msg = new Message();
      msg.what = 1;
      msg.arg1 = loadKey;
      loadKey=msg.arg1;
      try {
        msger.send(msg);
      } catch (RemoteException e) {}
      Toast.makeText(RMActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Sorts rows by code: TITLE_RMTYPE builds the header (two label cells plus the dates),
     * TITLE_VIEW_TOTAL and TITLE_VIEW_PERCENT build the summary rows with their "rmqty" as the
     * second cell, and other codes become room rows. Comma-separated "value" fields supply the
     * date cells.
     */
    private void mapData(List<HashMap<String, String>> dataList,
        ArrayList<String> rowDate, ArrayList<String> rowTotal,
        ArrayList<String> rowPercent,
        ArrayList<ArrayList<String>> roomData) {
      String[] data;
      for(HashMap<String, String> d : dataList) {
        String code = d.get("code");
        if("TITLE_RMTYPE".equals(code)) {
          rowDate.add(getString(R.string.rma_info_list_room_type));
          rowDate.add(getString(R.string.rma_info_list_room_count));
          data = d.get("value").split(",");
          for(String s : data) {
            rowDate.add(s);
          }
        } else if("TITLE_VIEW_TOTAL".equals(code)) {
          rowTotal.add(getString(R.string.rma_info_list_total));
          rowTotal.add(d.get("rmqty"));
          data = d.get("value").split(",");
          for(String s : data) {
            rowTotal.add(s);
          }
        } else if("TITLE_VIEW_PERCENT".equals(code)) {
          rowPercent.add(getString(R.string.rma_info_list_percent));
          rowPercent.add(d.get("rmqty"));
          data = d.get("value").split(",");
          for(String s : data) {
            rowPercent.add(s);
          }
        } else if("".equals(roomType) || Arrays.asList(roomType.split(",")).contains(code)){
          try {
          ArrayList<String> roomList = new ArrayList<String>();
          roomList.add(d.get("code"));
          roomList.add(d.get("rmqty"));
          data = d.get("value").split(",");
          for(String s : data) {
            roomList.add(s);
          }
          roomData.add(roomList);
          } catch(Exception e) {}
        }
      }
    }
  }
}
