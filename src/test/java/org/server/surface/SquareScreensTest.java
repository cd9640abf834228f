/*
 * Exercises the square that a one-hotel search opens, and the screens its tiles lead to, along
 * with the city/hotel picker and DateWidget. searched signs in and searches to obtain the
 * Controller the square receives. tile rewrites the static ConfigServer.functions so more tiles
 * show, taps one and follows it. row, choose, type and pickDate fill a screen's list entries
 * through its dialogs and DateWidget, while query and submit tap a button and wait for the next
 * screen or an expected toast. Tables come back from texts as flat string lists, so assertions
 * index into them by position.
 */
package org.server.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.server.config.ConfigServer;
import org.server.model.Controller;
import org.server.model.HotelType;
import org.server.surface2.R;
import org.server.tool.DateUtils;

import stubs.HotelStandIns;

@RunWith(RobolectricTestRunner.class)
public class SquareScreensTest {
	/**
	 * Captured when JUnit creates the test instance, once for each test, so restore puts back the
	 * value from before tile overwrote it.
	 */
	private final String functions = ConfigServer.functions;
	/**
	 * Fixed when the instance is created, and the expected dates are derived from it through
	 * DateUtils.
	 */
	private final String today = DateUtils.getDate();

	@Before
	public void standIns() {
		HotelStandIns.start();
		new HotelType("new");
	}

	@After
	public void restore() {
		ConfigServer.functions = functions;
	}

