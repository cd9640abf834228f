/*
 * Lists the current user's orders for the selected hotel and lets the user filter, modify, cancel
 * or add orders. On start it queries from the first day of the current month to today with status
 * "R". A result from OrderQueryActivity replaces the status, date range and changed flag and
 * starts a new query. QueryOrderTask fetches through BusinessAccessor off the main thread, then
 * fills the shared orderList that OrderAdapter draws, keeping only orders matching user, status
 * and channel. Modify opens OrderDetailActivity with the order's id; cancel asks for confirmation
 * and runs CancelOrderTask, and a successful cancel reloads the current month.
 */
package org.server.surface.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.crs.BusinessAccessor;
import org.server.memeber.HotelInfo;
import org.server.memeber.Order;
import org.server.memeber.OrderDTO;
import org.server.memeber.crs.response.CommonResponses;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface2.R;
import org.server.tool.DateUtils;

/**
 * 我的订单
 */

public class OrderListActivity extends FatherActivity {

	private ImageView queryBtn;
	private LinearLayout returnBtn;
	private Button addOrderBtn;
	private ProgressBar progressBar;
	private ListView listView;
	private OrderAdapter mAdapter;
	private BusinessAccessor accessor;
	private TextView hotelNameTxt;
	private TextView noDataTxt;
	private HotelInfo hotel;

