/*
 * Lets the user choose an order state and a start/end date range, then hands them back to the
 * calling activity as a result. initControl sets the range to run from the first day of the
 * current month to today, and it sends every view's clicks to the single onClick dispatcher.
 * Tapping a date opens a MyCalendar whose listener checks the pick against the other end of the
 * range, keeps the start before the end, and updates both the fields and their labels. The query
 * button packs orderState, hasChanged, begDate and endDate into the result Intent with RESULT_OK,
 * while the back button finishes with result 0.
 */
package org.server.surface.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.tool.DateUtils;
import org.server.widget.MyCalendar;

public class OrderQueryActivity extends FatherActivity{

	/**
	 * Sent as the "orderState" extra; it starts as "R" to match the R button that initControl
	 * marks selected.
	 */
	private String orderState = "R";
	private String begDate;
	private String endDate;
	
	private boolean hasChanged = false;    //日期或状态是否变更过
	
	private LinearLayout returnBtn;
	private TextView begDateTxt;
	private TextView endDateTxt;
	private Button searchBtn;
	
	private RadioButton btn_R;
	private RadioButton btn_I;
	private RadioButton btn_O;
	private RadioButton btn_X;
	private RadioButton btn_W;
	
	private MyCalendar myCalendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the inherited field already holds this screen's layout
		// when the parent's onCreate runs.
		layoutResID = R.layout.activity_order_query;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the back and query buttons, both date labels and the five state
		// buttons, because initControl registers this activity as the listener on each.
		switch (v.getId()) {
		case R.id.img_return:
			// The caller receives no data Intent.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.order_query_begdate:
			myCalendar = new MyCalendar(this, null, null, DateUtils.fomatDate(begDate),
					"开始日期");
			
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
				@Override
				public void onSelected(String date) {
					if(StringUtils.isNotBlank(date)){
						
						// The proposed start is measured against the current end; a span over 30
						// days is rejected with a toast and leaves begDate and both labels
						// unchanged.
						if(DateUtils.getDaySub(date, endDate)>30){
							Toast.makeText(OrderQueryActivity.this, "查询日期范围不能超过30天", Toast.LENGTH_LONG)
							.show();
						}else{
							begDate = date;
							// When the new start is equal to or past the end, the end is moved by
							// getAfterDayDate with offset 1 from the new start so the two never
							// stay equal.
							if(begDate.equals(endDate) || DateUtils.compareDate(begDate, endDate)){//若起始日期大于截止日期
								endDate = DateUtils.getAfterDayDate(begDate, 1);
								endDateTxt.setText(DateUtils.formatDateWithRegx(endDate, "yyyy年MM月dd日"));
							}
							hasChanged = true;
							begDateTxt.setText(DateUtils.formatDateWithRegx(date, "yyyy年MM月dd日"));
						}
					}
				}
			});
			
			break;
		case R.id.order_query_enddate:
			myCalendar = new MyCalendar(this, null, null, DateUtils.fomatDate(endDate),
					"结束日期");
			
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
				@Override
				public void onSelected(String date) {
					if(StringUtils.isNotBlank(date)){
						
						// Mirror of the start-date check: here the current start is measured
						// against the proposed end.
						if(DateUtils.getDaySub(begDate, date)>30){
							Toast.makeText(OrderQueryActivity.this, "查询日期范围不能超过30天", Toast.LENGTH_LONG)
							.show();
						}else{
							endDate = date;
							if(DateUtils.compareDate(begDate, date) || begDate.equals(date)){//若起始日期大于截止日期
								// Moves the start by offset -1 from the new end when the range
								// would otherwise collapse or invert.
								begDate = DateUtils.getAfterDayDate(date, -1);
								begDateTxt.setText(DateUtils.formatDateWithRegx(begDate, "yyyy年MM月dd日"));
							}
							hasChanged = true;
							endDateTxt.setText(DateUtils.formatDateWithRegx(date, "yyyy年MM月dd日"));
						}
					}
				}
			});
			
			break;
		case R.id.order_r_btn:
			orderState = "R";
			
			// Only one state button is shown selected at a time; each case clears the other four
			// by hand.
			btn_R.setSelected(true);
			btn_I.setSelected(false);
			btn_O.setSelected(false);
			btn_X.setSelected(false);
			btn_W.setSelected(false);
			break;
		case R.id.order_i_btn:
			orderState = "I";
			hasChanged = true;
			
			btn_R.setSelected(false);
			btn_I.setSelected(true);
			btn_O.setSelected(false);
			btn_X.setSelected(false);
			btn_W.setSelected(false);
			break;
		case R.id.order_o_btn:
			orderState = "O";
			hasChanged = true;
			
			btn_R.setSelected(false);
			btn_I.setSelected(false);
			btn_O.setSelected(true);
			btn_X.setSelected(false);
			btn_W.setSelected(false);
			break;
		case R.id.order_x_btn:
			orderState = "X";
			hasChanged = true;
			
			btn_R.setSelected(false);
			btn_I.setSelected(false);
			btn_O.setSelected(false);
			btn_X.setSelected(true);
			btn_W.setSelected(false);
			break;
		case R.id.order_w_btn:
			orderState = "N";
			hasChanged = true;
			
			btn_R.setSelected(false);
			btn_I.setSelected(false);
			btn_O.setSelected(false);
			btn_X.setSelected(false);
			btn_W.setSelected(true);
			break;
		case R.id.order_query_btn:
			// The Intent is not started here; it only carries the filter back through setResult to
			// the activity that opened this screen.
			Intent i = new Intent(this, OrderListActivity.class);
			i.putExtra("orderState", orderState);
			i.putExtra("hasChanged", hasChanged);
			i.putExtra("begDate", begDate);
			i.putExtra("endDate", endDate);
			
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	@Override
	protected void initControl() {
		returnBtn = (LinearLayout)findViewById(R.id.img_return);
		searchBtn = (Button)findViewById(R.id.order_query_btn);
		
		btn_R = (RadioButton)findViewById(R.id.order_r_btn);
		btn_I = (RadioButton)findViewById(R.id.order_i_btn);
		btn_O = (RadioButton)findViewById(R.id.order_o_btn);
		btn_X = (RadioButton)findViewById(R.id.order_x_btn);
		btn_W = (RadioButton)findViewById(R.id.order_w_btn);
		
		begDateTxt = (TextView)findViewById(R.id.order_query_begdate);
		endDateTxt = (TextView)findViewById(R.id.order_query_enddate);
		
		// Reduces today's date to year and month so getFirstDayOfMonth can supply the default
		// start date.
		String day = DateUtils.formatDateWithRegx(DateUtils.getDate(), "yyyy-MM");
		begDate = DateUtils.getFirstDayOfMonth(day);//初始化起始日期为当月的开始日期
		endDate = DateUtils.getDate();
		
		begDateTxt.setText(DateUtils.formatDateWithRegx(begDate, "yyyy年MM月dd日"));
		endDateTxt.setText(DateUtils.formatDateWithRegx(endDate, "yyyy年MM月dd日"));
		
		begDateTxt.setOnClickListener(this);
		endDateTxt.setOnClickListener(this);
		
		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		btn_R.setOnClickListener(this);
		btn_I.setOnClickListener(this);
		btn_O.setOnClickListener(this);
		btn_X.setOnClickListener(this);
		btn_W.setOnClickListener(this);

		btn_R.setSelected(true);
	}

}
