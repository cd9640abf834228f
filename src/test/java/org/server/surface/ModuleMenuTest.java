/*
 * Checks that each module-menu entry, and the date, dimension and indicator screens behind it,
 * opens the expected activity or report URL, starting from a sign-in through LauncherTest.signIn.
 * opened and reportUrl tap a view and read back the intent it started, consuming that intent.
 * indicators reads the names a dimension screen loads, and groupUsersSecondHotel reaches the group
 * account's second hotel through the hotel list. The @After method resets the VM StrictMode policy
 * so a policy set during a test does not carry into the next one.
 */
package org.server.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.server.model.HotelType;
import org.server.surface.v2.DailyRecapActivity;
import org.server.surface.v2.DateTypeActivity;
import org.server.surface.v2.DimensionActivity;
import org.server.surface.v2.DimensionIndicatorActivity;
import org.server.surface.v2.DimensionTypeActivity;
import org.server.surface.v2.FLYCMainActivity;
import org.server.surface.v2.LoginActivity;
import org.server.surface.v2.ModelChoiceActivity;
import org.server.surface.v2.OrderListActivity;
import org.server.surface.v2.RealTimeActivity;
import org.server.surface2.R;

import com.fr.android.activity.LoadAppFromURLActivity;

import stubs.HotelStandIns;

