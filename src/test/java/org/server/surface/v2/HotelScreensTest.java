package org.server.surface.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.server.config.ConfigServer;
import org.server.model.Controller;
import org.server.model.HotelType;
import org.server.surface2.R;
import org.server.tool.DateUtils;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HotelScreensTest.NoSdkSandbox.class, HotelScreensTest.RealParent.class})
public class HotelScreensTest {
	/** Robolectric's SDK 35 cannot answer this check that LocalActivityManager makes. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		/**
		 * Always answers false, so every intent the tab hosts start is handled as an ordinary
		 * activity intent.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	/** Robolectric answers getParent() from its own field; pages of a LocalActivityManager need the real one. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		/**
		 * The activity this shadow stands for; its private field is read below.
		 */
		@RealObject Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the framework's private field by name, so this depends on Activity's internals
			// rather than on any public API.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	// Runnables handed to the overridden AsyncTask executor, in the order they were submitted.
	// They run only when settle() drains them. This lets a test look at a screen while a task is
	// still pending, as dailyRecapTabsQueryTheHotel does with the progress bar.
	private final List<Runnable> background = new ArrayList<Runnable>();

	@Before
	public void standIns() {
		HotelStandIns.start();
		// Constructed only for its effect. The same call runs again after each test, undoing the
		// "old" that signIn sets for a hotel that is not psp.
		new HotelType("new");
		// From here on, each AsyncTask executed is added to background instead of running on a
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	@After
	public void newServer() {
		// Repeats the reset so a test that signed in to an old-generation hotel leaves no "old"
		// behind for the next one.
		new HotelType("new");
		// the recap pages set a dying StrictMode policy that would outlive this test
		android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
	}

	/** Signs in the way LoginActivity2 does on a Chinese device and selects the user's one hotel. */
	static Controller signIn(String user, String pass) throws Exception {
		Controller c = new Controller();
		c.setLanguage("zh");
		// Only the first returned user is used. An empty result makes users.get(0) throw, which
		// fails the test at sign-in.
		List<HashMap<String, String>> users = c.checkLoginInfo(user, pass, ConfigServer.VERSION);
		c.setUserid(users.get(0).get("userid"));
		c.setUsercode(user);
		c.setPassword(pass);
		// Takes the first hotel of the list and looks up its full record in the map by that
		// hotelid. A user with several hotels therefore always gets the first one.
		c.setSelHotelInfo(c.getHotelInfoMap().get(c.getHotelInfoList().get(0).get("hotelid")));
		// The hotel's data source picks the server generation. psp keeps HotelType "new"; any
		// other value switches HotelType to "old" and the Controller to fangcoo.
		if (c.getSelHotelInfo().getDbsource().equals(ConfigServer.DBTYPE_PSP)) {
			c.setDbsource(ConfigServer.DBTYPE_PSP);
		} else {
			new HotelType("old");
			c.setDbsource(ConfigServer.DBTYPE_FANGCOO);
		}
		return c;
	}

	/** Hotel 1001 (psp; PMS, FB, SPA, HS; member system; bookings). */
	static Controller signIn() throws Exception {
		return signIn("test", "123456");
	}

	/** Opens a screen with the extras and flags FatherActivity.jumpToAnotherActivity gives it. */
	<T extends Activity> T open(Class<T> cls, Controller c) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("Controller", c);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return open(cls, i);
	}

	<T extends Activity> T open(Class<T> cls, Intent i) {
		// setup() runs the create, start, resume and visible steps. settle() then lets tasks
		// started during those steps deliver their results before the caller reads any view.
		T a = Robolectric.buildActivity(cls, i).setup().get();
		settle();
		return a;
	}

