/*
 * Shows a hotel's room types with their rate codes and average nightly prices for a chosen stay,
 * and opens the order screen for a chosen rate. initControl starts QueryRateCodeAndRoomTypeTask,
 * which fills rateCodeList and then starts QueryRoomRateTask. getRoomRateList turns the returned
 * rates into roomTypes, ratecodeMap and avgPrice_store, and MyAdapter reads all three, so they
 * must be rebuilt together on the main thread before notifyDataSetChanged. A member lookup through
 * QueryMemberTask, or clearing the member field, resets member and reloads rates, so the rate
 * codes shown follow the current member. expandGroup keeps at most one group open.
 */
package org.server.surface.v2;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.memeber.crm.Member;
import org.server.memeber.crs.RateCodeV2;
import org.server.memeber.crs.RoomRateWS;
import org.server.memeber.crs.RoomType;
import org.server.memeber.crs.response.RactCodeAndRoomTypeResponse;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.tool.DateUtils;
import org.server.widget.MyCalendar;

/** 房型列表 */
public class RoomTypeListActivity extends FatherActivity {
	/** 返回按钮 */
	private LinearLayout returnBtn;
	/** 会员布局 */
	private LinearLayout memberLayout;

	/** 编辑框:会员卡号或手机号码 */
	private EditText memberEdt;
	/** 按钮:查询房态房价 */
	private Button queryBtn;

	private ProgressBar progressBar;

	private ExpandableListView listView;
	private MyAdapter myAdapter;

	private List<RoomType> roomTypes = new ArrayList<RoomType>();
	private HotelInfo hotel;
	private Controller mController;

	/** 日历组件 */
	private MyCalendar myCalendar;