	/** Signed in on LoginActivity2, then searched on QueryHotelActivity, which opens the square with this controller. */
	static Controller searched() throws Exception {
		ShadowToast.reset(); // a toast left by an earlier screen would end the sign-in's wait
		Intent signedIn = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "test", "123456");
		QueryHotelActivity query = Robolectric.buildActivity(QueryHotelActivity.class, signedIn).setup().get();
		query.findViewById(R.id.queryhotel_btn_query).performClick();
		LauncherTest.await(() -> shadowOf(query).peekNextStartedActivity() != null);
		Intent square = shadowOf(query).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), square.getComponent().getClassName());
		// The square receives the signed-in state as the serializable "Controller" extra, which
		// the tests then reuse to open screens directly.
		return (Controller) square.getSerializableExtra("Controller");
	}

	static <T extends Activity> T open(Class<T> cls, Controller c) {
		// Building the intent here lets a screen be opened with a given Controller without tapping
		// through the square.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Controller", c);
		return Robolectric.buildActivity(cls, intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of 20 ms, about ten seconds, sleeping before each idle. Unlike
		// LauncherTest.await, the final check asserts, so a timeout fails right here.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the screen that the activity asked for last. */
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// asSubclass throws ClassCastException if the named class is not an Activity, and a
		// missing intent makes the previous line throw NullPointerException.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Opens the square with every function and taps one tile. */
	Activity tile(int position) throws Exception {
		// Tile positions follow the order of this list, as the tests below expect: 0 rate lookup,
		// 1 rate change, 2 forecast, 3 allotment change and 4 business report.
		ConfigServer.functions = "rate,urate,rpre,roomqty,report,exit";
		SquareActivity square = open(SquareActivity.class, searched());
		AdapterView<?> grid = square.findViewById(R.id.square_gridview);
		// The click passes a null view and uses the position as the id too.
		grid.performItemClick(null, position, position);
		return follow(square);
	}

	static void row(Activity a, int listId, int position) {
		((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
	}

	static void choose(int item) {
		// Clicks an item of the latest alert dialog, which is the list the preceding row tap
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void type(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_value)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted before the next step reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A DateWidget opened by the request, set to the day, then closed by the button. */
	static DateWidget answer(Intent request, String day, int button) {
		DateWidget w = Robolectric.buildActivity(DateWidget.class, request).setup().get();
		// The day is split on "-" into year, month and day. The month is lowered by one because
		// DatePicker counts months from zero, so month 3 becomes 2.
		String[] ymd = day.split("-");
		((DatePicker) w.findViewById(R.id.datepicker1)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		w.findViewById(button).performClick();
		assertTrue(w.isFinishing());
		return w;
	}

	/** Answers the DateWidget that the caller opened with the day. */
	static String pickDate(Activity caller, String day) {
		// Consumes the DateWidget request that the preceding row tap started.
		Intent request = shadowOf(caller).getNextStartedActivity();
		DateWidget w = answer(request, day, R.id.btn_datetime_sure);
		shadowOf(caller).receiveResult(request, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		// Returns the date the widget reported, which need not be the day asked for. With
		// isChoiceBeforeToday "yes" it is today, as dateWidgetReturnsTheChosenDay shows, so
		// callers use this returned value.
		return shadowOf(w).getResultIntent().getStringExtra("date");
	}

	/** Runs a query and opens the table it leads to. */
	static Activity query(Activity a, int buttonId) throws Exception {
		a.findViewById(buttonId).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	static void submit(Activity a, int buttonId, String toast) throws InterruptedException {
		a.findViewById(buttonId).performClick();
		// Only the toast text is compared, and waitFor fails the test if the text never appears.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static List<String> texts(View v) {
		// Collects the texts depth first into one flat list, which is why table cells are
		// addressed by index.
		List<String> all = new ArrayList<String>();
		if (v instanceof TextView)
			all.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	@Test
	public void searchCityPicksCitiesAndHotels() throws Exception {
		Controller c = searched();
		c.getCityInfo();
		c.setSearchType("city");
		SearchCityActivity city = open(SearchCityActivity.class, c);
		AdapterView<?> list = city.findViewById(R.id.searchcity_list);
		assertEquals(4, list.getCount()); // All, Shanghai, Hangzhou, Suzhou
		((TextView) city.findViewById(R.id.searchcity_autotext)).setText("Hang");
		city.findViewById(R.id.searchcity_btn_query).performClick();
		// Filtering on "Hang" leaves a single city.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("Hangzhou", shadowOf(city).getResultIntent().getStringExtra("city"));

		c.setSearchType("hotel");
		SearchCityActivity hotel = open(SearchCityActivity.class, c);
		AdapterView<?> hotels = hotel.findViewById(R.id.searchcity_list);
		// In hotel mode the list loads asynchronously.
		waitFor(() -> hotels.getCount() == 2); // All, Harbour Hotel
		hotels.performItemClick(null, 1, 1);
		// Choosing a hotel returns result code 12 with a "hotel" extra, not RESULT_OK.
		assertEquals(12, shadowOf(hotel).getResultCode());
		assertEquals("Harbour Hotel", shadowOf(hotel).getResultIntent().getStringExtra("hotel"));
	}

	@Test
	public void squareShowsTheConfiguredTiles() throws Exception {
		SquareActivity square = open(SquareActivity.class, searched());
		assertEquals("Harbour Hotel", ((TextView) square.findViewById(R.id.square_text_hotelname)).getText().toString());
		AdapterView<?> grid = square.findViewById(R.id.square_gridview);
		assertEquals(3, grid.getCount()); // rpre, report, exit
		grid.performItemClick(null, 1, 1);
		assertEquals(BusinessActivity.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		Class<?>[] screens = {QueryPriceActivity.class, UpdatePriceActivity.class, ForecastActivity.class, UpdateNumActivity.class};
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i], tile(i).getClass());
	}

	@Test
	public void rateLookupShowsRatesPerCodeAndRoomType() throws Exception {
		Activity prices = tile(0);
		row(prices, R.id.queryprice_list, 1);
		choose(2); // 3 days
		ViewGroup body = query(prices, R.id.queryprice_button_query).findViewById(R.id.table_body);
		// Idling lets the table finish its layout, so the width check below sees measured views.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ViewGroup) body.getChildAt(1)).getChildAt(1).getWidth() > 0); // values beside the labels
		List<String> table = texts(body);
		// title, the label column (heading, 3 room types), then the value rows: dates, KS, TD, ST
		int rack = table.indexOf("Rack Rate(RACK)(CNY)");
		assertEquals("[Type, Deluxe King, Deluxe Twin, Executive Suite]", table.subList(rack + 1, rack + 5).toString());
		// The three dates sit at rack+5, rack+6 and rack+7, so rack+7 is today plus two days.
		assertEquals(DateUtils.formatDateWithRegx(DateUtils.getAfterDayDate(today, 2), "MM-dd"), table.get(rack + 7));
		// The nine values are three days for each room type in label order: 688, 728 and 1588.
		assertEquals("[688, 688, 688, 728, 728, 728, 1588, 1588, 1588]", table.subList(rack + 8, rack + 17).toString());
		int corp = table.indexOf("Corporate Rate(CORP)(CNY)");
		// With the same layout, corp+14 is the suite's first day. 1588 × 0.85 = 1349.8, which is
		// shown as 1350.
		assertEquals("1350", table.get(corp + 14)); // 85% of the suite's rack rate
	}

	@Test
	public void rateChangeIsCheckedStoredAndLookedUp() throws Exception {
		Activity update = tile(1);
		row(update, R.id.updateprice_list, 1);
		choose(3); // Executive Suite
		row(update, R.id.updateprice_list, 2);
		// The change starts ten days from today for the Executive Suite, chosen above.
		String day = pickDate(update, DateUtils.getAfterDayDate(today, 10));
		row(update, R.id.updateprice_list, 3);
		choose(1); // 2 days
		row(update, R.id.updateprice_list, 5);
		type("12.");
		// "12." is refused before anything is stored.
		submit(update, R.id.updateprice_button_update, "Enter a valid number");
		row(update, R.id.updateprice_list, 5);
		type("9999.5");
		// 9999.5 is refused because it is above 9999.
		submit(update, R.id.updateprice_button_update, "The price may not be above 9999");
		row(update, R.id.updateprice_list, 5);
		type("1666");
		submit(update, R.id.updateprice_button_update, "Operation completed!");

		Activity prices = tile(0);
		row(prices, R.id.queryprice_list, 0);
		// The lookup starts on the changed day, so its first date column is that day.
		pickDate(prices, day);
		row(prices, R.id.queryprice_list, 1);
		choose(2); // 3 days
		List<String> table = texts(query(prices, R.id.queryprice_button_query).findViewById(R.id.table_body));
		int rack = table.indexOf("Rack Rate(RACK)(CNY)");
		assertEquals(DateUtils.formatDateWithRegx(day, "MM-dd"), table.get(rack + 5));
		// rack+14 to rack+16 are the suite's three days: the two changed days show 1666 and the
		// third keeps 1588.
		assertEquals("[1666, 1666, 1588]", table.subList(rack + 14, rack + 17).toString());
	}

	@Test
	public void forecastShowsRoomsLeftAndTaken() throws Exception {
		Activity forecast = tile(2);
		row(forecast, R.id.forecast_list, 2);
		choose(2); // 3 days
		List<String> table = texts(query(forecast, R.id.forecast_button_query).findViewById(R.id.table_body));
		// label column, then the heading row and per row: rooms, and "left" "taken" for each day
		assertEquals("[Type, KS, TD, ST, Free rooms, Occupancy, Rooms]", table.subList(0, 7).toString());
		// Positions 7 to 9 are the three dates, so position 9 is today plus two days.
		assertEquals(DateUtils.formatDateWithRegx(DateUtils.getAfterDayDate(today, 2), "MM-dd"), table.get(9));
		// Each data row takes seven entries, rooms then left and taken for each of the three days.
		// So the rooms figures sit at 10, 17, 24 and 31, and the fourth row's 40 is 20 + 15 + 5.
		assertEquals("[20, 15, 5, 40]", "[" + table.get(10) + ", " + table.get(17) + ", " + table.get(24) + ", " + table.get(31) + "]");
		// Adds the first day's left count of the three room-type rows, which must equal the fourth
		// row's first-day left count at 32.
		int left = Integer.parseInt(table.get(11)) + Integer.parseInt(table.get(18)) + Integer.parseInt(table.get(25));
		assertEquals(table.get(32), "" + left);
	}

	@Test
	public void allotmentChangeIsCheckedAndStored() throws Exception {
		UpdateNumActivity update = (UpdateNumActivity) tile(3);
		row(update, R.id.updatenum_list, 0);
		choose(1); // Deluxe King
		row(update, R.id.updatenum_list, 1);
		String day = pickDate(update, DateUtils.getAfterDayDate(today, 12));
		// Submitting before any count is entered gives this toast.
		submit(update, R.id.updatenum_button_update, "Enter the number of rooms");
		row(update, R.id.updatenum_list, 4);
		type("501");
		// 501 is refused because it is above 500.
		submit(update, R.id.updatenum_button_update, "The number of rooms may not be above 500");
		row(update, R.id.updatenum_list, 4);
		type("12");
		submit(update, R.id.updatenum_button_update, "Allotment updated");

		// Reads the forecast for KS on the changed day directly through the screen's controller,
		// bypassing the table screen.
		update.controller.getForecastInfo("1001", "KS", day, DateUtils.getAfterDayDate(day, 1), "1");
		// Row 1's "value" holds the left and taken counts joined by "$". The "$" is escaped
		// because split takes a regex, where "$" is an anchor.
		String[] leftTaken = update.controller.getTableInfoList().get(1).get("value").split("\\$");
		// Left plus taken gives back the 12 rooms just stored.
		assertEquals(12, Integer.parseInt(leftTaken[0]) + Integer.parseInt(leftTaken[1]));
	}

	@Test
	public void businessReportForAChosenDay() throws Exception {
		Activity business = tile(4);
		row(business, R.id.business_list, 0);
		// The business day is three days before today, and the table heading repeats the date the
		// widget returned.
		String day = pickDate(business, DateUtils.getAfterDayDate(today, -3));
		List<String> table = texts(query(business, R.id.business_button_query).findViewById(R.id.table_body));
		assertEquals("Business date: " + day, table.get(0));
		assertEquals("[Item, Value, Room Nights Sold]", table.subList(1, 4).toString());
		assertEquals("Room Revenue", table.get(11));
	}

	@Test
	public void dateWidgetReturnsTheChosenDay() {
		String later = DateUtils.getAfterDayDate(today, 5);
		Intent request = new Intent(RuntimeEnvironment.getApplication(), DateWidget.class).putExtra("isChoiceBeforeToday", "yes");
		// With "yes", the returned date is today even though a day five days later was picked.
		assertEquals(today, shadowOf(answer(request, later, R.id.btn_datetime_sure)).getResultIntent().getStringExtra("date"));
		request.putExtra("isChoiceBeforeToday", "no");
		DateWidget w = answer(request, later, R.id.btn_datetime_sure);
		assertEquals(later, ((TextView) w.findViewById(R.id.text)).getText().toString());
		assertEquals(later, shadowOf(w).getResultIntent().getStringExtra("date"));
		// The cancel button finishes the widget with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(answer(request, later, R.id.btn_datetime_cancel)).getResultCode());
	}
}