	/** Runs the screens' background tasks and their results until nothing is left. */
	void settle() {
		// The main looper is idled first so that posted work, which may start tasks, runs. Queued
		// tasks then run in order on this thread. A task that queues another one gets it picked up
		// by the same while loop. The second idle delivers the results the tasks posted back to
		// the main looper. The outer loop repeats in case delivering a result started more tasks.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (!background.isEmpty())
				background.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		} while (!background.isEmpty());
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static View popup() {
		// Throws NullPointerException if no popup has been shown, since getLatestPopupWindow then
		// has nothing to return.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Sets MyCalendar's picker to the day and confirms. */
	void pickDay(String day) {
		// Expects year-month-day joined by "-". DatePicker months count from zero, so a middle
		// part of 3 is passed as month index 2.
		String[] d = day.split("-");
		((DatePicker) popup().findViewById(R.id.datepicker1)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		popup().findViewById(R.id.btn_datetime_sure).performClick();
		settle();
	}

	/** Taps rows of a MySingleSelect or MyMultiSelect popup and submits. */
	void pick(int list, int submit, int... rows) {
		AdapterView<?> lv = (AdapterView<?>) popup().findViewById(list);
		for (int r : rows)
			lv.performItemClick(lv.getAdapter().getView(r, null, (ViewGroup) lv), r, r);
		popup().findViewById(submit).performClick();
		settle();
	}

	static String text(View v) {
		// Each TextView contributes its text plus one space. ViewGroups concatenate their children
		// depth first, and any other view contributes "". A row holding text views "A" and "B"
		// gives "A B ", which is why expected strings in the tests end in a space.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(text(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** The rows of a list as it draws them, "|" after each. */
	static String rows(Activity a, int id) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(text(lv.getAdapter().getView(i, null, (ViewGroup) lv))).append('|');
		return s.toString();
	}

	@Test
	public void forecastReportButtonOpensTheRoomTypeForm() throws Exception {
		FLYCMainActivity forecast = open(FLYCMainActivity.class, signIn());
		// The forecast screen keeps its tab pages in the private field laMngr. The room page is
		// looked up by its tag.
		LocalActivityManager pages = ReflectionHelpers.getField(forecast, "laMngr");
		Activity flyc = pages.getActivity("tag_tab_rm");
		// each row of days stands beside its room type
		ViewGroup types = flyc.findViewById(R.id.flyc_st_data_table), days = flyc.findViewById(R.id.flyc_day_data_scroll_table);
		assertEquals(6, days.getChildCount());
		// Row r of the room-type column must match row r of the day table in height.
		for (int r = 0; r < 6; r++)
			assertEquals(types.getChildAt(r).getHeight(), days.getChildAt(r).getHeight());
		// the start date confirmed unchanged stays the day shown
		click(flyc, R.id.txt_flyc_begin_date_inp);
		// Confirms the date picker without touching it, so the date stays the one shown when it
		// opened.
		popup().findViewById(R.id.btn_datetime_sure).performClick();
		flyc.findViewById(R.id.btn_flyc_period_report).performClick();
		// The report is launched through the host activity, so the started intent is taken from
		// forecast rather than from the tab page.
		Intent next = shadowOf(forecast).getNextStartedActivity();
		assertEquals(com.fr.android.activity.LoadAppFromURLActivity.class.getName(), next.getComponent().getClassName());
		// The URL must carry hotel 1001 and today's date as beginDate, with the following "&"
		// confirming that the date value ends there.
		assertTrue(next.getStringExtra("url").contains("AppFineReport_RoomTypeOOO.frm&hotelid=1001&beginDate=" + DateUtils.getDate() + "&"));
		pauseAndClose(forecast, flyc);
	}

	/** The host's pause and close reach the screen of its shown tab. */
	static void pauseAndClose(Activity host, Activity tab) {
		assertTrue(tab.isResumed());
		Instrumentation life = new Instrumentation();
		// Pausing only the host must pause the tab page too; destroying the host must destroy it.
		life.callActivityOnPause(host);
		assertFalse(tab.isResumed());
		life.callActivityOnDestroy(host);
		assertTrue(tab.isDestroyed());
	}

	@Test
	public void dailyRecapTabsQueryTheHotel() throws Exception {
		Controller c = signIn();
		c.setSourceType("new"); // DateTypeActivity's chart tile
		DailyRecapActivity recap = open(DailyRecapActivity.class, c);
		LocalActivityManager pages = ReflectionHelpers.getField(recap, "laMngr");
		Activity rm = pages.getActivity("tag_tab_rm");
		View progress = recap.findViewById(R.id.dr_progress_bar);
		assertEquals("海港酒店 ", text(recap.findViewById(R.id.txt_hotel_name)));
		assertTrue(rows(rm, R.id.day_info_list).startsWith("在住房数")); // today: real-time figures
		assertEquals(View.GONE, progress.getVisibility());

		// weekAgo is six days before yesterday, so a period from weekAgo through yesterday spans
		// seven days.
		String yesterday = DateUtils.getAfterDayDate(DateUtils.getDate(), -1), weekAgo = DateUtils.getAfterDayDate(yesterday, -6);
		rm.findViewById(R.id.day_txt_date_inp).performClick();
		pickDay(yesterday);
		// Clicked without settle(), and only the main looper is idled, so the query task sits
		// unrun in background. That keeps the progress bar visible until settle() runs the task.
		rm.findViewById(R.id.btn_yyzk_day_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		settle();
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(rows(rm, R.id.day_info_list).startsWith("出租间夜")); // a past day: the day's report

		// Kept before the start date changes, so the week's rows can be shown to differ from it.
		String oneDay = rows(rm, R.id.period_info_list);
		rm.findViewById(R.id.period_txt_date_inp_from).performClick();
		pickDay(weekAgo);
		click(rm, R.id.btn_yyzk_period_search);
		String week = rows(rm, R.id.period_info_list);
		assertTrue(week, week.startsWith("总收入"));
		assertFalse(week.equals(oneDay));

		click(rm, R.id.btn_flyc);
		assertEquals(6, ((ViewGroup) rm.findViewById(R.id.flyc_st_data_table)).getChildCount()); // head, KS, TD, ST, total, %
		click(rm, R.id.txt_flyc_room_type);
		pick(R.id.listView_mymultiselect, R.id.btn_mymultiselect_submit, 2); // [all, KS, TD, ST]
		click(rm, R.id.btn_flyc_period_search);
		String table = text(rm.findViewById(R.id.flyc_st_data_table));
		// The spaces come from text(), so " TD 15 " matches a cell holding exactly TD followed by
		// a cell holding exactly 15.
		assertTrue(table, table.contains(" TD 15 ") && !table.contains("KS"));

		// The second touchable view in the tab bar is taken as the FB tab. The tab's page is
		// looked up only after settle(), once switching has shown it.
		recap.findViewById(R.id.tabs_bar).getTouchables().get(1).performClick(); // FB tab
		settle();
		Activity fb = pages.getActivity("tag_tab_fb");
		String all = rows(fb, R.id.day_info_list);
		click(fb, R.id.day_txt_agency_inp);
		pick(R.id.listView_mysingleselect, R.id.btn_mysingleselect_submit, 1); // [all, 中餐厅, 西餐厅]
		click(fb, R.id.btn_cy_day_search);
		assertEquals("中餐厅 ", text(fb.findViewById(R.id.day_txt_agency_inp)));
		assertTrue(rows(fb, R.id.day_info_list).startsWith("用餐人数"));
		assertFalse(rows(fb, R.id.day_info_list).equals(all));
		pauseAndClose(recap, fb);
	}

	@Test
	public void oldGenerationHotelHasOneTabFromTheOldServer() throws Exception {
		DailyRecapActivity recap = open(DailyRecapActivity.class, signIn("inn", "666666")); // 1003: fangcoo, PMS only
		// A hotel with one system shows no tab bar at all.
		assertEquals(View.GONE, recap.findViewById(R.id.tabs_bar).getVisibility());
		Activity rm = ((LocalActivityManager) ReflectionHelpers.getField(recap, "laMngr")).getActivity("tag_tab_rm");
		rm.findViewById(R.id.day_txt_date_inp).performClick();
		pickDay(DateUtils.getAfterDayDate(DateUtils.getDate(), -1));
		click(rm, R.id.btn_yyzk_day_search);
		assertTrue(rows(rm, R.id.day_info_list).startsWith("出租间夜"));
		assertTrue(rows(rm, R.id.period_info_list).startsWith("客房收入")); // one system: no total row
	}

	@Test
	public void realTimeFiguresOfFrontDeskAndOutlets() throws Exception {
		RealTimeActivity a = open(RealTimeActivity.class, signIn());
		assertTrue(rows(a, R.id.listview_realtime).startsWith("在住房数"));
		click(a, R.id.day_txt_date_inp);
		pick(R.id.listView_mysingleselect, R.id.btn_mysingleselect_submit, 1); // [前台, 餐饮]
		assertEquals("中餐厅 ", text(a.findViewById(R.id.day_txt_agency_inp)));
		String chinese = rows(a, R.id.listview_realtime);
		assertTrue(chinese.startsWith("用餐人数"));
		click(a, R.id.day_txt_agency_inp);
		pick(R.id.listView_mysingleselect, R.id.btn_mysingleselect_submit, 1); // [中餐厅, 西餐厅]
		assertEquals("西餐厅 ", text(a.findViewById(R.id.day_txt_agency_inp)));
		assertFalse(rows(a, R.id.listview_realtime).equals(chinese));
		// confirming the marked system picks it again, from its first outlet
		click(a, R.id.day_txt_date_inp);
		// No row is tapped, so the system already marked is submitted again. The outlet must fall
		// back to the first one, and the figures must equal those first read for it.
		pick(R.id.listView_mysingleselect, R.id.btn_mysingleselect_submit);
		assertEquals("中餐厅 ", text(a.findViewById(R.id.day_txt_agency_inp)));
		assertEquals(chinese, rows(a, R.id.listview_realtime));
	}

	@Test
	public void bfScreenShowsItsLayout() {
		// Built without the Controller extra, so this checks only the layout's own text.
		BFActivity a = Robolectric.buildActivity(BFActivity.class).setup().get();
		assertEquals("BF ", text(a.findViewById(android.R.id.content)));
	}

	/** Taps a button in a row of a list as the row draws it. */
	static void tapInRow(Activity a, int list, int row, int button) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(list);
		// The row is drawn fresh and is not part of the list on screen. The click reaches whatever
		// listener the adapter set on that button. No settle() follows; callers settle after any
		// dialog the tap opens.
		lv.getAdapter().getView(row, null, (ViewGroup) lv).findViewById(button).performClick();
	}

	@Test
	public void orderListCancelsAndFilters() throws Exception {
		OrderListActivity list = open(OrderListActivity.class, signIn());
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.order_listview);
		// The trailing space that text() adds is trimmed so the id can be searched for on its own.
		String accId = text(lv.getAdapter().getView(0, null, lv).findViewById(R.id.orderid_txt)).trim();
		assertFalse(rows(list, R.id.order_listview).contains("WEB")); // this app's channel only
		tapInRow(list, R.id.order_listview, 0, R.id.order_cancel_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// After cancelling, the default list no longer shows the order.
		assertFalse(rows(list, R.id.order_listview).contains(accId));

		// query() strips all spaces, so the id must be followed directly by the cancelled status
		// text in the cancelled list.
		assertTrue(query(list, R.id.order_x_btn, null).contains(accId + "取消"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.img_redpoint).getVisibility());
		// The end date is yesterday, and every order was booked today, so nothing matches and the
		// list is hidden.
		assertEquals("", query(list, R.id.order_x_btn, DateUtils.getAfterDayDate(DateUtils.getDate(), -1))); // booked today
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_nodata).getVisibility());
	}

