/*
 * Drives a hotel booking screen that either creates a new reservation or edits an existing one,
 * choosing the mode in initControl from the "accid" extra. In edit mode QueryOrderDetailTask loads
 * the order, updateOrderInfo copies it into the activity's fields, and then either QueryMemberTask
 * (when the order has a card number) or QueryPriceInfoTask runs next. In create mode the dates,
 * rate code, room type and member come from intent extras, and the price query starts at once. The
 * date pickers and room-count selector write the shared fields arrDate, deptDate, nights and
 * rmQty, which the background tasks read only when they run. onSubmit validates the form and hands
 * off to createOrder or modifyOrder, and each of those finishes in a task that opens the order
 * list when the result code is 0.
 */
package org.server.surface.v2;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.ConfigClient;
import org.server.bussiness.crm.QueryAccessor;
import org.server.bussiness.crs.BusinessAccessor;
import org.server.memeber.CommonSelect;
import org.server.memeber.HotelInfo;
import org.server.memeber.Order;
import org.server.memeber.crm.Member;
import org.server.memeber.crs.RateCodeV2;
import org.server.memeber.crs.RoomRateWS;
import org.server.memeber.crs.request.OrderRequest;
import org.server.memeber.crs.response.CommonResponses;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.tool.DateUtils;
import org.server.widget.MyCalendar;
import org.server.widget.MySingleSelect;

public class OrderDetailActivity extends FatherActivity {

	private LinearLayout returnBtn;
	private LinearLayout orderInfoLayout;
	private RelativeLayout roomTypeLayout;
	private Button submitBtn;
	private ProgressBar progressBar;
	
	private TextView arrDateTxt;
	private TextView deptDateTxt;
	private TextView nightsTxt;
	private TextView roomTypeTxt;
	private TextView roomQtyTxt;

	private EditText gstnameEdt;
	private EditText cellphoneEdt;
	private EditText remarkEdt;
	private BusinessAccessor accessor;
	/**
	 * Holds the daily rates that match roomType and rateCode, rebuilt by getRoomRateList. The
	 * adapter reads it, and createOrder takes element 0's price, so it must hold at least one rate
	 * when a new order is submitted.
	 */
	private List<RoomRateWS>  roomRateWSList = new ArrayList<RoomRateWS>();
	private List<RateCodeV2> rateCodeList = new ArrayList<RateCodeV2>();
	private HotelInfo hotel; 
	private Controller mController;
	private  String arrDate;
	private String deptDate;
	private String roomType;
	/**
	 * Room count, limited to 1..7 by the selector. New orders start at 1, and edited orders start
	 * at the loaded order's count.
	 */
	private int rmQty;
	/**
	 * Always derived as DateUtils.getDaySub(arrDate, deptDate) minus one, and recomputed wherever
	 * either date changes.
	 */
	private int nights;
	private  String rateCode;
	private Member member;
	private MyGridView listView;
	private MyAdapter myAdapter;
	private MyCalendar myCalendar;
	private OrderRequest orderRequest;
	/**
	 * Formats prices to one decimal place, e.g. 288 shows as "288.0" and 128.56 as "128.6".
	 */
	private DecimalFormat format = new DecimalFormat("0.0");
	/**
	 * Set only when a positive accid extra arrives. onSubmit uses it to pick modifyOrder over
	 * createOrder.
	 */
	private boolean isModify = false;
	/**
	 * Replaced by the loaded order in edit mode. ModifyTask reads its resId to identify the
	 * reservation.
	 */
	private Order currentOrder = new Order();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// layoutResID is a superclass field. It is assigned before super.onCreate so the value is
		// already in place when the superclass setup runs.
		layoutResID = R.layout.activity_order_detail;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			this.finish();
			break;