	private TextView begDateTxt;
	private TextView endDateTxt;
	private String begDate;
	private String endDate;
	private BusinessAccessor accessor;
	private Member member;
	private List<RateCodeV2> rateCodeList = new ArrayList<RateCodeV2>();
	private Map<String, List<RoomRateWS>> ratecodeMap = new HashMap<String, List<RoomRateWS>>();
	private Map<String, BigDecimal> avgPrice_store = new HashMap<String, BigDecimal>();
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * Index of the open group, or -1 when none; the expand listener collapses it when another
	 * group opens.
	 */
	private int expandGroup = -1;// 当前已经展开的组
	private boolean isRefresh = false;// 是否需要刷新页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set when the superclass code
		// runs.
		layoutResID = R.layout.activity_roomtype;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.rmtype_query_begdate:// 点击开始时间
			// The picker opens on the current arrival date; the listener below validates the pick
			// against endDate.
			myCalendar = new MyCalendar(RoomTypeListActivity.this, null, null,
					DateUtils.fomatDate(begDate), "入住时间");
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				public void onSelected(String selectedDate) {
					if (StringUtils.isNotBlank(selectedDate)) {
						// A pick more than 30 days from the departure date is refused with a toast
						// and changes nothing.
						if (DateUtils.getDaySub(selectedDate, endDate) > 30) {
							Toast.makeText(RoomTypeListActivity.this,
									"开始日期和结束日期的范围不能超过30天", Toast.LENGTH_LONG)
									.show();
						} else {
							String currentDay = DateUtils.getDay();
							// When compareDate reports today after the picked day, today is used
							// as the arrival date instead.
							if (DateUtils.compareDate(currentDay, selectedDate)) {

								begDate = currentDay;
							} else {
								begDate = selectedDate;
								// Keeps departure after arrival: e.g. arrival moved to the 10th
								// while departure is the 9th resets departure to the 11th.
								if (begDate.equals(endDate)// 如果开始日期不早于结束日期,则结束日期自动在开始日期的基础上往后移动一天
										|| DateUtils
												.compareDate(begDate, endDate)) {
									endDate = DateUtils.getAfterDayDate(
											begDate, 1);
									endDateTxt.setText(DateUtils
											.formatDateWithRegx(endDate,
													"yyyy年MM月dd日"));
								}
							}
							begDateTxt.setText(DateUtils.formatDateWithRegx(
									begDate, "yyyy年MM月dd日"));
						}
					}
				}
			});
			break;
		case R.id.rmtype_query_enddate:// 点击结束时间
			myCalendar = new MyCalendar(RoomTypeListActivity.this, null, null,
					DateUtils.fomatDate(endDate), "离店时间");
			myCalendar.setOnDateChangedListener(new MyCalendar.OnDateListener() {
				public void onSelected(String selectedDate) {
					if (StringUtils.isNotBlank(selectedDate)) {
						// Same 30-day limit as for the arrival date, checked against the current
						// begDate.
						if (DateUtils.getDaySub(begDate, selectedDate) > 30) {// 开始日期和结束日期的范围不能超过30天
							Toast.makeText(RoomTypeListActivity.this,
									"开始日期和结束日期的范围不能超过30天", Toast.LENGTH_LONG)
									.show();
							return;
						}

						String currentDay = DateUtils.getDay();
						String tomorrow = DateUtils.getAfterDayDate(
								currentDay, 1);
						// A departure before tomorrow is not taken; departure becomes the day
						// after the arrival date instead.
						if (DateUtils.compareDate(tomorrow, selectedDate)) {// 离店日期在明天之前
							endDate = DateUtils
									.getAfterDayDate(begDate, 1);
						} else {// 离店日期不早于明天
							// 如果入住日期大于或等于离店日期
							if (DateUtils.compareDate(begDate, selectedDate)
									|| begDate.equals(selectedDate)) {
								// Departure on or before arrival pulls arrival back to the day
								// before, e.g. departure on the 5th with arrival on the 7th gives
								// arrival on the 4th.
								begDate = DateUtils.getAfterDayDate(
										selectedDate, -1);
								begDateTxt.setText(DateUtils
										.formatDateWithRegx(begDate,
												"yyyy年MM月dd日"));
							}
							endDate = selectedDate;// 将选择的日期作为离店日期
						}
						endDateTxt.setText(DateUtils.formatDateWithRegx(
								endDate, "yyyy年MM月dd日"));
					}
				}
			});
			break;
		case R.id.member_query_btn:// 点击查询按钮
			// With text entered, rates reload only after QueryMemberTask finds a member; with
			// none, they reload at once as a non-member.
			if (StringUtils.isNotBlank(memberEdt.getText().toString())) {// 如果输入了会员信息

				queryMember();
			} else {
				// 如果没有输入会员信息
				new QueryRoomRateTask().execute();
				isRefresh = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControl() {
		// The Controller extra must be present, since the selected hotel read from it is used by
		// every query on this screen.
		mController = (Controller) getIntent().getSerializableExtra(
				"Controller");
		accessor = new BusinessAccessor();
		hotel = mController.getSelHotelInfo();

		returnBtn = (LinearLayout) findViewById(R.id.img_return);
		memberLayout = (LinearLayout) findViewById(R.id.member_linearlayout);
		queryBtn = (Button) findViewById(R.id.member_query_btn);

		queryBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		begDateTxt = (TextView) findViewById(R.id.rmtype_query_begdate);
		endDateTxt = (TextView) findViewById(R.id.rmtype_query_enddate);
		memberEdt = (EditText) findViewById(R.id.rmtype_phonenum_edt);
		memberEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field drops the member and reloads rates, so only rate codes with
				// blank member and card type stay listed.
				if (StringUtils.isBlank(s.toString())) {
					member = null;
					new QueryRoomRateTask().execute();
				}
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.dr_progress_bar);

		listView = (ExpandableListView) findViewById(R.id.roomtype_listview);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		// 点击项目的时候,让当前项目展开
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Toggles the tapped group itself and clears expandGroup on collapse; returning
				// false leaves the click to the list's own handling as well.
				if (parent.isGroupExpanded(groupPosition)) {// 如果组已经被展开,
					parent.collapseGroup(groupPosition);
					expandGroup = -1;
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return false;
			}
		});
		// listView展开事件
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// The tag set in getGroupView finds the visible group row so its icon can be
				// marked selected.
				View gv = listView.findViewWithTag("group_" + groupPosition);
				if (gv != null) {
					ImageView icon = (ImageView) gv
							.findViewById(R.id.selection_img);
					icon.setSelected(true);
				}
				// The old index is saved before expandGroup is overwritten so that the previously
				// open group can still be collapsed.
				int eg = expandGroup;
				expandGroup = groupPosition;// 展开后,将当前展开的组赋给该变量
				if (eg >= 0) {// 如果之前显示的组>=0,说明之前已经有展开的组
					listView.collapseGroup(eg);
				}
			}
		});

		// The member field is shown only when the hotel's CRM flag equals
		// ConfigServer.ICRMCONNECT.
		if (hotel.getIsicrminterface().equals(// 如果是集成会员系统,则显示会员输入框
				ConfigServer.ICRMCONNECT))

		{
			memberEdt.setVisibility(View.VISIBLE);
		}
		// 否则不显示会员输入框
		else {
			memberEdt.setVisibility(View.GONE);
		}
		memberEdt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is enabled again on touch; returning false lets the EditText still handle
				// the touch.
				memberEdt.setFocusable(true);
				memberEdt.setFocusableInTouchMode(true);
				return false;
			}
		});
		begDate = DateUtils.getDate();
		// Default stay is one night starting on the current date.
		endDate = DateUtils.getAfterDayDate(begDate, 1);// 结束时间默认在开始时间的基础上往后添加一天
		begDateTxt.setText(DateUtils.formatDateWithRegx(begDate, "yyyy年MM月dd日"));
		endDateTxt.setText(DateUtils.formatDateWithRegx(endDate, "yyyy年MM月dd日"));
		begDateTxt.setOnClickListener(this);
		endDateTxt.setOnClickListener(this);
		// 查询房价码和房型
		QueryRateCodeAndRoomTypeTask queryRateCodeAndRoomTypeTask = new QueryRateCodeAndRoomTypeTask();
		// First load; the room rate query is chained from this task's onPostExecute.
		queryRateCodeAndRoomTypeTask.execute();
	}

	private void queryMember() {
		Map<String, String> queryMap = new HashMap<String, String>();
		String paramStr = null;
		Gson gson = new Gson();
		String queryStr = memberEdt.getText().toString();
		System.out.println("--------------用户名:" + hotel.getIcrminterfacecode());
		// The hotel's CRM settings are copied into ConfigClient's static fields on every lookup,
		// before any task is started.
		ConfigClient.CRMURL = hotel.getIcrminterfaceaddress();
		ConfigClient.CRMUSER = hotel.getIcrminterfacecode();
		ConfigClient.CRMPASS = hotel.getIcrminterfacepassword();
		ConfigClient.ORGUNITNO = hotel.getIcrmsourceorgid();
		if (StringUtils.isBlank(queryStr)) {
			Toast.makeText(this, "请输入会员卡号或者手机号码", Toast.LENGTH_LONG).show();
		} else if (DateUtils.isMobile(queryStr)) {
			queryMap.put("cellphone", queryStr);
			paramStr = gson.toJson(queryMap);
			new QueryMemberTask().execute(paramStr);
		} else {
			queryMap.put("cardNo", queryStr);
			paramStr = gson.toJson(queryMap);
			new QueryMemberTask().execute(paramStr);
		}
	}

	/**
	 * 判断是否含有该房价码
	 * 
	 * @param rateCode
	 * @return
	 */
	private boolean isContainRateCode(String rateCode) {
		// Returns true when rateCode belongs to a rate code the current customer may use.
		boolean flag = false;
		// ----------------------处理多房价码
		// start-----------------------------------------//
		List<RateCodeV2> memberRateList = new ArrayList<RateCodeV2>();
		// 如果列表中含有rateCode,则返回true
		if (rateCodeList.size() > 0) {
			for (RateCodeV2 ratecode : rateCodeList) {
				// Accepted codes are those with both member type and card type blank, or, with a
				// member set, both matching the member's type code and class code; e.g. type A and
				// card B pass only for a member of type A and class B.
				if ((StringUtils.isBlank(ratecode.getMemberType()) && StringUtils
						.isBlank(ratecode.getCardType()))
						|| ((member != null && ratecode.getMemberType().equals(
								member.getMemberTypeCode())) && (ratecode
								.getCardType().equals(member
										.getMemberClassCode())))) {// 会员类型跟卡类型都是空的房价码是散客可用的;否则需与当前会员的类型和级别相符
					memberRateList.add(ratecode);
				}
			}
		}
		int index = 0;
		// Linear search of the accepted codes; the first match ends it.
		for (RateCodeV2 code : memberRateList) {
			index++;
			if (code.getRateCode().equals(rateCode)) {
				flag = true;
				break;
			}
		}
		if (index == memberRateList.size()) {
		}
		// ----------------------处理多房价码 end------------------------------------------//
		return flag;
	}

	private void getRoomRateList(List<RoomRateWS> roomRateWS) {

		// Null or empty input returns at once and leaves the earlier lists untouched.
		if ((roomRateWS == null) || (roomRateWS.size() <= 0)) {
			return;
		} else {
			// Divisor for the average nightly price, taken from DateUtils.getDaySub of the stay
			// dates minus one.
			int nights = DateUtils.getDaySub(begDate, endDate) - 1;
			// The adapter reads these fields, so all three are replaced in one pass before the
			// caller notifies it.
			roomTypes.clear();
			avgPrice_store = new HashMap<String, BigDecimal>();
			roomTypes = new ArrayList<RoomType>();
			ratecodeMap = new HashMap<String, List<RoomRateWS>>();
			List<String> roomtypeList = new ArrayList<String>();

			Map<String, List<BigDecimal>> rateMap = new HashMap<String, List<BigDecimal>>();
			// Comma-delimited set of room type codes seen so far; matching ",code," stops a code
			// like D from matching inside DK.
			String rmtype_store = ",";
			Map<String, String> ratecode_store = new HashMap<String, String>();
			Map<String, BigDecimal> totalPrice_store = new HashMap<String, BigDecimal>();// 存放房价码+房型 : 合计房价

			Map<String, BigDecimal> lowerPrice_store = new HashMap<String, BigDecimal>();
			for (RoomRateWS rateWs : roomRateWS) {
				// Only rates priced above zero are counted or listed.
				if (Double.valueOf(rateWs.getRatePrice()) > 0) {
					// When the hotel returned no rate codes every rate is accepted; otherwise only
					// codes that pass isContainRateCode.
					if ((rateCodeList != null && rateCodeList.size() > 0 && isContainRateCode(rateWs
							.getRateCode())) || (rateCodeList.size() <= 0)) {// 只有当有房价码筛选的时候才开始进行房价码判断
						// ---------------处理房价码 start -------------//
						if (!StringUtils.contains(rmtype_store, ","
								+ rateWs.getRmType() + ",")) {
							// The first rate for a room type creates its group, named by AliasCn
							// when present, else RmTypeCName, and seeds its child list with that
							// rate.
							RoomType type = new RoomType();
							type.setCode(rateWs.getRmType());
							if (StringUtils.isNotBlank(rateWs.getAliasCn())) {
								type.setCName(rateWs.getAliasCn());
							} else {
								type.setCName(rateWs.getRmTypeCName());
							}
							if (!roomTypes.contains(type)) {
								roomtypeList.add(rateWs.getRmType());
								roomTypes.add(type);
								rmtype_store += rateWs.getRmType() + ",";
								ratecode_store.put(rateWs.getRmType(), ","
										+ rateWs.getRateCode() + ",");
								ratecodeMap.put(rateWs.getRmType(),
										new ArrayList<RoomRateWS>());
								ratecodeMap.get(rateWs.getRmType()).add(rateWs);
							}
						}
						// ratecode_store holds the rate codes already listed per room type, so
						// each rate code appears once per group, as the first record seen for it.
						if (ratecode_store
								.containsKey(rateWs.getRmType())) {
							String rateString = ratecode_store.get(rateWs
									.getRmType());
							if (!StringUtils.contains(rateString, ","
									+ rateWs.getRateCode() + ",")) {
								// The appended text doubles the commas, e.g. ",R1,,R2,", which
								// still matches the ",code," search.
								rateString += "," + rateWs.getRateCode() + ",";
								ratecode_store.put(rateWs.getRmType(),
										rateString);
								ratecodeMap.get(rateWs.getRmType()).add(rateWs);
							}
						}
						// ---------------处理房价码 end -------------//

						// // ------------------处理日均价 start------------------//
						String dateKey = rateWs.getRateCode() + "@@"
								+ rateWs.getRmType();
						// Key is rateCode@@rmType, the same key getChildView builds to look up the
						// price.
						BigDecimal decimal = new BigDecimal(
								rateWs.getRatePrice());
						// 合计的总价
						if (!totalPrice_store.containsKey(dateKey)) {
							// Every record's price for the same rate code and room type is summed
							// here.
							totalPrice_store.put(dateKey, decimal);

						} else {
							totalPrice_store.put(dateKey, totalPrice_store
									.get(dateKey).add(decimal));
						}
						if (rateMap.containsKey(dateKey)) {
							rateMap.get(dateKey).add(decimal);
						} else {
							rateMap.put(dateKey, new ArrayList<BigDecimal>());
							rateMap.get(dateKey).add(decimal);
						}
						// // ------------------处理日均价 end------------------//

					}

				}
			}
			Map<String, BigDecimal> maxPrice_store = new HashMap<String, BigDecimal>();
			// 计算合计总价/实际的的入住天数 = 房型 + 房价码的当日均价
			for (Map.Entry<String, BigDecimal> entry : totalPrice_store.entrySet()) {
				// Rounded to whole units with rounding mode 4, half-up: a 599.00 total over a
				// divisor of 2 gives 299.5, stored as 300.
				BigDecimal avgPrice = entry.getValue().divide(
						BigDecimal.valueOf(nights), 0, 4);
				avgPrice_store.put(entry.getKey(), avgPrice);
				// Takes the room type after "@@"; this holds only while rate codes contain no
				// "@@".
				String rmtypeString = entry.getKey().split("@@")[1];
				// 处理最低日均价
				if (lowerPrice_store.containsKey(rmtypeString)) {
					if (lowerPrice_store.get(rmtypeString).floatValue() > avgPrice
							.floatValue()) {
						lowerPrice_store.put(rmtypeString, avgPrice);
					}
				} else {
					lowerPrice_store.put(rmtypeString, avgPrice);
				}
			}
			for (String roomtype : roomtypeList) {
				System.out.println("--------------房类:" + roomtype + "-----nights:"
						+ nights);
			}
			for (Map.Entry<String, BigDecimal> entry : avgPrice_store.entrySet()) {
				System.out.println("--------------key:" + entry.getKey()
						+ "-------value:" + entry.getValue());
			}
			return;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap outside the focused EditText clears its focus and hides the keyboard; the event is
		// still passed on through super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// One group per room type, in the order getRoomRateList first saw them.
			return roomTypes.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every code in roomTypes has a ratecodeMap entry because getRoomRateList adds both at
			// the same time.
			return ratecodeMap.get(roomTypes.get(groupPosition).getCode())
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Groups and children are identified by position only; no data objects are returned.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			View view = View.inflate(RoomTypeListActivity.this,
					R.layout.item_roomtype, null);
			// This tag is how the expand listener finds the row.
			view.setTag("group_" + groupPosition);
			TextView textView = (TextView) view.findViewById(R.id.roomtype_txt);
			ImageView img = (ImageView) view.findViewById(R.id.selection_img);
			textView.setText(roomTypes.get(groupPosition).getCName());
			// The icon shows as selected only for the group recorded as open.
			img.setSelected(expandGroup == groupPosition);
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final RoomRateWS roomRateWS = ratecodeMap.get(
					roomTypes.get(groupPosition).getCode()).get(childPosition);
			final String rmtype = roomTypes.get(groupPosition).getCode();
			View view = View.inflate(RoomTypeListActivity.this,
					R.layout.item_roomtype_detail, null);
			TextView rateCodeTxt = (TextView) view
					.findViewById(R.id.ratetype_txt);
			TextView roomrateTxt = (TextView) view
					.findViewById(R.id.roomrate_txt);
			Button orderBtn = (Button) view.findViewById(R.id.order_btn);
			rateCodeTxt.setText(roomRateWS.getRateCodeCName());
			String key = roomRateWS.getRateCode() + "@@" + rmtype;
			// Shows the rounded average as two decimals, e.g. 300 becomes "300.00".
			roomrateTxt.setText(format.format(avgPrice_store.get(key)
					.doubleValue()));
			// A vacancy count of zero or less disables ordering as full; a blank count leaves the
			// rate bookable.
			if (StringUtils.isNotBlank(roomRateWS.getVacRooms())
					&& Double.valueOf(roomRateWS.getVacRooms()) <= 0) {
				orderBtn.setText("满房");
				orderBtn.setEnabled(false);
			} else {
				orderBtn.setText("预订");
				orderBtn.setEnabled(true);
			}

			orderBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order screen receives the rate code, room type, Controller and the stay
					// dates as they are when tapped, plus the member when one is set.
					Intent orderIntent = new Intent(RoomTypeListActivity.this,
							OrderDetailActivity.class);
					orderIntent.putExtra("rateCode", roomRateWS.getRateCode());
					orderIntent.putExtra("Controller", mController);
					orderIntent.putExtra("roomType", rmtype);
					orderIntent.putExtra("arrDate", begDate);
					orderIntent.putExtra("deptDate", endDate);
					if (member != null) {
						orderIntent.putExtra("member", member);
					}
					startActivity(orderIntent);
				}
			});

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/** 查询会员Task */
	private class QueryMemberTask extends AsyncTask<String, Void, List<Member>> {

		@Override
		protected void onPreExecute() {
			// The query button stays disabled until the lookup returns, so only one lookup runs at
			// a time.
			progressBar.setVisibility(View.VISIBLE);
			queryBtn.setEnabled(false);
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
			queryBtn.setEnabled(true);
			// Only the first returned member is used; no match keeps the earlier member and rates.
			if (result != null && result.size() > 0) {
				member = result.get(0);
				System.out.println("-------------------会员名称："
						+ member.getName() + "------卡号："
						+ member.getCardNo() + "---手机号码："
						+ member.getCellphone() + "-----级别："
						+ member.getMemberClass() + "----类型："
						+ member.getMemberType());
				new QueryRoomRateTask().execute();
			} else {
				Toast.makeText(RoomTypeListActivity.this, "找不到会员资料!",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/** 根据HotelId去查询所有的房型和房价码 异步线程 */
	private class QueryRateCodeAndRoomTypeTask extends
			AsyncTask<String, Void, RactCodeAndRoomTypeResponse> {

		String memberType = "";

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected RactCodeAndRoomTypeResponse doInBackground(String... params) {
			// Reads member on the background thread before the hotel query runs.
			if (member != null) {// 有会员时记录会员类型

				memberType = member.getMemberTypeCode();

			}
			RactCodeAndRoomTypeResponse response = accessor
					.getRateCodeAndRmTypeByHotelId(hotel.getHotelId());
			return response;
		}

		@Override
		protected void onPostExecute(RactCodeAndRoomTypeResponse result) {
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				List<RateCodeV2> list = null;
				// A null rate code list becomes empty, so every priced rate is later accepted.
				if (result.getRatecodes() != null) {
					list = result.getRatecodes();
				} else {
					list = new ArrayList<RateCodeV2>();
				}
				rateCodeList.clear();
				rateCodeList.addAll(list);
				// Room rates are queried only after rate codes are in place, so the filter in
				// isContainRateCode sees them; a null response stops the chain.
				new QueryRoomRateTask().execute();
			}
		}

	}

	/** 查询房价Task */
	private class QueryRoomRateTask extends
			AsyncTask<String, Void, List<RoomRateWS>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<RoomRateWS> doInBackground(String... params) {

			// begDate and endDate are read when the background work runs, not when the task was
			// created.
			List<RoomRateWS> list = accessor.selectHotelRoomRateByChannel(
					hotel.getHotelId(), "", begDate, endDate, "KYGESEV");
			return list;
		}

		@Override
		protected void onPostExecute(List<RoomRateWS> result) {
			progressBar.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				getRoomRateList(result);
				myAdapter.notifyDataSetChanged();
				if (roomTypes != null && roomTypes.size() > 0) {
					// All groups are collapsed and expandGroup reset before opening the first, so
					// the expand listener has no stale index to collapse.
					for (int i = 0; i < roomTypes.size(); i++) {
						listView.collapseGroup(i);// 收起已经展开的组
					}
					expandGroup = -1;
					listView.expandGroup(0, false);// 默认展开第一组
				}

			} else {
				// No rates empties all three adapter sources together, leaving an empty list.
				roomTypes.clear();
				avgPrice_store.clear();
				ratecodeMap.clear();
				myAdapter.notifyDataSetChanged();
				expandGroup = -1;
			}
		}

	}
}