	/**
	 * Status filter sent with each query and matched again with contains in onPostExecute; starts
	 * as "R", the only status whose rows show the modify and cancel buttons.
	 */
	private String orderState = "R";
	/**
	 * Set from the query screen's result; it decides whether the red dot comes back after a query
	 * finishes.
	 */
	private boolean hasChanged = false;
	private ImageView redpointImg;
	/**
	 * Shared by QueryOrderTask and OrderAdapter; it is only changed in onPostExecute and read in
	 * the adapter, both on the main thread.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	private Controller mController;
	/**
	 * Two decimal places for room rates, e.g. 300 becomes "300.00" and 268.5 becomes "268.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private static final int QUERY_REQUEST = 1;
	/**
	 * Range last returned by the query screen; initControl and a successful cancel use local
	 * variables instead, so their current-month reload leaves these fields untouched.
	 */
	private String begDate;
	private String endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.actvity_orderlist;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		// mController supplies the user code for queries and filtering and is handed to
		// OrderDetailActivity.
		mController = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = controller.getSelHotelInfo();
		queryBtn = (ImageView) findViewById(R.id.img_query);
		redpointImg = (ImageView) findViewById(R.id.img_redpoint);
		returnBtn = (LinearLayout) findViewById(R.id.img_return);
		addOrderBtn = (Button) findViewById(R.id.addOrder_btn);
		progressBar = (ProgressBar) findViewById(R.id.dr_progress_bar);
		hotelNameTxt = (TextView) findViewById(R.id.rmtype_hotelname);
		noDataTxt = (TextView) findViewById(R.id.order_nodata);
		hotelNameTxt.setText("返回");
		// The activity itself is the listener; onClick dispatches on the view id.
		returnBtn.setOnClickListener(this);
		addOrderBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.order_listview);
		mAdapter = new OrderAdapter();
		listView.setAdapter(mAdapter);
		accessor = new BusinessAccessor();
		// Today reduced to "yyyy-MM" lets getFirstDayOfMonth give the month's first day, so the
		// first query runs from that day to today.
		String begDate = DateUtils.formatDateWithRegx(DateUtils.getDate(),"yyyy-MM");
		new QueryOrderTask().execute(hotel.getHotelId(), DateUtils.getFirstDayOfMonth(begDate),DateUtils.getDate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.img_query:
			Intent queryIntent = new Intent(this, OrderQueryActivity.class);
			queryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started for a result so onActivityResult receives the new filter under
			// QUERY_REQUEST.
			startActivityForResult(queryIntent, QUERY_REQUEST);
			break;
		case R.id.addOrder_btn:
			jumpToAnotherActivity(RoomTypeListActivity.class);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == QUERY_REQUEST && resultCode == RESULT_OK) {
			// The query screen is expected to return all four extras; they replace the current
			// filter before the new query runs.
			orderState = data.getStringExtra("orderState");
			hasChanged = data.getBooleanExtra("hasChanged", false);
			begDate =data.getStringExtra("begDate");
			endDate =data.getStringExtra("endDate");
			if (hasChanged) {
				redpointImg.setVisibility(View.VISIBLE);
			} else {
				redpointImg.setVisibility(View.GONE);
			}
			new QueryOrderTask().execute(hotel.getHotelId(), begDate, endDate);
		}
	}

	private class QueryOrderTask extends AsyncTask<String, Void, List<Order>> {

		@Override
		protected void onPreExecute() {
			// The query button and red dot are hidden while loading and restored in onPostExecute.
			progressBar.setVisibility(View.VISIBLE);
			queryBtn.setVisibility(View.GONE);
			redpointImg.setVisibility(View.GONE);

		}

		@Override
		protected List<Order> doInBackground(String... params) {
			OrderDTO dto = new OrderDTO();
			// Parameters are hotel id, start date and end date in that order; a hotel id that is
			// not numeric makes Integer.valueOf throw.
			dto.setHotelId(Integer.valueOf(params[0]));
			dto.setResclerk(mController.getUsercode());
			dto.setStartDate(params[1]);
			dto.setEndDate(params[2]);
			dto.setStatus(orderState);
			List<Order> list = accessor.getOrderList(dto);
			return list;
		}

		@Override
		protected void onPostExecute(List<Order> result) {
			// A null result leaves the previous list and the list or empty-text visibility as they
			// were; only the progress bar, query button and red dot are reset.
			if (result != null) {
				orderList.clear();
				for (Order order : result) {
					// Keeps an order only if its clerk equals the trimmed user code ignoring case,
					// its status occurs inside orderState, and its channel is exactly "KYGECHAN".
					// With orderState "R", status "R" passes and any other one-letter status
					// fails.
					if (order.getResClerk().equalsIgnoreCase(mController.getUsercode().trim())
							&& orderState.contains(order.getStatus())
							&& order.getChannel().equals("KYGECHAN")) {
						orderList.add(order);
					}
				}
				// An empty filtered list swaps the list for the no-data text even when the server
				// returned orders.
				if (orderList.size() == 0) {
					listView.setVisibility(View.GONE);
					noDataTxt.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noDataTxt.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
			}
			progressBar.setVisibility(View.GONE);
			queryBtn.setVisibility(View.VISIBLE);

			// onPreExecute hid the red dot; it reappears only if the last query screen reported a
			// change.
			if (hasChanged) {
				redpointImg.setVisibility(View.VISIBLE);
			}

		}

	}

	private class CancelOrderTask extends AsyncTask<String, Void, CommonResponses> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			queryBtn.setVisibility(View.GONE);

		}

		@Override
		protected CommonResponses doInBackground(String... params) {
			// params[0] is the order's accId as text, parsed back to long; the cancel request is
			// sent with an empty second argument.
			long accid = Long.valueOf(params[0]);
			CommonResponses responses = accessor.cancelOrder(accid, "");
			return responses;
		}

		@Override
		protected void onPostExecute(CommonResponses result) {
			progressBar.setVisibility(View.GONE);
			queryBtn.setVisibility(View.VISIBLE);
			// A result code of 0 counts as success: a toast confirms and the list reloads for the
			// current month with the current status filter. Any other code shows the response's
			// Chinese error message.
			if (result.getResult() == 0) {
				Toast.makeText(OrderListActivity.this, "订单取消成功"
						, Toast.LENGTH_LONG).show();
				String begDate = DateUtils.formatDateWithRegx(DateUtils.getDate(),"yyyy-MM");
				new QueryOrderTask().execute(hotel.getHotelId(), DateUtils.getFirstDayOfMonth(begDate),DateUtils.getDate());
			} else {
				Toast.makeText(OrderListActivity.this, result.getErrorMsgZh()
						, Toast.LENGTH_LONG).show();
			}

		}

	}

	private class OrderAdapter extends BaseAdapter {

		ViewHolder holder;

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Order; rows read their order straight from
			// orderList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			holder = new ViewHolder();
			// A new row is inflated and its child views looked up once, then stored as the row's
			// tag; a recycled row reads them back from the tag.
			if (convertView == null) {
				convertView = View.inflate(OrderListActivity.this,
						R.layout.item_order, null);
				holder.orderIdTxt = (TextView) convertView
						.findViewById(R.id.orderid_txt);
				holder.orderStateTxt = (TextView) convertView
						.findViewById(R.id.orderstate_txt);
				holder.orderSynTxt = (TextView) convertView
						.findViewById(R.id.ordersysnic_txt);
				holder.roomTypeTxt = (TextView) convertView
						.findViewById(R.id.order_roomtype_txt);
				holder.roomRateTxt = (TextView) convertView
						.findViewById(R.id.order_price_txt);
				holder.orderBegDateTxt = (TextView) convertView
						.findViewById(R.id.order_begdate_txt);
				holder.orderEndDateTxt = (TextView) convertView
						.findViewById(R.id.order_enddate_txt);
				holder.gstNameTxt = (TextView) convertView
						.findViewById(R.id.order_gstname_txt);
				holder.featureLayout = (RelativeLayout) convertView
						.findViewById(R.id.feature_relativelayout);
				holder.modifyBtn = (Button) convertView
						.findViewById(R.id.order_modify_btn);
				holder.cancelBtn = (Button) convertView
						.findViewById(R.id.order_cancel_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			final Order order = orderList.get(position);
			holder.orderIdTxt.setText(order.getAccId() + "");
			holder.orderStateTxt.setText(order.getStatusCName());
			String rmtype;
			// The alias name wins when not blank, else the room type's name; quantity is appended,
			// e.g. alias "大床房" with 2 rooms shows "大床房(2间)".
			if (StringUtils.isNotBlank(order.getRmTypeAliasCn())) {
				rmtype = order.getRmTypeAliasCn();
			} else {
				rmtype = order.getRmTypeCName();
			}
			holder.roomTypeTxt.setText(rmtype + "(" + order.getRmQty() + "间)");
			holder.roomRateTxt.setText(df.format(Double.valueOf(order
					.getRmRate())));
			holder.orderBegDateTxt.setText(DateUtils.formatDateWithRegx(order
					.getArrDate(), "MM月dd日"));
			holder.orderEndDateTxt.setText(DateUtils.formatDateWithRegx(order
					.getDepDate(), "MM月dd日"));
			holder.gstNameTxt.setText(order.getGstName());
			// Modify and cancel are offered only for status "R"; every other status hides them.
			if (order.getStatus().equals("R")) {
				holder.featureLayout.setVisibility(View.VISIBLE);
			} else {
				holder.featureLayout.setVisibility(View.GONE);
			}

			// Only "Y" shows the synced text; any other sync status shows unsynced.
			if (order.getSyncStatus().equals("Y")) {
				holder.orderSynTxt.setText("已同步");
			} else {
				holder.orderSynTxt.setText("未同步");
			}
			// Listeners are rebound on every call because recycled rows would otherwise act on the
			// order they showed before; the final order pins this row's order.
			holder.modifyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent modifyIntent = new Intent(OrderListActivity.this,
							OrderDetailActivity.class);
					// The detail screen gets the order's accId and the controller so it can load
					// and edit that order.
					modifyIntent.putExtra("accid", order.getAccId());
					modifyIntent.putExtra("Controller", mController);
					modifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(modifyIntent);

				}
			});
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder(String.valueOf(order.getAccId()));

				}
			});

			return convertView;
		}

		/**
		 * Only the positive button starts CancelOrderTask with the accId; both buttons dismiss the
		 * dialog.
		 */
		private void cancelOrder(final String accId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定要取消订单吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					new CancelOrderTask().execute(accId);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Caches one row's child views so getView can fill a recycled row without repeated
		 * findViewById calls.
		 */
		public class ViewHolder {
			TextView orderIdTxt;
			TextView orderStateTxt;
			TextView orderSynTxt;
			TextView roomTypeTxt;
			TextView roomRateTxt;
			TextView orderBegDateTxt;
			TextView orderEndDateTxt;
			TextView gstNameTxt;
			Button modifyBtn;
			Button cancelBtn;
			RelativeLayout featureLayout;

		}

	}

}
