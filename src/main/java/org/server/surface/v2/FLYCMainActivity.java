/*
 * Shows hotel report screens, each an embedded child activity, as pages of a swipeable pager, with
 * a tab strip above it and a shared progress bar. onCreate reads the Controller and selected hotel
 * from the launching intent and, for "PMS" systems, adds one tab. Each tab has entries at the same
 * index in tabKey, tabIntent, tabViewList and contentViewList. The pager adapter and page listener
 * start each child through the LocalActivityManager the first time its page appears. Children get
 * a Messenger back to this activity's handler so they can show and hide the progress bar.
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

import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface2.R;

public class FLYCMainActivity extends Activity
{
	/**
	 * Possible LocalActivityManager ids for the tabs' child activities; only TAG_TAB_RM is added
	 * in onCreate.
	 */
	private static final String TAG_TAB_FB = "tag_tab_fb";
	private static final String TAG_TAB_HS = "tag_tab_hs";
	private static final String TAG_TAB_RM = "tag_tab_rm";
	private static final String TAG_TAB_SPA = "tag_tab_spa";

	// 默认当前日期的前一天
	private String defaultDay;
	private LinearLayout tabsBar;
	/** <index, View> */
	private List<View> tabViewList;
	/** <index, ViewParent> */
	private List<ViewGroup> contentViewList;
	/**
	 * Hosts and tracks the embedded child activities, keyed by the tabKey entry at the tab's
	 * index.
	 */
	private LocalActivityManager laMngr;
	private View.OnClickListener tabOnclick;

	public MyViewPager contentViewPager;
	public HashMap<String, String> dayMap = new HashMap<String, String>();
	private ProgressBar progressBar;
	/**
	 * Message codes sent by children through the Messenger; arg1 carries a key that pairs a stop
	 * with its start.
	 */
	public static final int MSG_PROGRESS_STOP = 1;
	public static final int MSG_PROGRESS_START = 2;

	private RelativeLayout main;
	private ImageView btnBack;
	private Controller controller;
	private HotelInfo hotelInfo;
	private TextView txtHotelName;

	/**
	 * Parallel to tabIntent, tabViewList and contentViewList: index i in each refers to the same
	 * tab.
	 */
	private List<String> tabKey;
	private List<Intent> tabIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_flyc);
		// dispatchCreate must run before any child is started so saved state reaches the manager.
		laMngr = new LocalActivityManager(this, true);
		laMngr.dispatchCreate(savedInstanceState);

		// A Controller extra is required; without it the next line throws a NullPointerException.
		controller = (Controller) getIntent().getSerializableExtra("Controller");
		hotelInfo = this.controller.getSelHotelInfo();

		tabOnclick = new MyTabOnClickListener();

		System.out.println("------------------DailyRecActivity::::" + controller.getDbsource());
		// The handler runs on the main thread, so progress messages from children can safely
		// change the progress bar view.
		Messenger msger = new Messenger(new Handler(new MyHandlerCallback()));

		tabKey = new ArrayList<String>();
		tabIntent = new ArrayList<Intent>();
		tabViewList = new ArrayList<View>();
		contentViewList = new ArrayList<ViewGroup>();

		main = (RelativeLayout) findViewById(R.id.main);
		main.setBackgroundColor(Color.parseColor("#ffffff"));

		btnBack = (ImageView) findViewById(R.id.img_return);
		btnBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		txtHotelName = (TextView) findViewById(R.id.txt_hotel_name);
		// Only "zh" and "en" set the name; any other language leaves the layout's default text.
		if (controller.getLanguage().equals("zh"))
		{
			txtHotelName.setText(hotelInfo.getCname());
		}
		if (controller.getLanguage().equals("en"))
		{
			// The English name falls back to the Chinese name when it is null, blank, or the
			// literal text "null".
			if (hotelInfo.getEname() == null || hotelInfo.getEname().trim().equalsIgnoreCase("null")
					|| hotelInfo.getEname().trim().equalsIgnoreCase(""))
			{
				txtHotelName.setText(hotelInfo.getCname());
			} else
			{
				txtHotelName.setText(hotelInfo.getEname());
			}
		}
		tabsBar = (LinearLayout) findViewById(R.id.tabs_bar);
		String sysTypes = hotelInfo.getSystemtype();

		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Yesterday's date in the device time zone: current time minus 86,400,000 ms, formatted
		// like 2000-01-31.
		defaultDay = dFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));

		// This is a substring match. Systems without "PMS" get no tabs, so the adapter count is 0
		// and the pager stays empty.
		if (sysTypes.contains("PMS"))
		{
			tabKey.add(TAG_TAB_RM);
			Intent intent = new Intent(this, FLYCActivity.class);
			intent.putExtra("Controller", controller);
			intent.putExtra("hotel", hotelInfo);
			intent.putExtra("default_day", defaultDay);
			intent.putExtra("default_room_type", getString(R.string.all));
			intent.putExtra("default_day_count", "7");
			intent.putExtra("messenger", msger);
			tabIntent.add(intent);
			View tabView = getTabview(R.drawable.tab_rm, R.string.dra_rm);
			tabView.setOnClickListener(tabOnclick);
			tabViewList.add(tabView);
			tabsBar.addView(tabView);
			tabsBar.addView(getDivider());
			// Placeholder; the page container is created lazily in instantiateItem.
			contentViewList.add(null);
		}

		// The tab strip is built but always hidden, so pages change only by swiping.
		tabsBar.setVisibility(View.GONE);
		contentViewPager = (MyViewPager) findViewById(R.id.content_view_pager);
		contentViewPager.setAdapter(new MyPagerAdapter());
		contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int index)
			{
				// load the page's activity on first visit, otherwise notify the existing one
				if (contentViewList.get(index).getChildCount() == 0)
				{
					Window win = laMngr.startActivity(tabKey.get(index), tabIntent.get(index));
					contentViewList.get(index).addView(win.getDecorView());
				}
				else
				{
					// The page was loaded before, so the existing child gets KEYCODE_F5 with a
					// null KeyEvent instead of being restarted.
					laMngr.getActivity(tabKey.get(index)).onKeyDown(KeyEvent.KEYCODE_F5, null);
				}
				setSelectedTab(index);

				contentViewPager.enable = true;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// setSelectedTab also runs on an empty tab list; its loop then does nothing.
		contentViewPager.setCurrentItem(0);
		setSelectedTab(0);
		progressBar = (ProgressBar) findViewById(R.id.dr_progress_bar);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		laMngr.dispatchResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		laMngr.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		laMngr.dispatchDestroy(isFinishing());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity. All keys return false, so none is reported as consumed.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
			}
				break;
		}
		return false;
	}

	private class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return tabIntent.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page's key object is its container view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		/**
		 * Nothing is removed, so containers and their child windows stay attached and are reused
		 * when the page comes back.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Position 0 is the first page shown, so its child is started here. Other containers
			// stay empty until onPageSelected starts their child on first selection.
			if (contentViewList.get(position) == null)
			{
				LinearLayout v = new LinearLayout(getApplicationContext());
				v.setOrientation(LinearLayout.VERTICAL);
				v.setGravity(Gravity.CENTER_HORIZONTAL);
				if (position == 0)
				{
					Window win = laMngr.startActivity(tabKey.get(0), tabIntent.get(0));
					v.addView(win.getDecorView());
				}
				contentViewList.set(position, v);
				container.addView(v);
			}
			return contentViewList.get(position);
		}
	}

	private class MyTabOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Clicks on the tab that is already selected are ignored.
			if (!v.isSelected())
			{
				// The tab's index in tabViewList equals its page index because all the lists are
				// filled in the same order.
				int index = tabViewList.indexOf(v);
				contentViewPager.setCurrentItem(index);
				setSelectedTab(index);
			}

		}
	}

	/**
	 * Builds a tab with an icon above a label. The label TextView is stored as the view's tag so
	 * setSelectedTab can recolor it.
	 */
	private View getTabview(int bgRec, int tagRec)
	{
		RelativeLayout v = new RelativeLayout(this);
		// Zero width with weight 1 splits the strip evenly among the tabs.
		v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		v.setBackgroundResource(R.drawable.tab_btn_bg);
		ImageView image = new ImageView(this);
		// A random id from 0 to 999 lets the label be placed BELOW the icon inside this tab.
		image.setId((int) (Math.random() * 1000));
		image.setImageResource(bgRec);
		RelativeLayout.LayoutParams imageLy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLy.topMargin = 6;
		v.addView(image, imageLy);
		TextView txt = new TextView(this);
		txt.setText(tagRec);
		txt.setTextColor(Color.GRAY);

		RelativeLayout.LayoutParams tagLy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tagLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tagLy.addRule(RelativeLayout.BELOW, image.getId());
		v.addView(txt, tagLy);
		v.setTag(txt);
		return v;
	}

	/**
	 * Bottom-aligned image that onCreate places after each tab, including the last one.
	 */
	private View getDivider()
	{
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.tab_divide);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.gravity = Gravity.BOTTOM;
		v.setLayoutParams(ly);
		return v;
	}

	/**
	 * Relies on each tab's tag being the TextView set by getTabview; the selected label turns
	 * white and the others gray.
	 */
	private void setSelectedTab(int index)
	{
		int count = tabViewList.size();
		View tv;
		for (int i = 0; i < count; i++)
		{
			tv = tabViewList.get(i);
			if (i != index)
			{
				tv.setSelected(false);
				((TextView) tv.getTag()).setTextColor(Color.GRAY);
			}
			else
			{
				tv.setSelected(true);
				((TextView) tv.getTag()).setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Only a stop whose key matches the latest start hides the bar. For example, after start 3 and
	 * then start 5, stop 3 is ignored and stop 5 hides it.
	 */
	private class MyHandlerCallback implements Handler.Callback
	{
		private int progressKey = -1;

		@Override
		public boolean handleMessage(Message msg)
		{
			boolean handled = true;
			switch (msg.what)
			{
				case MSG_PROGRESS_STOP:
				{
					if (msg.arg1 == progressKey)
					{
						progressBar.setVisibility(View.GONE);
					}
					break;
				}
				case MSG_PROGRESS_START:
				{
					progressKey = msg.arg1;
					progressBar.setVisibility(View.VISIBLE);
					break;
				}
				default:
					// Unknown codes return false so the Handler falls through to its own
					// handleMessage.
					handled = false;
			}
			return handled;
		}
	}
}
