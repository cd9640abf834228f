/*
 * Searches for hotels from QueryHotelActivity after signing in as the group account. search taps
 * the query button and returns the class of the screen that starts. The first test narrows the
 * search by feeding the SearchCityActivity result back to the query screen. The second test enters
 * an unknown hotel name and expects a toast and no new screen.
 */
package org.server.surface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.server.model.HotelType;
import org.server.surface2.R;

import stubs.HotelStandIns;

/** Hotel search: the city picker narrows the search, one hit opens the square, several the hotel list, none a message. */
@RunWith(RobolectricTestRunner.class)
public class QueryHotelTest {

	@Before
	public void setUp() {
		HotelStandIns.start();
		new HotelType("new");
	}

	static String search(QueryHotelActivity query) throws Exception {
		query.findViewById(R.id.queryhotel_btn_query).performClick();
		// await does not assert, so if nothing starts, the next line throws NullPointerException
		// on the missing intent.
		LauncherTest.await(() -> shadowOf(query).peekNextStartedActivity() != null);
		return shadowOf(query).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void cityPickerNarrowsTheSearchToOneHotelAndOpensTheSquare() throws Exception {
		Intent signedIn = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "group", "888888");
		QueryHotelActivity query = Robolectric.buildActivity(QueryHotelActivity.class, signedIn).setup().get();
		// Without a city, the group account's search matches several hotels and opens the hotel
		// list.
		assertEquals(HotelListActivity.class.getName(), search(query));

		ListView rows = (ListView) query.findViewById(R.id.queryhotel_list);
		shadowOf(rows).performItemClick(0);
		// Row 0 starts the city picker for a result, so its intent is read with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult toPicker = shadowOf(query).getNextStartedActivityForResult();
		assertEquals(SearchCityActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		SearchCityActivity picker = Robolectric.buildActivity(SearchCityActivity.class, toPicker.intent).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.searchcity_list);
		// The four city rows load asynchronously.
		LauncherTest.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
		shadowOf(cities).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Dropping any queued started intents makes the next search read only the screen its own
		// tap starts.
		shadowOf(query).clearNextStartedActivities();
		// receiveResult hands the picker's result code and intent to the query screen as if the
		// picker had returned to it.
		shadowOf(query).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// With the picked city, the search matches one hotel and opens the square.
		assertEquals(SquareActivity.class.getName(), search(query));
	}

	@Test
	public void unknownHotelNameShowsTheMessage() throws Exception {
		Intent signedIn = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "group", "888888");
		QueryHotelActivity query = Robolectric.buildActivity(QueryHotelActivity.class, signedIn).setup().get();
		// Row 1 opens a text-entry dialog for the hotel name.
		shadowOf((ListView) query.findViewById(R.id.queryhotel_list)).performItemClick(1);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.edit_value)).setText("Ritz");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog's positive button posted before the query is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		query.findViewById(R.id.queryhotel_btn_query).performClick();
		// Waiting on either outcome lets a wrongly started screen end the wait as well, so the
		// assertions below catch it.
		LauncherTest.await(() -> ShadowToast.getLatestToast() != null || shadowOf(query).peekNextStartedActivity() != null);
		assertEquals("No hotel found", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(query).getNextStartedActivity());
	}
}
