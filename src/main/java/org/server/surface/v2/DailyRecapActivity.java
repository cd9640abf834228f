/*
 * Hosts one report screen per system type of the selected hotel (RM, FB, SPA, HS) as pages of a
 * pager, each running a child activity inside this activity through a LocalActivityManager.
 * onCreate builds a tab, an intent and an empty page slot for every type found, in four lists that
 * must stay index-aligned. Page 0 starts its child when the pager first creates it. Other pages
 * start their child on first selection and are asked to refresh on later selections. Children
 * report loading through a Messenger, and the handler callback shows or hides the shared progress
 * bar.
 */
package org.server.surface.v2;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.model.HotelType;
import org.server.surface2.R;

public class DailyRecapActivity extends Activity {

	/**
	 * Message codes children send through the messenger; arg1 carries a key that pairs a stop with
	 * its start.
	 */
	public static final int MSG_PROGRESS_STOP = 1;
	// 启动进度条
	public static final int MSG_PROGRESS_START = 2;

	public MyViewPager contentViewPager;
	private ProgressBar progressBar;
	/**
	 * Ids the LocalActivityManager uses for the children; index i here matches index i in
	 * tabIntent, tabViewList and contentViewList.
	 */
	private List<String> tabKey;
	private List<Intent> tabIntent;
	private LocalActivityManager laMngr;
	private LinearLayout tabsBar;
	private View.OnClickListener tabOnclick;
	private List<View> tabViewList;