	/** Filters the list through OrderQueryActivity: a state, and an end date when given. */
	String query(OrderListActivity list, int state, String end) {
		click(list, R.id.img_query);
		// The list starts the query screen for a result. The test builds that screen itself from
		// the same intent.
		Intent q = shadowOf(list).getNextStartedActivityForResult().intent;
		OrderQueryActivity query = open(OrderQueryActivity.class, q);
		click(query, state);
		if (end != null) {
			click(query, R.id.order_query_enddate);
			pickDay(end);
		}
		click(query, R.id.order_query_btn);
		// receiveResult hands the query screen's result code and intent to the list's
		// onActivityResult, as the system would when the query screen finishes.
		shadowOf(list).receiveResult(q, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
		settle();
		// Returns "" when the list is hidden. Otherwise it returns the rows with every space
		// removed, so callers can match ids and status texts that sit next to each other.
		return list.findViewById(R.id.order_listview).getVisibility() == View.VISIBLE ? rows(list, R.id.order_listview).replace(" ", "") : "";
	}

	@Test
	public void roomRatesFollowTheMemberLookedUp() throws Exception {
		OrderListActivity list = open(OrderListActivity.class, signIn());
		click(list, R.id.addOrder_btn);
		RoomTypeListActivity rooms = open(RoomTypeListActivity.class, shadowOf(list).getNextStartedActivity());
		String walkIn = rows(rooms, R.id.roomtype_listview);
		// With no member looked up, only the public rate codes are listed for each room type.
		assertTrue(walkIn, walkIn.startsWith("豪华大床房 |门市价 688.00 预订 |协议价 585.00 预订 |豪华双床房"));
		assertFalse(walkIn.contains("金卡会员价"));
		TextView member = (TextView) rooms.findViewById(R.id.rmtype_phonenum_edt);
		for (String mobileOrCard : new String[] {"13800138000", "88000001"}) {
			member.setText(mobileOrCard);
			click(rooms, R.id.member_query_btn);
			assertTrue(rows(rooms, R.id.roomtype_listview).contains("金卡会员价 550.00"));
			member.setText("");
			// No button is tapped after the field is cleared; settling alone must bring back the
			// walk-in rates.
			settle();
			assertEquals(walkIn, rows(rooms, R.id.roomtype_listview));
		}
	}

	@Test
	public void orderIsCreatedThenModified() throws Exception {
		OrderListActivity list = open(OrderListActivity.class, signIn());
		click(list, R.id.addOrder_btn);
		RoomTypeListActivity rooms = open(RoomTypeListActivity.class, shadowOf(list).getNextStartedActivity());
		click(rooms, R.id.rmtype_query_enddate);
		// The departure date is set two days ahead, giving the two nights checked below.
		pickDay(DateUtils.getAfterDayDate(DateUtils.getDate(), 2));
		click(rooms, R.id.member_query_btn); // no member: rates for the new stay
		tapInRow(rooms, R.id.roomtype_listview, 1, R.id.order_btn); // 豪华大床房, 门市价
		OrderDetailActivity detail = open(OrderDetailActivity.class, shadowOf(rooms).getNextStartedActivity());
		assertEquals("2晚 ", text(detail.findViewById(R.id.order_nights_txt)));
		// Two nights each priced 688.0 draw as "x 688.0 |y 688.0 |". Splitting that on " 688.0 |"
		// gives "x", "y" and a trailing empty string, which split drops, so the length is 2.
		assertEquals(2, rows(detail, R.id.dayprice_listview).split(" 688.0 \\|").length);
		TextView name = (TextView) detail.findViewById(R.id.order_gstname_edt), phone = (TextView) detail.findViewById(R.id.order_cellphone_edt);
		click(detail, R.id.order_submit_btn);
		assertEquals("客人姓名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("林晓");
		// A number with ten digits must be rejected; the eleven-digit one below passes.
		phone.setText("1381111222");
		click(detail, R.id.order_submit_btn);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		phone.setText("13811112222");
		click(detail, R.id.order_rmqty_layout);
		// Row 1 of the room quantity popup stands for two rooms, as the later check for "(2间)" in
		// the list shows.
		pick(R.id.listView_mysingleselect, R.id.btn_mysingleselect_submit, 1);
		click(detail, R.id.order_submit_btn);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());

		// After a successful submit, the detail screen finishes and starts the list; that started
		// intent opens the list again.
		list = open(OrderListActivity.class, shadowOf(detail).getNextStartedActivity());
		assertTrue(rows(list, R.id.order_listview).contains("豪华大床房(2间) 688.00"));
		tapInRow(list, R.id.order_listview, 0, R.id.order_modify_btn);
		OrderDetailActivity edit = open(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
		name = (TextView) edit.findViewById(R.id.order_gstname_edt);
		assertEquals("林晓", name.getText().toString());
		name.setText("林晓明");
		click(edit, R.id.order_submit_btn);
		assertEquals("订单修改成功", ShadowToast.getTextOfLatestToast());
		list = open(OrderListActivity.class, shadowOf(edit).getNextStartedActivity());
		// The edited guest name must replace the old one in the reopened list.
		assertTrue(rows(list, R.id.order_listview).contains(" 林晓明 "));
	}
}