		// Builds the choices 1 to 7 and marks the current rmQty as selected. Picking a count
		// updates only rmQty and its label, and it does not re-query prices.
		case R.id.order_rmqty_layout:
			List<CommonSelect> allDayList = new ArrayList<CommonSelect>();
			for(int i=1; i<=7; i++){
				CommonSelect commonSelect = new CommonSelect();
				commonSelect.setCode(String.valueOf(i));
				commonSelect.setCname(String.valueOf(i)+"间");
				if(i == rmQty){
					commonSelect.setIsselect("1");
				}
				allDayList.add(commonSelect);
			}
			final MySingleSelect mySingleSelect = new  MySingleSelect(OrderDetailActivity.this, allDayList, "房间数");
			mySingleSelect.setOnSelectedListener(new MySingleSelect.OnSelectedListener() {
				
				@Override
				public void onSelected(CommonSelect common) {
					// A null selection leaves rmQty and its label as they were.
					if(common != null){
						rmQty = Integer.valueOf(common.getCode());
						roomQtyTxt.setText(common.getCname());
					}
				}
			});
			break;
		case R.id.order_submit_btn:
			onSubmit();
			break;
		case R.id.order_arrdate_txt:
			myCalendar = new MyCalendar(OrderDetailActivity.this, null, null,
					 DateUtils.fomatDate(arrDate), "入住日期");
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
				@Override
				public void onSelected(String date) {
					if (StringUtils.isNotBlank(date)) {
						// The span is measured from the newly picked arrival to the current
						// departure. Above 31 the user only gets a toast, and no field changes and
						// no query runs.
						if(DateUtils.getDaySub(date, deptDate) > 31){
							Toast.makeText(OrderDetailActivity.this, "开始日期和结束日期的范围不能超过30天", Toast.LENGTH_LONG).show();
						}else{
							String currentDay =  DateUtils.getDay();
							// When compareDate(currentDay, date) holds, arrival becomes today
							// instead of the picked date, and departure is left alone.
							if(DateUtils.compareDate(currentDay, date)) {
								arrDate = currentDay;
							} else {
								arrDate = date;
								// Keeps departure after arrival. For example, picking an arrival
								// equal to the current departure moves departure to one day after
								// the new arrival.
								if(arrDate.equals(deptDate) || DateUtils.compareDate(arrDate, deptDate)){
									deptDate = DateUtils.getAfterDayDate(arrDate, 1);
									deptDateTxt.setText(DateUtils.formatDateWithRegx(deptDate, "yyyy年MM月dd日"));
								}
								
							}
							arrDateTxt.setText(DateUtils.formatDateWithRegx(arrDate, "yyyy年MM月dd日"));
							nights = DateUtils.getDaySub(arrDate,deptDate)-1;
							nightsTxt.setText(nights+"晚");
							// Rates depend on the date range, so every accepted change re-queries
							// prices.
							new QueryPriceInfoTask().execute();
						}
						
					}else {
						new QueryPriceInfoTask().execute();
					}
				}
			});
			break;
		case R.id.order_deptdate_txt:
			myCalendar = new MyCalendar(OrderDetailActivity.this, null, null,
					 DateUtils.fomatDate(deptDate), "离店日期");
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				
				@Override
				public void onSelected(String date) {
					if (StringUtils.isNotBlank(date)) {
						if(DateUtils.getDaySub(arrDate, date) > 31){
							Toast.makeText(OrderDetailActivity.this, "开始日期和结束日期的范围不能超过30天", Toast.LENGTH_LONG).show();
						}else{
						
							String currentDay =  DateUtils.getDay();
							String end = DateUtils.getAfterDayDate(currentDay, 1);
							// end is tomorrow. When compareDate(end, date) holds, the picked day
							// is ignored and departure becomes one day after the current arrival.
							if(DateUtils.compareDate(end, date)) {
								deptDate = DateUtils.getAfterDayDate(arrDate, 1);
							} else {
								// A departure on or before the arrival pulls the arrival back to
								// the day before that departure, so the stay is still at least one
								// night.
								if(DateUtils.compareDate(arrDate,  date) || arrDate.equals(date)){
									arrDate = DateUtils.getAfterDayDate(date, -1);
									arrDateTxt.setText(DateUtils.formatDateWithRegx(arrDate, "yyyy年MM月dd日"));
								}
								deptDate = date;
							}
							deptDateTxt.setText(DateUtils.formatDateWithRegx(deptDate, "yyyy年MM月dd日"));
							nights = DateUtils.getDaySub(arrDate,deptDate)-1;
							nightsTxt.setText(nights+"晚");
							new QueryPriceInfoTask().execute();
						}
					}else {
						new QueryPriceInfoTask().execute();
					}
				}
			});
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void initControl() {
		// The Controller extra is required, because hotel and the booker/clerk user code are taken
		// from it.
		mController = (Controller) getIntent().getSerializableExtra("Controller");
		accessor = new  BusinessAccessor();
		hotel = mController.getSelHotelInfo();
		returnBtn = (LinearLayout) findViewById(R.id.img_return);
		orderInfoLayout = (LinearLayout) findViewById(R.id.order_info_layout);
		roomTypeLayout = (RelativeLayout) findViewById(R.id.order_rmqty_layout);
		submitBtn = (Button) findViewById(R.id.order_submit_btn);
		progressBar = (ProgressBar) findViewById(R.id.dr_progress_bar);
		arrDateTxt = (TextView) findViewById(R.id.order_arrdate_txt);
		deptDateTxt = (TextView) findViewById(R.id.order_deptdate_txt);
		nightsTxt = (TextView) findViewById(R.id.order_nights_txt);
		roomTypeTxt = (TextView) findViewById(R.id.order_rmtype_txt);
		roomQtyTxt = (TextView) findViewById(R.id.order_rmqty_txt);
		
		gstnameEdt = (EditText) findViewById(R.id.order_gstname_edt);
		cellphoneEdt = (EditText) findViewById(R.id.order_cellphone_edt);
		remarkEdt = (EditText) findViewById(R.id.order_remark_edt);
		
		roomTypeLayout.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		arrDateTxt.setOnClickListener(this);
		deptDateTxt.setOnClickListener(this);
		nightsTxt.setOnClickListener(this);
		
		listView = (MyGridView) findViewById(R.id.dayprice_listview);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		// A missing extra reads as 0, which selects create mode.
		long accid = getIntent().getLongExtra("accid", 0);
		if(accid > 0){
			isModify = true;
			new QueryOrderDetailTask().execute(String.valueOf(accid));
		}else {
			arrDate = getIntent().getStringExtra("arrDate");
			deptDate = getIntent().getStringExtra("deptDate");
			rateCode = getIntent().getStringExtra("rateCode");
			roomType = getIntent().getStringExtra("roomType");
			member = (Member) getIntent().getSerializableExtra("member");
			nights = DateUtils.getDaySub(arrDate,deptDate)-1;
			rmQty = 1;
			nightsTxt.setText(nights+"晚");
			arrDateTxt.setText(DateUtils.formatDateWithRegx(arrDate, "yyyy年MM月dd日"));
			deptDateTxt.setText(DateUtils.formatDateWithRegx(deptDate, "yyyy年MM月dd日"));
			
			// Prefills the guest name and phone from the passed member when there is one, and
			// these stay editable.
			if(member != null){
				gstnameEdt.setText(member.getName());
				cellphoneEdt.setText(member.getCellphone());
			}
			
			new QueryPriceInfoTask().execute();
		}
	}
	
	/**
	 * Shows one row per entry of roomRateWSList. getItem returns the position, not the rate
	 * object.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return roomRateWSList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(OrderDetailActivity.this,
					R.layout.item_order_price, null);
			RoomRateWS roomRateWS = roomRateWSList.get(position);
			TextView weekTxt = (TextView) view.findViewById(R.id.week_text);
			TextView dateTxt = (TextView) view.findViewById(R.id.date_text);
			TextView priceTxt = (TextView) view.findViewById(R.id.price_text);
			
			// Only the first ten characters of the rate date are used, so anything after them is
			// dropped before formatting as month-day and weekday name.
			String date = roomRateWS.getRateDate().substring(0, 10);
			dateTxt.setText(DateUtils.formatDateWithRegx(date, "MM-dd"));
			weekTxt.setText(DateUtils.formatDateWithRegx(date, "EEEE"));
			// ratePrice is parsed as a double before formatting, so a non-numeric price would
			// throw here.
			priceTxt.setText( format.format(Double.valueOf(roomRateWS.getRatePrice())));
			return view;
		}
		
	}

	/**
	 * Ignores its params and reads hotel, rateCode, arrDate and deptDate from the activity when
	 * doInBackground runs. Several may run at once, and whichever finishes last decides the list.
	 */
	private  class  QueryPriceInfoTask extends AsyncTask<String, Void, List<RoomRateWS>>{

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected List<RoomRateWS> doInBackground(String... params) {
			List<RoomRateWS>   roomRateWSList =  accessor.selectHotelRoomRateByChannel(hotel.getHotelId(),  rateCode,
					  arrDate,  deptDate,"KYGESEV");
			return roomRateWSList;
		}
		@Override
		protected void onPostExecute(List<RoomRateWS>  roomRateWSList) {
			progressBar.setVisibility(View.GONE);
			// A null result leaves the previous rates and room-type label on screen.
			if(roomRateWSList != null){
				getRoomRateList(roomRateWSList);
			}
		}
		
	}
	
	/**
	 * Clears the shared list and keeps only the rates whose room type and rate code both match.
	 * The label takes the Chinese alias when it is non-blank and otherwise the room-type Chinese
	 * name, and the last match wins. An empty query leaves an empty list and a blank label.
	 */
	private void  getRoomRateList(List<RoomRateWS>  queryRoomRate){
		String roomTypeCName = "";
		 roomRateWSList.clear();
		 if(queryRoomRate.size() != 0){
			 for(RoomRateWS  rr : queryRoomRate){
				 // equals is called on the rate's value, so a null roomType or rateCode simply
				 // matches nothing.
				 if( rr.getRmType().equals(roomType)){
					 if( rr.getRateCode().equals(rateCode)){
						  roomRateWSList.add(rr);
						  if(StringUtils.isNotBlank( rr.getAliasCn())) {
							  roomTypeCName = rr.getAliasCn();
						  } else {
							  roomTypeCName = rr.getRmTypeCName();
						  }
					 }
				 }
			 }
		 }
		 
		roomTypeTxt.setText(roomTypeCName);
		myAdapter.notifyDataSetChanged();
		// The grid is made clickable only when more than four daily rates are shown.
		if(roomRateWSList.size() > 4){
			listView.setClickable(true);
		}else{
			listView.setClickable(false);
		}
	}
	
	private void  onSubmit(){
		// Checks run in this order, and the first one that fails shows its toast and stops
		// submission. The arrival check compares DateUtils.getDate() with arrDate.
		if(DateUtils.compareDate(DateUtils.getDate(), arrDate)){
			Toast.makeText(OrderDetailActivity.this, "入住时间不能小于当前日期", Toast.LENGTH_LONG).show();
		}else  if(StringUtils.isBlank(gstnameEdt.getText().toString())){
			Toast.makeText(OrderDetailActivity.this, "客人姓名不能为空", Toast.LENGTH_LONG).show();
		}else if(StringUtils.isBlank(cellphoneEdt.getText().toString()) ){
			Toast.makeText(OrderDetailActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}else if(!DateUtils.isMobile(cellphoneEdt.getText().toString())){
			Toast.makeText(OrderDetailActivity.this, "手机号码不正确", Toast.LENGTH_LONG).show();
		}else if(!isModify && roomRateWSList.isEmpty()){
			Toast.makeText(OrderDetailActivity.this, "暂无可用房价，无法提交订单", Toast.LENGTH_LONG).show();
		}else {
			if(isModify){
				modifyOrder();
			}else {
				createOrder();
			}
		}
	}
	
	/**
	 * Fills a new request with fixed values (one adult, no children, fixed source, market,
	 * channel, gender and status) plus the form fields. An absent member gives an empty card
	 * number.
	 */
	private void  createOrder(){
		orderRequest = new OrderRequest();
		orderRequest.setAccType("A");
		orderRequest.setAdults(1);
		orderRequest.setNights( nights);
		orderRequest.setChildren(0);
		orderRequest.setArrDate(arrDate);
		orderRequest.setDepDate(deptDate);
		orderRequest.setBooker(mController.getUsercode());
		orderRequest.setBookTel(cellphoneEdt.getText().toString());
		orderRequest.setGstName(gstnameEdt.getText().toString());
		orderRequest.setGstTel(cellphoneEdt.getText().toString());
		orderRequest.setRmType(roomType);
		orderRequest.setRateCode(rateCode);
		if(member != null){
			orderRequest.setCardNo(member.getCardNo());
		}else {
			orderRequest.setCardNo("");
		}
		orderRequest.setHotelId(Integer.valueOf(hotel.getHotelId()));
		orderRequest.setSource("WEC");
		orderRequest.setMarket("MEM");
		orderRequest.setRmQty(orderRequest.getRmQty());
		orderRequest.setGender("M");
		orderRequest.setChannelcode("KYGECHAN");
		orderRequest.setStatus("R");
		orderRequest.setResClerk(mController.getUsercode());
		// This assignment is the one that sets the room count that is sent.
		orderRequest.setRmQty(rmQty);
		// The rate sent is the first day's price only, taken from element 0 of the filtered list.
		orderRequest.setRmRate(new BigDecimal(roomRateWSList.get(0).getRatePrice()));
		orderRequest.setRemarks(remarkEdt.getText().toString());
		orderRequest.setChannel("KYGECHAN");
		// orderRequest is a field, so SubmitOrderTask reads the request built just above.
		new SubmitOrderTask().execute();
	}
	
	private class  SubmitOrderTask extends AsyncTask<String, Void, CommonResponses>{

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Submit stays disabled until the response arrives, which blocks a second submission
			// while one is in flight.
			submitBtn.setEnabled(false);
		}
		
		@Override
		protected CommonResponses doInBackground(String... params) {
			CommonResponses responses = accessor.addOrder(orderRequest);
			return responses;
		}

		@Override
		protected void onPostExecute(CommonResponses responses) {
			progressBar.setVisibility(View.GONE);
			submitBtn.setEnabled(true);
			// A result code of 0 means success: the screen opens the order list and closes itself.
			// Any other code shows the server's Chinese error text and keeps the form.
			if(responses.getResult() == 0){
				Toast.makeText(OrderDetailActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
				jumpToAnotherActivity(OrderListActivity.class);
				OrderDetailActivity.this.finish();
			}else{
				Toast.makeText(OrderDetailActivity.this, responses.getErrorMsgZh(), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	private  class  QueryOrderDetailTask extends AsyncTask<String, Void, List<Order>>{

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			submitBtn.setEnabled(false);
		}
		@Override
		protected List<Order> doInBackground(String... params) {
			// accid was passed as a string and is parsed back to a long here.
			long accid = Long.valueOf(params[0]);
			List<Order>   orderList =  accessor.getOrder(accid);
			return orderList;
		}
		@Override
		protected void onPostExecute(List<Order>   orderList) {
			progressBar.setVisibility(View.GONE);
			submitBtn.setEnabled(true);
			if(orderList != null){
				// Only the first returned order is used.
				updateOrderInfo(orderList.get(0));
			}else {
				Toast.makeText(OrderDetailActivity.this, "订单查询失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * Overwrites the dates, rate code, room type and room count with the loaded order's values and
	 * fills the form. After that it starts exactly one follow-up query.
	 */
	private void  updateOrderInfo(Order order){
		System.out.println("---手机号码："+order.getBookTel()+"-----:"+order.getGstTel());
		currentOrder = order;
		arrDate =  order.getArrDate();
		deptDate = order.getDepDate();
		nights = DateUtils.getDaySub(arrDate,deptDate)-1;
		rateCode =  order.getRateCode();
		roomType =  order.getRmType();
		// The order's room count goes through a long and is narrowed to int.
		rmQty = Long.valueOf(order.getRmQty()).intValue();
		arrDateTxt.setText(DateUtils.formatDateWithRegx(arrDate, "yyyy年MM月dd日"));
		deptDateTxt.setText(DateUtils.formatDateWithRegx(deptDate, "yyyy年MM月dd日"));
		nightsTxt.setText(nights+"晚");
	    roomTypeTxt.setText(order.getRmTypeCName());
		roomQtyTxt.setText(order.getRmQty()+"间");
		
		gstnameEdt.setText(order.getGstName());
		cellphoneEdt.setText(order.getGstTel());
		remarkEdt.setText(order.getRemarks());
		if(StringUtils.isNotBlank(order.getCardNo())){
			// Builds a JSON body of the form {"cardNo": <card number>} for the member lookup.
			Map queryMap = new HashMap();
			Gson  gson = new Gson();
			String queryStr = order.getCardNo();
		    queryMap.put("cardNo", queryStr);
			// These are static ConfigClient fields, so the hotel's CRM settings stay in place for
			// any later ConfigClient use in the process. They are set before the lookup task
			// starts.
			ConfigClient.CRMURL = hotel.getIcrminterfaceaddress();
			ConfigClient.CRMUSER = hotel.getIcrminterfacecode();
			ConfigClient.CRMPASS = hotel.getIcrminterfacepassword();
			ConfigClient.ORGUNITNO = hotel.getIcrmsourceorgid();
			new QueryMemberTask().execute(gson.toJson(queryMap));
		}else {
			new QueryPriceInfoTask().execute();
		}
	}
	
	private class QueryMemberTask extends AsyncTask<String, Void, List<Member>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			submitBtn.setEnabled(false);
		}

		@Override
		protected List<Member> doInBackground(String... params) {
			QueryAccessor queryAccessor = new QueryAccessor();
			List<Member> list = queryAccessor.queryMemberList(params[0]);
			return list;
		}

		@Override
		protected void onPostExecute(List<Member> result) {
			progressBar.setVisibility(View.GONE);
			submitBtn.setEnabled(true);
			// Prices are queried only after a member is found. When the lookup returns nothing,
			// the toast appears and the rate list is not loaded.
			if (result != null && result.size() > 0) {
				member = result.get(0);
				new QueryPriceInfoTask().execute();
				System.out.println("-------------------会员名称："+member.getName()
						+"------卡号："+member.getCardNo()
						+"---手机号码："+member.getCellphone()
						+"-----级别："+member.getMemberClassCode()
						+"----类型："+member.getMemberTypeCode());
			} else {
				Toast.makeText(OrderDetailActivity.this, "找不到会员资料!",
						Toast.LENGTH_LONG).show();
			}
		}

	}
	
	/**
	 * The text is read on the UI thread and passed as task parameters so that doInBackground does
	 * not touch views.
	 */
	private void  modifyOrder(){
		String gstname =  gstnameEdt.getText().toString();
		String cellphone = cellphoneEdt.getText().toString();
		String remarks = remarkEdt.getText().toString();
		new ModifyTask().execute(gstname,cellphone,remarks);
	}
	
	private class ModifyTask extends AsyncTask<String, Void, CommonResponses> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			submitBtn.setEnabled(false);
		}

		@Override
		protected CommonResponses doInBackground(String... params) {
			// Uses the request-side Order type, which is distinct from the imported
			// org.server.memeber.Order. Only the reservation id, dates, room count, guest name,
			// phone and remarks are sent, so room type and rate code are not part of the change.
			org.server.memeber.crs.request.Order modifyOrder = new org.server.memeber.crs.request.Order();
			modifyOrder.setResId(Long.valueOf(currentOrder.getResId()).toString());
			modifyOrder.setArrDate(arrDate);
			modifyOrder.setDepDate(deptDate);
			modifyOrder.setRmQty(String.valueOf(rmQty));
			modifyOrder.setGstName(params[0]);
			modifyOrder.setGstTel(params[1]);
			// The same phone number is sent as both the guest's and the booker's.
			modifyOrder.setBookTel(params[1]);
			modifyOrder.setRemarks(params[2]);
			CommonResponses responses = accessor.modifyOrder(modifyOrder);
			return responses;
		}

		@Override
		protected void onPostExecute(CommonResponses result) {
			progressBar.setVisibility(View.GONE);
			submitBtn.setEnabled(true);
			if (result.getResult() == 0) {
				Toast.makeText(OrderDetailActivity.this, "订单修改成功",
						Toast.LENGTH_LONG).show()	;	
				jumpToAnotherActivity(OrderListActivity.class);
				OrderDetailActivity.this.finish();
			} else {
				Toast.makeText(OrderDetailActivity.this, result.getErrorMsgZh(),
						Toast.LENGTH_LONG).show();
			}
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down outside the focused EditText, this clears its focus and hides the soft
		// keyboard. Raw screen coordinates are compared with the view's global visible rectangle.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		// The event is always passed on, so the tap still reaches its target after the keyboard is
		// hidden.
		return super.dispatchTouchEvent(ev);
	}
}