	private Controller controller;
	private TextView txtHotelName;
	private Button btnBack;
	private HotelInfo hotelInfo;
	public HashMap<String, String> dayMap = new HashMap<String, String>();
	/**
	 * One page container per tab, null until the adapter creates it; a container with no children
	 * means its child activity has not been started yet.
	 */
	private List<ViewGroup> contentViewList;
	private String defaultDay;
	private static final String TAG_TAB_RM = "tag_tab_rm";
	private static final String TAG_TAB_FB = "tag_tab_fb";
	private static final String TAG_TAB_SPA = "tag_tab_spa";
	private static final String TAG_TAB_HS = "tag_tab_hs";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_daily_recap);
		// singleMode true keeps only one child activity in the started state; dispatchCreate must
		// run before any startActivity so saved child state can be restored.
		laMngr = new LocalActivityManager(this, true);
		laMngr.dispatchCreate(savedInstanceState);
		// The caller must pass a Controller extra; without it the next line throws.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotelInfo = controller.getSelHotelInfo();
		tabOnclick = new MyTabOnClickListener();
		System.out.println("------------------DailyRecActivity::::"+controller.getDbsource());
		// Every child intent gets this messenger, so its progress messages reach MyHandlerCallback
		// on this activity's thread.
		Messenger msger = new Messenger(new Handler(new MyHandlerCallback()));

		// 初始化关键变量
		tabKey = new ArrayList<String>();
		tabIntent = new ArrayList<Intent>();
		tabViewList = new ArrayList<View>();
		contentViewList = new ArrayList<ViewGroup>();

		// binding view
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new HotelType("new");
				DailyRecapActivity.this.finish();

			}
		});
		txtHotelName = (TextView) findViewById(R.id.txt_hotel_name);
		// For "zh" the Chinese name is shown; for "en" it falls back to the Chinese name when the
		// English one is null, the text "null" or blank; any other language leaves the title
		// unset.
		if (controller.getLanguage().equals("zh")){
			txtHotelName.setText(hotelInfo.getCname());
		}
		if(controller.getLanguage().equals("en")){
			if (hotelInfo.getEname()== null||hotelInfo.getEname().trim().equalsIgnoreCase("null")||hotelInfo.getEname().trim().equalsIgnoreCase("")){
				txtHotelName.setText(hotelInfo.getCname());
			}else{
				txtHotelName.setText(hotelInfo.getEname());
			}
		}

		tabsBar = (LinearLayout) findViewById(R.id.tabs_bar);
		
		// init default date
		String sysTypes = hotelInfo.getSystemtype();
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		// That source and type pair gets a fixed default day; otherwise the default is yesterday,
		// current time minus 86,400,000 ms (one day), formatted in the device time zone.
		if(controller.getDbsource().equals(ConfigServer.DBTYPE_PSP_FANGCOO)&&controller.getSourceType().equals("old")){
			defaultDay = "2015-12-31";
		}else{
			defaultDay = dFormat.format(new Date(System.currentTimeMillis()
					- 86400000L));
		}
		
		// binding tabs
		View tabView;
		// Substring checks, so one type string can add several tabs; tab order is always RM, FB,
		// SPA, HS, and each block appends to all four lists together.
		if (sysTypes.contains("PMS")) {
			tabKey.add(TAG_TAB_RM);
			Intent intent = new Intent(this, RMActivity.class);
			intent.putExtra("Controller", controller);
			intent.putExtra("hotel", hotelInfo);
			intent.putExtra("default_day", defaultDay);
			intent.putExtra("default_room_type", getString(R.string.all));
			intent.putExtra("default_day_count", "7");
			intent.putExtra("messenger", msger);
			tabIntent.add(intent);

			tabView = getTabview(R.drawable.tab_rm, R.string.dra_rm);
			tabView.setOnClickListener(tabOnclick);
			tabViewList.add(tabView);
			tabsBar.addView(tabView);
			tabsBar.addView(getDivider());
			// Placeholder so contentViewList has one slot per tab; MyPagerAdapter fills it.
			contentViewList.add(null);
		}
		if (sysTypes.contains("FB")) {
			tabKey.add(TAG_TAB_FB);
			Intent intent = new Intent(this, FBActivity.class);
			intent.putExtra("Controller", controller);
			intent.putExtra("hotel", hotelInfo);
			intent.putExtra("default_day", defaultDay);
			intent.putExtra("default_agency", 0);
			intent.putExtra("messenger", msger);
			tabIntent.add(intent);

			tabView = getTabview(R.drawable.tab_fb, R.string.dra_fb);
			tabView.setOnClickListener(tabOnclick);
			tabViewList.add(tabView);
			tabsBar.addView(tabView);
			tabsBar.addView(getDivider());
			contentViewList.add(null);

		}
		if (sysTypes.contains("SPA")) {
			tabKey.add(TAG_TAB_SPA);
			Intent intent = new Intent(this, SPAActivity.class);
			intent.putExtra("Controller", controller);
			intent.putExtra("hotel", hotelInfo);
			intent.putExtra("default_day", defaultDay);
			intent.putExtra("type", "SPA");
			intent.putExtra("messenger", msger);
			tabIntent.add(intent);

			tabView = getTabview(R.drawable.tab_spa, R.string.dra_spa);
			tabView.setOnClickListener(tabOnclick);
			tabViewList.add(tabView);
			tabsBar.addView(tabView);
			tabsBar.addView(getDivider());
			contentViewList.add(null);
		}

		if (sysTypes.contains("HS")) {
			tabKey.add(TAG_TAB_HS);
			Intent intent = new Intent(this, HSActivity.class);
			intent.putExtra("Controller", controller);
			intent.putExtra("hotel", hotelInfo);
			intent.putExtra("default_day", defaultDay);
			intent.putExtra("type", "HS");
			intent.putExtra("messenger", msger);
			tabIntent.add(intent);

			tabView = getTabview(R.drawable.tab_hs, R.string.dra_hs);
			tabView.setOnClickListener(tabOnclick);
			tabViewList.add(tabView);
			tabsBar.addView(tabView);
			tabsBar.addView(getDivider());
			contentViewList.add(null);
		}
		// Every tab adds a trailing divider, so the last one is dropped. Two tabs give four
		// children, three after removal; one tab leaves one child and the bar is hidden, as it
		// also is with no tabs.
		if (tabsBar.getChildCount() > 1) {
			tabsBar.removeViewAt(tabsBar.getChildCount() - 1);
		}
		if (tabsBar.getChildCount() <= 1) {
			tabsBar.setVisibility(View.GONE);
		}
		contentViewPager = (MyViewPager) findViewById(R.id.content_view_pager);
		contentViewPager.setAdapter(new MyPagerAdapter());

		contentViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int index) {
						// 页面尚未加载时启动对应的子Activity
						if (contentViewList.get(index).getChildCount() == 0) {
							Window win = laMngr.startActivity(
									tabKey.get(index), tabIntent.get(index));
							contentViewList.get(index).addView(
									win.getDecorView());
						} else {
							laMngr.getActivity(tabKey.get(index)).onKeyDown(
									KeyEvent.KEYCODE_F5, null);
						}
						setSelectedTab(index);
						contentViewPager.enable = true;
					}
				});
		// The first tab is highlighted directly rather than relying on a page-selected callback.
		contentViewPager.setCurrentItem(0);
		setSelectedTab(0);
		progressBar = (ProgressBar) findViewById(R.id.dr_progress_bar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		laMngr.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		laMngr.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		laMngr.dispatchDestroy(isFinishing());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Controller controller = (Controller) getIntent()
					.getSerializableExtra("Controller");
			controller.setDbsource("");
			new HotelType("new");
			this.finish();
			break;
		}
		return false;
	}

	/**
	 * Builds one tab: width 0 with weight 1 so tabs share the bar equally, icon centred with its
	 * label below. The label is stored as the tag so setSelectedTab can recolour it.
	 */
	private View getTabview(int bgRec, int tagRec) {
		RelativeLayout v = new RelativeLayout(this);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		v.setBackgroundResource(R.drawable.tab_btn_bg);

		ImageView image = new ImageView(this);
		// The label is positioned BELOW this id. Only the two views of this tab are involved and
		// the label has no id, so any value in 0 to 999 works.
		image.setId((int) (Math.random() * 1000));
		image.setImageResource(bgRec);

		RelativeLayout.LayoutParams imageLy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLy.topMargin = 6;
		v.addView(image, imageLy);

		TextView txt = new TextView(this);
		txt.setText(tagRec);
		txt.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams tagLy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tagLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tagLy.addRule(RelativeLayout.BELOW, image.getId());
		v.addView(txt, tagLy);
		v.setTag(txt);
		return v;
	}

	private View getDivider() {
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.tab_divide);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.gravity = Gravity.BOTTOM;
		v.setLayoutParams(ly);
		return v;
	}

	/**
	 * Marks only the tab at index selected with a white label and greys the rest; an index outside
	 * the list, such as -1 from indexOf, leaves every tab deselected.
	 */
	private void setSelectedTab(int index) {
		View tv;
		int count = tabViewList.size();
		for (int i = 0; i < count; i++) {
			tv = tabViewList.get(i);
			if (i != index) {
				tv.setSelected(false);
				((TextView) tv.getTag()).setTextColor(Color.GRAY);
			} else {
				tv.setSelected(true);
				((TextView) tv.getTag()).setTextColor(Color.WHITE);
			}
		}
	}

	private class MyHandlerCallback implements Handler.Callback {

		/**
		 * Key of the most recent start. A stop hides the bar only if it carries that key. For
		 * example, start 3, start 5, then stop 3 keeps the bar shown, and stop 5 hides it.
		 */
		private int progressKey = (-1);

		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			switch (msg.what) {
			case MSG_PROGRESS_STOP:
				if (msg.arg1 == progressKey) {
					progressBar.setVisibility(View.GONE);
				}
				result = true;
				break;
			case MSG_PROGRESS_START:
				progressKey = msg.arg1;
				progressBar.setVisibility(View.VISIBLE);
				result = true;
				break;
			}
			// Unknown codes return false, so the Handler passes them to its own handleMessage.
			return result;
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabIntent.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The container for a position is created once. Only page 0 starts its child here; the
			// others stay empty until onPageSelected. The container is also the page key, matching
			// the identity test in isViewFromObject.
			if (contentViewList.get(position) == null) {
				LinearLayout v = new LinearLayout(getApplicationContext());
				v.setOrientation(LinearLayout.VERTICAL);
				v.setGravity(Gravity.CENTER_HORIZONTAL);
				if (position == 0) {
					Window win = laMngr.startActivity(tabKey.get(0),
							tabIntent.get(0));
					v.addView(win.getDecorView());
				}
				contentViewList.set(position, v);
				view.addView(v);
			}

			return contentViewList.get(position);
		}
	}

	private class MyTabOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicking the already selected tab does nothing. Otherwise moving the pager fires
			// onPageSelected, which starts or refreshes that page's child.
			if (!v.isSelected()) {
				// 当前tab被点击时，切换到对应页面
				int index = tabViewList.indexOf(v);
				contentViewPager.setCurrentItem(index);
				setSelectedTab(index);
			}
		}
	};
}
