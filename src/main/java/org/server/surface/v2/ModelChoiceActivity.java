/*
 * Shows the selected hotel's report menu and sends each tapped entry to its own screen.
 * initControl reads the Controller passed in the launching intent and takes the selected hotel
 * from it. It uses the hotel's system type, the controller's data source and three hotel
 * attributes to decide which entries are visible, then wires the click listeners. Most entries
 * open their screen through jumpToAnotherActivity; the history entry first asks for confirmation
 * in a dialog and sets the controller's source type. A static helper escapes non-ASCII characters
 * in a string.
 */
package org.server.surface.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.model.HotelType;
import org.server.surface.FatherActivity;
import org.server.surface2.R;

public class ModelChoiceActivity extends FatherActivity {

	private ImageView btn_return;
	private LinearLayout totalData;
	private LinearLayout newTimeData;
	private LinearLayout forecaseData;
	private LinearLayout dimensionData;
	private LinearLayout historyData;
	private LinearLayout myOrder;

	private TextView tv_back;
	private Controller controller = null;
	/**
	 * Fixed pieces of a report query string; the real-time entry's click handler joins them with
	 * the hotel id, today's date and the user's credentials.
	 */
	String urlBeg2 = ConfigServer.finereportServerUrl
			+ "AppFineReport_RealTimeData.frm&hotelid=";
	String urlDate = "&systemType=PMS,FB,SPA,HS&username=";
	String urlEnd = "&version=2.0&building=-1&dateType=";
	String url = null;
	String systemType;
	/**
	 * Today in yyyy-MM-dd form, set once in initControl, so a screen left open past midnight keeps
	 * the earlier day.
	 */
	String date;
	private ScrollView scrollview;

	private TextView tv_hcname;
	HotelInfo hotel;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResID = R.layout.model_choice;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initControl() {
		// The launching intent must carry a Controller under the key "Controller"; without it the
		// cast yields null and the next line throws.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotel = controller.getSelHotelInfo();
		systemType = hotel.getSystemtype();
		String dbsource = controller.getDbsource();
		Date lastDay = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		date = sf.format(lastDay);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		btn_return = (ImageView) findViewById(R.id.img_return);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_hcname = (TextView) findViewById(R.id.hotelname);
		totalData = (LinearLayout) findViewById(R.id.ll_totalData);
		newTimeData = (LinearLayout) findViewById(R.id.ll_newTimeData);
		forecaseData = (LinearLayout) findViewById(R.id.ll_forecaseData);
		dimensionData = (LinearLayout) findViewById(R.id.ll_dimensionData);
		historyData = (LinearLayout) findViewById(R.id.ll_historyData);
		myOrder = (LinearLayout) findViewById(R.id.ll_myOrder);
		// Calls equals on dbsource, so a null data source throws here; for any other data source
		// the history entry keeps the layout's own visibility.
		if (dbsource.equals(ConfigServer.DBTYPE_PSP_FANGCOO)) {
			historyData.setVisibility(View.VISIBLE);
		}
		// My orders shows only when attrib, CRS order flag and operation all match their
		// ConfigServer values; each isNotBlank check keeps a null value from reaching equals.
		if(StringUtils.isNotBlank(hotel.getAttrib()) && hotel.getAttrib().equals(ConfigServer.SINGEHOTEL)
				&& StringUtils.isNotBlank(hotel.getCrsOrder()) && hotel.getCrsOrder().equals(ConfigServer.CRSORDER) 
				&& StringUtils.isNotBlank(hotel.getOperation()) && hotel.getOperation().equals(ConfigServer.OPERATION)) {
			myOrder.setVisibility(View.VISIBLE);
		}
		else{
			myOrder.setVisibility(View.GONE);
		}
		tv_hcname.setText(hotel.getCname());
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		totalData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				jumpToAnotherActivity(DateTypeActivity.class);
			}
		});
		newTimeData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				url = urlBeg2 + hotel.getHotelId() + "&beginDate=" + date
						+ "&endDate=" + date + urlDate
						+ controller.getUsercode() + "&password="
						+ controller.getPassword() + urlEnd + "1"
						+ "&days=7&opoint=-1&rmtype=-1";
				controller.setSelHotelInfo(hotel);
				jumpToAnotherActivity(RealTimeActivity.class);
			}
		});

		// contains is a substring test, so any system type holding "PMS" anywhere keeps the
		// forecast and real-time entries; a null system type throws here.
		if (!systemType.contains("PMS")) {
			forecaseData.setVisibility(View.GONE);
			newTimeData.setVisibility(View.GONE);
		}

		forecaseData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToAnotherActivity(FLYCMainActivity.class);
			}
		});

		dimensionData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToAnotherActivity(DimensionTypeActivity.class);
			}
		});
		historyData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 温馨提示
				getSharedPreferences("FirstIn",
						MODE_PRIVATE);
				dialog = new AlertDialog.Builder(ModelChoiceActivity.this)
						.setTitle("温馨提示")
						.setMessage("只供查询2016年1月1日之前的历史数据")
						.setPositiveButton(
								getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HotelType hotelType = new HotelType(
												"old");
										// The source type becomes "old" only on the positive
										// button, before the jump; the negative button just closes
										// the dialog and changes nothing.
										controller.setSourceType("old");
										jumpToAnotherActivity(DailyRecapActivity.class);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				dialog.show();
			}

		});
		myOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToAnotherActivity(OrderListActivity.class);
			}
		});

	}

	/**
	 * 将字符串转成unicode
	 * 
	 * @param str
	 *            待转字符串
	 * @return unicode字符串
	 */
	public static String string2Unicode(String str) {
		String str2 = "";
		// Characters below 128 are copied unchanged except the brackets, which are escaped like
		// any other so the output can be read back unambiguously. For "a[中" the result is
		// "a[5b][4e2d]"; toHexString gives lowercase hex with no padding. An empty string returns
		// "", and a null string throws at str.length().
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch < 128 && ch != '[' && ch != ']') {
				str2 += str.charAt(i);

			} else {
				str2 += "[" + Integer.toHexString(ch) + "]";
			}
		}
		return str2.toString();
	}

}
