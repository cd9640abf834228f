/*
 * Screen where the user picks a business date for the selected hotel and queries that hotel's
 * business data. Its single list row holds the date, which defaults to yesterday; tapping the row
 * opens DateWidget, and the chosen date replaces the row. The query button runs
 * controller.getBusinessInfo on a worker thread and reports the outcome through a main-thread
 * Handler. That Handler either shows a toast or moves to TableActivity, carrying the controller
 * and the date. Row 0 of listMap is the one source of the date for both the query and the next
 * screen.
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
 * 营业数据查询页面
 */

public class BusinessActivity extends FatherActivity {

	Button returnBtn, queryBtn;
	TextView hotelNameTV;
	ListView listView;
	/**
	 * Holds exactly one row after setListView; index 0 is read as the query date.
	 */
	List<HashMap<String, String>> listMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while that call runs.
		layoutResID = R.layout.business;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		returnBtn = (Button) findViewById(R.id.business_button_return);
		queryBtn = (Button) findViewById(R.id.business_button_query);
		hotelNameTV = (TextView) findViewById(R.id.business_text_hotelname);
		listView = (ListView) findViewById(R.id.business_list);

		// With a language other than zh or en, the hotel name view keeps whatever the layout gave
		// it.
		if (controller.getLanguage().equals("zh"))//判断控制器返回语言是不是中文
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		if (controller.getLanguage().equals("en"))//判断控制器返回语言是不是英文
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());

		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);

		setListView();
	}

	// 设置主页列表
	private void setListView() {
		listMap = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map01 = new HashMap<String, String>();
		map01.put("title",
				getResources().getString(R.string.bus_day));//营业数据
		Date date = new Date();//设置营业数据界面时间
		// Subtracting 24 hours gives the same time one day earlier, so the default is yesterday;
		// Date normalizes the result across boundaries, so on the first of a month it yields the
		// last day of the previous month.
		date.setHours(date.getHours() - 24);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		map01.put("name", format.format(date));
		listMap.add(map01);

		SimpleAdapter outlistAdapter = new SimpleAdapter(this, listMap,
				R.layout.text_list_item, new String[] { "title", "name" },
				new int[] { R.id.text_list_title, R.id.text_list_name });
		listView.setAdapter(outlistAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent(BusinessActivity.this,
						DateWidget.class);
				intent.putExtra("isChoiceBeforeToday", "yes");
				intent.putExtra("isChoice", "yes");
				// onActivityResult does not check request code 10; it acts on any RESULT_OK.
				BusinessActivity.this.startActivityForResult(intent, 10);//设置日期打开事件
			}
		});
	}

	// 选择完日期后的返回结果方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// Replacing index 0 in the same list keeps a single row and leaves the adapter's
			// backing list in place, which is why notifyDataSetChanged is enough to refresh it.
			listMap.remove(0);//移除日期

			String date = data.getStringExtra("date");
			HashMap<String, String> map01 = new HashMap<String, String>();
			map01.put("title",
					getResources().getString(R.string.bus_day));
			map01.put("name", date);//获取日期
			listMap.add(0, map01);

			SimpleAdapter outlistAdapter = (SimpleAdapter) listView.getAdapter();
			outlistAdapter.notifyDataSetChanged();//刷新列表
		}
	}

	// 跳转页面时携带控制器参数
	@Override
	protected void jumpToAnotherActivity(Class<?> activityName) {
		Intent intent = new Intent(this, activityName);
		intent.putExtra("Controller", controller);
		// The date is taken from row 0 at jump time, so it reflects the latest DateWidget choice.
		intent.putExtra("date", listMap.get(0).get("name"));
		startActivity(intent);
	}

	// 引入监听器，所有按钮点击事件均在此处出发
	@Override
	public void onClick(View v) {

		if (v == returnBtn) {

			finish();
		}

		if (v == queryBtn) {

			// The Handler is created on the UI thread inside onClick, so handleMessage runs there
			// and can show toasts or start activities, while the worker thread only sends codes.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 259://查询出现异常
						showToast(getResources().getString(R.string.fail02));
						break;
					case 256://没有返回数据
						showToast(getResources().getString(R.string.fail01));
						break;
					case 257://查询成功
						controller.setFlag(2);//控制器页面迁移
						jumpToAnotherActivity(TableActivity.class);//迁移到营业数据界面
						break;
					case 258://返回提示或错误信息
						if (controller.getLanguage().equals("zh"))//判断控制器返回语言是不是中文
							showToast(controller.getTableInfoList().get(0).get("cname"));
						if (controller.getLanguage().equals("en"))//判断控制器返回语言是不是英文

							showToast("Unable to find required data!");
						break;
					}
					super.handleMessage(msg);
				}
			};

			final ProgressDialog progressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.waiting),
					getResources().getString(R.string.querying), true);

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

							// The third argument is an empty string, and the result is read back
							// through controller.getTableInfoList rather than from a return value.
							controller.getBusinessInfo(//获取营业数据显示

							controller.getSelHotelInfo().getHotelId(),
							listMap.get(0).get("name"),
							"");

					if (controller.getTableInfoList() == null) {
						handler.sendEmptyMessage(256);
						return;
					} else if (controller.getTableInfoList().get(0)
							.get("code").equals("info")
							|| controller.getTableInfoList().get(0)
									.get("code").equals("error")) {
						handler.sendEmptyMessage(258);
						return;
					} else {
						handler.sendEmptyMessage(257);
						return;
					}
					} catch (Exception cc) {

						handler.sendEmptyMessage(259);
						// On failure, code 259 is queued for the toast and the activity is also
						// closed.
						finish();
					} finally {
						// Runs on every path, including the early returns, so the dialog is always
						// dismissed.
						progressDialog.dismiss();
					}
				}
			}).start();
		}
	}
}