/** The module menu and the hotel screens that open report forms, each reached from a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMenuTest {

	@Before
	public void setUp() {
		HotelStandIns.start();
		// The HotelType instance is discarded, so the tests rely only on what its constructor
		// does.
		new HotelType("new");
	}

	@After
	public void laxStrictMode() {
		// the dimension screen sets a dying StrictMode policy that would outlive this test
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/**
	 * The click runs synchronously, and the started screen's class name is returned. If the tap
	 * starts nothing, getNextStartedActivity returns null and this line throws
	 * NullPointerException.
	 */
	static String opened(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String reportUrl(Activity from, int id) throws Exception {
		View button = from.findViewById(id);
		// The click sits inside the condition, so it is repeated on every poll until some screen
		// has started. peek leaves that intent in place for the next line.
		LauncherTest.await(() -> { button.performClick(); return shadowOf(from).peekNextStartedActivity() != null; });
		Intent next = shadowOf(from).getNextStartedActivity();
		// Report entries open LoadAppFromURLActivity, which receives the report address in the
		// "url" extra.
		assertEquals(LoadAppFromURLActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	/** Loads a dimension screen's indicator list ("more") and returns its names, "|" after each. */
	static String indicators(Activity a) throws Exception {
		a.findViewById(R.id.btn_more).performClick();
		// The loading view turning GONE marks the list as loaded. The wait itself does not assert,
		// so a load that never ends shows up as a mismatched name string.
		LauncherTest.await(() -> a.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
		GridView grid = (GridView) a.findViewById(R.id.gridView1);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			s.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.dimension_tv)).getText()).append('|');
		return s.toString();
	}

	@Test
	public void menuOpensEachModuleTheHotelHas() throws Exception {
		Intent signedIn = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "test", "123456");
		ModelChoiceActivity menu = Robolectric.buildActivity(ModelChoiceActivity.class, signedIn).setup().get();
		// The test user's hotel hides the history entry, whereas the group account's second hotel
		// shows it (see historyOfAPspFangcooHotelOpensTheOldDailyRecap).
		assertEquals(View.GONE, menu.findViewById(R.id.ll_historyData).getVisibility());
		assertEquals(DateTypeActivity.class.getName(), opened(menu, R.id.ll_totalData));
		assertEquals(RealTimeActivity.class.getName(), opened(menu, R.id.ll_newTimeData));
		assertEquals(FLYCMainActivity.class.getName(), opened(menu, R.id.ll_forecaseData));
		assertEquals(DimensionTypeActivity.class.getName(), opened(menu, R.id.ll_dimensionData));
		assertEquals(OrderListActivity.class.getName(), opened(menu, R.id.ll_myOrder));

		DateTypeActivity dateType = Robolectric.buildActivity(DateTypeActivity.class, signedIn).setup().get();
		assertEquals(DailyRecapActivity.class.getName(), opened(dateType, R.id.chart));
		// A new DateTypeActivity is built for the month button instead of reusing the one whose
		// chart tap already started a screen.
		dateType = Robolectric.buildActivity(DateTypeActivity.class, signedIn).setup().get();
		// The month button's report URL carries dateType=3.
		assertTrue(reportUrl(dateType, R.id.month).contains("dateType=3"));

		DimensionTypeActivity dimensionType = Robolectric.buildActivity(DimensionTypeActivity.class, signedIn).setup().get();
		dimensionType.findViewById(R.id.dimension_indicator).performClick();
		Intent toDimension = shadowOf(dimensionType).getNextStartedActivity();
		assertEquals(DimensionActivity.class.getName(), toDimension.getComponent().getClassName());
		DimensionActivity dimension = Robolectric.buildActivity(DimensionActivity.class, toDimension).setup().get();
		// The expected string lists the five indicator names in load order, each followed by "|".
		assertEquals("出租间夜|出租率|平均房价|每间可售房收入|客房收入|", indicators(dimension));
		assertTrue(reportUrl(dimension, R.id.btn_search).contains("AppFineReport_ZhiBiaoDimenSion"));

		dimensionType = Robolectric.buildActivity(DimensionTypeActivity.class, signedIn).setup().get();
		dimensionType.findViewById(R.id.dimension_time).performClick();
		Intent toIndicator = shadowOf(dimensionType).getNextStartedActivity();
		assertEquals(DimensionIndicatorActivity.class.getName(), toIndicator.getComponent().getClassName());
		DimensionIndicatorActivity indicator = Robolectric.buildActivity(DimensionIndicatorActivity.class, toIndicator).setup().get();
		ArrayList<View> yearEarlier = new ArrayList<View>();
		// Finds the comparison choice by its visible text inside the compare-type layout and taps
		// the first match. That choice shows up in the URL as compareType=2.
		indicator.findViewById(R.id.linearlayou_compairtype).findViewsWithText(yearEarlier, "同比", View.FIND_VIEWS_WITH_TEXT);
		yearEarlier.get(0).performClick();
		String url = reportUrl(indicator, R.id.btn_search);
		assertTrue(url.contains("AppFineReport_DateDimension") && url.contains("&compareType=2&"));

		// another user's hotel: the time screen lists that user's indicators
		dimensionType = Robolectric.buildActivity(DimensionTypeActivity.class, groupUsersSecondHotel()).setup().get();
		dimensionType.findViewById(R.id.dimension_time).performClick();
		indicator = Robolectric.buildActivity(DimensionIndicatorActivity.class, shadowOf(dimensionType).getNextStartedActivity()).setup().get();
		assertEquals("出租间夜|出租率|平均房价|每间可售房收入|客房收入|", indicators(indicator));
	}

	@Test
	public void indicatorReportOfATwoSystemHotelHasTwoGroups() throws Exception {
		DimensionTypeActivity dimensionType = Robolectric.buildActivity(DimensionTypeActivity.class, groupUsersSecondHotel()).setup().get();
		dimensionType.findViewById(R.id.dimension_indicator).performClick();
		DimensionActivity dimension = Robolectric.buildActivity(DimensionActivity.class, shadowOf(dimensionType).getNextStartedActivity()).setup().get();
		// The trailing "&" makes the match end exactly at the form file name ending in _2.frm.
		assertTrue(reportUrl(dimension, R.id.btn_search).contains("AppFineReport_ZhiBiaoDimenSion_2.frm&"));
	}

	@Test
	public void historyOfAPspFangcooHotelOpensTheOldDailyRecap() throws Exception {
		ModelChoiceActivity menu = Robolectric.buildActivity(ModelChoiceActivity.class, groupUsersSecondHotel()).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_historyData).getVisibility());
		menu.findViewById(R.id.ll_historyData).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherTest.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(DailyRecapActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondSignInScreenRoutesTheSameWay() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The v2 LoginActivity sends the one-hotel account straight to the module menu and the
		// group account to the hotel list, the same as LoginActivity2.
		assertEquals(ModelChoiceActivity.class.getName(), LauncherTest.signIn(login, "test", "123456").getComponent().getClassName());
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(HotelListActivity.class.getName(), LauncherTest.signIn(login, "group", "888888").getComponent().getClassName());
	}

	/** Signs in as user group and picks its second hotel (1002: PMS, FB); returns the screen it opens. */
	private static Intent groupUsersSecondHotel() throws Exception {
		Intent list = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "group", "888888");
		HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class, list).setup().get();
		ListView rows = (ListView) hotels.findViewById(R.id.hotellist_list);
		// The list loads asynchronously, and performItemClick needs the rows to be present.
		LauncherTest.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// Position 1 is the second row, since positions count from zero.
		shadowOf(rows).performItemClick(1);
		return shadowOf(hotels).getNextStartedActivity();
	}
}
