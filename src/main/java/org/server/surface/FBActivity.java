/*
 * Shows a one-row list holding a date, which defaults to yesterday, and sends that date with the
 * selected hotel's id to a business query. Tapping the row opens DateWidget for a new date.
 * onActivityResult writes the picked date back into the same row. The query button runs
 * controller.getBusinessInfo on a worker thread behind a progress dialog and reports back through
 * a Handler using the shared result codes. On success it sets flag 2 and opens TableActivity,
 * passing the controller and the date.
 */
package org.server.surface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.surface2.R;

/**
 * 餐厅Activity
 */
public class FBActivity extends FatherActivity {

	// 头部
	// 返回按钮
	Button returnBtn;
	// 查询按钮
	Button queryBtn;
	// 酒店名称
	TextView hotelNameTV;
	// 列表
	ListView listView;
	// 列表数据
	List<HashMap<String, String>> listMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must be set before super.onCreate, because FatherActivity.onCreate calls
		// setContentView(layoutResID) before anything else.
		layoutResID = R.layout.business;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {

		// 返回按钮
		returnBtn = (Button) findViewById(R.id.business_button_return);
		// 查询按钮
		queryBtn = (Button) findViewById(R.id.business_button_query);
		// hotelName

		hotelNameTV = (TextView) findViewById(R.id.business_text_hotelname);
		listView = (ListView) findViewById(R.id.business_list);

		// The language code chooses which hotel name to show: "zh" gives cname and "en" gives
		// ename. Any other value leaves the TextView with its layout text.
		if (controller.getLanguage().equals("zh")) {
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		}

		if (controller.getLanguage().equals("en")) {
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		}

		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);

		// This runs after listView is found, since setListView attaches the adapter and click
		// listener to it.
		setListView();
	}

	/**
	 * 设置列表内容
	 */
	private void setListView() {
		// 设置List
		listMap = new ArrayList<HashMap<String, String>>();

		// The list always holds exactly one row. Row 0's "name" is the date that both the query
		// and jumpToAnotherActivity read.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", getResources().getString(R.string.bus_day));
		Date date = new Date();
		// Date normalizes an out-of-range hour. At 02:00, the hour becomes -22, which rolls back
		// to 02:00 on the previous day, so the row shows yesterday as yyyy-MM-dd.
		date.setHours(date.getHours() - 24);
		map.put("name", new SimpleDateFormat("yyyy-MM-dd").format(date));
		listMap.add(map);

		SimpleAdapter adapter = new SimpleAdapter(this, listMap,
				R.layout.text_list_item, new String[] { "title", "name" },
				new int[] { R.id.text_list_title, R.id.text_list_name });
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The DateWidget extras are the strings "yes", not booleans. The result comes back
				// through onActivityResult.
				Intent intentCalendar = new Intent(FBActivity.this,
						DateWidget.class);
				// 只能選擇今天以及以前的日期
				intentCalendar.putExtra("isChoiceBeforeToday", "yes");
				// 可以选择
				intentCalendar.putExtra("isChoice", "yes");
				FBActivity.this.startActivityForResult(intentCalendar, 10);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// requestCode is not checked, so any RESULT_OK replaces row 0 with the returned "date"
		// extra. Removing then inserting at index 0 keeps the list at one row, and the adapter is
		// notified because it wraps this same list.
		if (resultCode == RESULT_OK) {
			listMap.remove(0);

			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", getResources().getString(R.string.bus_day));
			item.put("name", intent.getStringExtra("date"));
			listMap.add(0, item);
			((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void jumpToAnotherActivity(Class<?> classSelect) {
		// Unlike the base version, this sets no CLEAR_TOP flag and adds row 0's date as "date".
		Intent intent = new Intent(this, classSelect);
		intent.putExtra("Controller", controller);
		intent.putExtra("date", listMap.get(0).get("name"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == returnBtn) {
			finish();
		} else if (v == queryBtn) {
			// The Handler is created in onClick on the main thread, so handleMessage runs there.
			// The worker thread can report only through these message codes.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case NET_BUG:
						showToast(getResources().getString(R.string.fail01));
						break;
					case SUCCESS:
						// The flag is set before the jump, so the controller serialized into the
						// intent carries it.
						controller.setFlag(2);
						jumpToAnotherActivity(TableActivity.class);
						break;
					case FAIL:
						// For Chinese, the toast shows the server-supplied cname of the first
						// result entry. English shows fixed text.
						if (controller.getLanguage().equals("zh")) {
							showToast(controller
									.getTableInfoList().get(0).get("cname"));
						}

						if (controller.getLanguage().equals("en")) {
							showToast("Unable to find required data!");
						}

						break;
					case PROGRAM_BUG:
						showToast(getResources().getString(R.string.fail02));
						break;
					}
					super.handleMessage(msg);
				}
			};

			// 加载进度条
			final ProgressDialog dialog = ProgressDialog
					.show(this, getResources().getString(R.string.waiting),
							getResources().getString(R.string.querying), true);

			new Thread(new Runnable() {
				public void run() {
					try {
						// This is a blocking call made off the main thread, with an empty third
						// argument. Its outcome is read back through controller.getTableInfoList.
						controller.getBusinessInfo(controller
								.getSelHotelInfo().getHotelId(), listMap.get(0)
								.get("name"), "");
						// A null result list is reported as a network failure.
						if (controller.getTableInfoList() == null) {
							handler.sendEmptyMessage(NET_BUG);
							return;
						}

						// If the first entry's "code" is "info" or "error", the query counts as a
						// failed lookup. Any other code means success.
						if (controller
								.getTableInfoList().get(0).get("code").equals(
								"info")
								|| controller
										.getTableInfoList().get(0)
										.get("code").equals("error")) {
							handler.sendEmptyMessage(FAIL);
							return;
						}

						handler.sendEmptyMessage(SUCCESS);
					} catch (Exception e) {
						handler.sendEmptyMessage(PROGRAM_BUG);
						finish();
					} finally {
						// The finally block dismisses the dialog on every path, including the
						// early returns and the exception path.
						dialog.dismiss();
					}
				}
			}).start();
		}
	}

}
