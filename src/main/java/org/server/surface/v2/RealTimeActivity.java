/*
 * Shows a hotel's real-time business figures in a list, either for the front-desk system ("RM") or
 * for the catering system ("FB") with a chosen outlet. initControl takes the Controller from the
 * launching Intent, builds the selectors and starts a first SearchTask for today. Picking a system
 * or an outlet updates the shared fields sysCode and agencyCode and starts another SearchTask.
 * That task reads those fields on its background thread, asks the Controller to load data and
 * turns its rows into ItemValue entries. onPostExecute copies the entries into itemList, which
 * RealTimeAdapter renders.
 */
package org.server.surface.v2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.memeber.CommonSelect;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.tool.DateUtils;
import org.server.widget.MySingleSelect;

public class RealTimeActivity extends FatherActivity {
	private LinearLayout btnBack;
	private TextView sysTxt;
	private TextView agencyTxt;
	private TextView agency;
	private ListView dataListView;
	
	private RealTimeAdapter mAdapter;
	private ProgressBar progressBar;
	
	private Controller controller;
	private HotelInfo hotel;
	/**
	 * Set to the running task in onPreExecute and cleared when a task succeeds or is cancelled.
	 */
	private AsyncTask searchTask;
	
	/**
	 * Used for values containing a decimal point: groups every three digits and keeps exactly two
	 * decimals, e.g. 12345.6 is shown as 12,345.60.
	 */
	private DecimalFormat format = new DecimalFormat("#,##0.00");
	/**
	 * Shared with RealTimeAdapter; SearchTask replaces its contents in place rather than the
	 * reference, so the adapter always reads the current list.
	 */
	private List<ItemValue> itemList = new ArrayList<ItemValue>();
	private List<CommonSelect> systemList;    //系统列表
	private List<CommonSelect> allOutletList;   //所有酒店出品点列表
	
	private MySingleSelect mySingleSelect;    //系统列表选择器和出品点列表选择器共用
	
	private String sysCode = "RM";    //默认是前台实时数据
	private String agencyCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.activity_realtime_data;
		super.onCreate(savedInstanceState);
		
		// Thread violations such as disk or network access on the main thread are only logged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		        .penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		
		// Leaked SQLite or closeable objects are logged and then end the process, because of
		// penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this activity as listener, so any click here
		// closes the screen.
		finish();
	}

	@Override
	protected void initControl() {
		
		//请求酒店的信息
		Intent i = getIntent();
		// The launching Intent must carry a serialized Controller with a selected hotel; all later
		// data calls go through this Controller.
		controller = (Controller) i.getSerializableExtra("Controller");
		hotel = controller.getSelHotelInfo();
		System.out.println("---酒店："+hotel.getHotelId());
		
		sysTxt = (TextView)findViewById(R.id.day_txt_date_inp);
		agencyTxt = (TextView)findViewById(R.id.day_txt_agency);
		agency = (TextView)findViewById(R.id.day_txt_agency_inp);
		btnBack = (LinearLayout)findViewById(R.id.img_return);
		progressBar = (ProgressBar)findViewById(R.id.dr_progress_bar);
		dataListView = (ListView)findViewById(R.id.listview_realtime);
		
		mAdapter = new RealTimeAdapter();
		dataListView.setAdapter(mAdapter);
		// The outlet label and picker stay hidden until the catering system is chosen.
		agency.setVisibility(View.GONE);
		agencyTxt.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);

		sysTxt.setText("前台实时数据");
		sysTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sysTxt.getPaint().setAntiAlias(true);
		sysTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap so the current sysCode is marked fresh: "RM" is
                // always offered, and "FB" only when the hotel's system type string contains "FB".
                systemList = new ArrayList<CommonSelect>();
                CommonSelect commonSelect = new CommonSelect();
                commonSelect.setCode("RM");
                commonSelect.setCname("前台实时数据");
                systemList.add(commonSelect);
                if(hotel.getSystemtype().contains("FB")){
                    CommonSelect commonSelect2 = new CommonSelect();
                    commonSelect2.setCode("FB");
                    commonSelect2.setCname("餐饮实时数据");
                    systemList.add(commonSelect2);
                }
                for (CommonSelect cs : systemList) {
                    if (cs.getCode().equals(sysCode)) {
                        cs.setIsselect("1");
                    }
                }

                // pop for select a system
                mySingleSelect = new MySingleSelect(RealTimeActivity.this, systemList, "系统"
                        );

                mySingleSelect.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
                    @Override
                    public void onSelected(CommonSelect commonSelect) {

                        if (commonSelect != null) {         //选定了系统，加载数据
                        	sysCode = commonSelect.getCode();
                            sysTxt.setText(commonSelect.getCname());
                            
                            // Catering data needs an outlet code, so the outlet list is loaded and
                            // its first entry becomes the default before the search starts.
                            if(sysCode.equals("FB")){    //如果选择的是餐饮实时数据，显示出品点选择，获取数据需要
                            	agency.setVisibility(View.VISIBLE);
                        		agencyTxt.setVisibility(View.VISIBLE);
                        		try {
									// This load runs on the main thread; a failure only shows a
									// toast, and the check below then uses whatever outlet info
									// the Controller already holds.
									controller.getOutletInfo(hotel.getHotelId());
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(),R.string.fail01, Toast.LENGTH_SHORT).show();
								}
                        		
                        		// With no outlet available no search is started, so the list keeps
                        		// showing the previous figures.
                        		if(controller.getOutletInfo()!=null && controller.getOutletInfo().size()>0 && controller.getOutletInfo().get(0)!=null){
                        			agency.setText(controller.getOutletInfo().get(0).get("cname"));
                        			agencyCode = controller.getOutletInfo().get(0).get("code");
                        			
                        			new  SearchTask().execute(DateUtils.getDate());
                        		}
                        		
                            	
                            }else{
                            	agency.setVisibility(View.GONE);
                        		agencyTxt.setVisibility(View.GONE);
                        		new  SearchTask().execute(DateUtils.getDate());
                            }
                        }
                    }
                });
            }
        });
		
		agency.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agency.getPaint().setAntiAlias(true);
		agency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// An empty or absent outlet list skips building, and the check below decides
            	// whether to show the no-outlet toast.
            	if (controller.getOutletInfo() == null || controller.getOutletInfo().size() <= 0) {
					
				} else {
					allOutletList = new ArrayList<CommonSelect>();
					for (int i = 0; i < controller.getOutletInfo().size(); i++) {
						// Entries whose code is null, blank or "info" are left out of the picker.
						if (controller.getOutletInfo().get(i).get("code") == null
								|| controller.getOutletInfo().get(i).get("code")
										.trim().equals("")
										|| controller.getOutletInfo().get(i).get("code")
										.trim().equals("info")) {

						} else {
							CommonSelect commonSelect = new CommonSelect();
							commonSelect.setCode(controller.getOutletInfo().get(i)
									.get("code"));

							if (controller.getLanguage().equals("zh")) {
								commonSelect.setCname(controller.getOutletInfo()
										.get(i).get("cname").trim());
							}

							// In English the ename is used unless it is null, blank or the text
							// "null", in which case the trimmed cname is shown instead.
							if (controller.getLanguage().equals("en")) {
								if (controller.getOutletInfo().get(i).get("ename") == null
										|| controller.getOutletInfo().get(i)
												.get("ename")
												.equalsIgnoreCase("null")
										|| controller.getOutletInfo().get(i)
												.get("ename").trim()
												.equalsIgnoreCase("")) {

									commonSelect.setCname(controller
											.getOutletInfo().get(i).get("cname")
											.trim());
								} else {
									commonSelect.setCname(controller
											.getOutletInfo().get(i).get("ename")
											.trim());
								}
							}

							allOutletList.add(commonSelect);
						}
					}

				}

				if (allOutletList == null || allOutletList.size() <= 0) {
					Toast.makeText(RealTimeActivity.this, R.string.no_outlet_data,
							Toast.LENGTH_SHORT).show();

				} else {
					// Marks the outlet matching agencyCode so the picker opens on the current
					// choice.
					for (CommonSelect cs : allOutletList) {// 标记已选择的出品点
						if (cs.getCode().equals(agencyCode)) {
							cs.setIsselect("1");
						}
					}

					// pop for select a Outlet
					mySingleSelect = new MySingleSelect(RealTimeActivity.this,
							allOutletList, getString(R.string.outlet));

					mySingleSelect
							.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
								@Override
								public void onSelected(CommonSelect commonSelect) {

									if (commonSelect != null) { // 点击了选定的出品点，加载数据

										agencyCode = commonSelect.getCode();
										agency.setText(commonSelect.getCname());
										
										new  SearchTask().execute(DateUtils.getDate());
									}
								}
							});

				}
            }
        });

		// 默认获取当前日期数据
		new  SearchTask().execute(DateUtils.getDate());
	}

	private class RealTimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ItemValue; getView reads the content straight
			// from itemList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			// A single entry with a blank value is the placeholder that SearchTask adds when no
			// rows come back, so it is drawn as one centred TextView holding only its label.
			if(getCount()==1 && (itemList.get(0).value==null || itemList.get(0).value.trim().equals(""))){
				TextView textView = new TextView(RealTimeActivity.this);
				view = textView;
				
				textView.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
				textView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setBackgroundResource(R.drawable.empty_item_value_bg);
				
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.rgb(56, 56, 56));
				textView.setTextSize(15);
				
				textView.setText(itemList.get(0).item);
				
			}else{
				view = convertView;
				
				// A recycled TextView is the placeholder view and lacks the item and value
				// children, so a fresh row layout is inflated instead.
				if(view==null || view instanceof TextView){
					view = View.inflate(RealTimeActivity.this, R.layout.item_realtime_value, null);
				}
				
				ItemValue item = itemList.get(position);
				
				((TextView)view.findViewById(R.id.item)).setText(item.item);
				
				String value = item.value;
				// 如果包含"."，则格式化
				if (value.contains(".")) {
					String result;
					
					//如果是百分号
					if (value.contains("%")) {
						// The last character is cut off before parsing, e.g. "45.678%" becomes
						// 45.678 and is shown as "45.68%".
						double val = Double.valueOf(value.substring(0, value.length()-1));
						result = format.format(val) + "%";
					}else{
						// e.g. "12345.6" becomes "12,345.60"; values with no decimal point, such
						// as "1200", are shown unchanged.
						double val = Double.valueOf(value);
						result = format.format(val);
					}
					((TextView)view.findViewById(R.id.value)).setText(result);
					
				}else{
					((TextView)view.findViewById(R.id.value)).setText(item.value);
				}
				
				// Alternates white and realtime_background rows by whether the position is even or
				// odd.
				switch (position%2) {
				case 0:
					view.setBackgroundResource(R.color.white);
					break;
				case 1:
					view.setBackgroundResource(R.color.realtime_background);
					break;
				}
				
				// A lone data row uses the same background as the placeholder, overriding the
				// stripe.
				if(getCount()==1){
					view.setBackgroundResource(R.drawable.empty_item_value_bg);
				}
			}
			
			return view;
		}
	}
	
	private class SearchTask extends AsyncTask<String, Void, List<ItemValue>>{

		@Override
		protected void onPreExecute() {
			// Records the task so the activity's searchTask field tracks the most recent search.
			searchTask = this;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<ItemValue> doInBackground(
				String... params) {
			// sysCode and agencyCode are read at run time on the background thread, so they
			// reflect the selection current when the task runs.
			String day = params[0];
			String sys = sysCode;
			List<ItemValue> itemList = null;
			try {
				//请求该酒店实时数据信息
				if(sys.equals("FB")){
					controller.getFBRealTimeBusinessInfo(hotel.getHotelId(), day,"FB",agencyCode);
				}else{
					controller.getBusinessInfo2(hotel.getHotelId(),day);
				}
			} catch (Exception e) {
				// itemList is still null here, so any Controller failure reaches onPostExecute as
				// null and shows the failure toast.
				return itemList;
			}
			
			List<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
			if(sys.equals("FB")){
				// The fetch calls above fill the Controller's tables, which are read back here for
				// the chosen system.
				dataList = controller.getTableFBInfoList(); //获取餐饮实时数据
			}else{
				dataList = controller.getTableInfoList();    //获取前台实时数据
			}
			itemList = new ArrayList<ItemValue>();
			for(int i=0;i<dataList.size();i++){
				ItemValue item = new ItemValue();
				if("zh".equals(controller.getLanguage())){
					item.item = dataList.get(i).get("cname");
				}else{
					item.item = dataList.get(i).get("ename");
					// The pattern "^$||null" matches an empty string or "null", so after trim and
					// lowercase a blank or "NULL" ename falls back to cname.
					if(item.item==null || item.item.trim().toLowerCase().matches("^$||null")){
						item.item = dataList.get(i).get("cname");
					}
				}
				item.value = dataList.get(i).get("value");
				item.itemtype = dataList.get(i).get("itemtype");
				itemList.add(item);
			}
			
			//如果没有数据，添加占位空
			if(itemList.size()==0){
				ItemValue item = new ItemValue();
				// This entry has no value, which makes the adapter draw it as the single centred
				// placeholder row.
				item.item = "没有合适的数据";
				itemList.add(item);
			}
			
			return itemList;
		}
		
		@Override
		protected void onPostExecute(List<ItemValue> result) {
			progressBar.setVisibility(View.GONE);
			
			// A null result means the fetch threw; only the toast is shown and the list keeps its
			// previous contents.
			if(result==null){
				Toast.makeText(getApplicationContext(), R.string.fail01, Toast.LENGTH_SHORT).show();
			}else{
				searchTask = null;
				
				// Clears and refills the field the adapter reads, then notifies the adapter so the
				// list redraws.
				itemList.clear();
				itemList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			
		}
		
		@Override
		protected void onCancelled() {
			// Cancellation hides the progress bar and shows a toast without touching the list.
			searchTask = null;
			progressBar.setVisibility(View.GONE);
			
			Toast.makeText(RealTimeActivity.this, R.string.cancel_operate, Toast.LENGTH_SHORT).show();
		}
	}
	
}
