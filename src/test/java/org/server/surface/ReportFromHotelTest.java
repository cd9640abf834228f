/*
 * Follows a report from the date-type screen through LoadAppFromURLActivity into the form viewer
 * and reads the form's text. It also feeds the URL entry two malformed addresses and checks that
 * it shows a message and starts nothing. texts walks a view tree depth first, appending each
 * TextView's text followed by a newline.
 */
package org.server.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.server.model.HotelType;
import org.server.surface.v2.DateTypeActivity;
import org.server.surface2.R;

import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.form.IFFormActivityWithPath;

import stubs.HotelStandIns;

/** A report form opened from the hotel app: total data by day, through the viewer's URL entry. */
@RunWith(RobolectricTestRunner.class)
public class ReportFromHotelTest {

	@Before
	public void setUp() {
		HotelStandIns.start();
		new HotelType("new");
	}

	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			// Children are visited in index order, so text is collected in view-tree order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void dayTotalsOpenTheServersFormForTheHotel() throws Exception {
		Intent menu = LauncherTest.signIn(Robolectric.buildActivity(LoginActivity2.class).setup().get(), "test", "123456");
		DateTypeActivity dateType = Robolectric.buildActivity(DateTypeActivity.class, menu).setup().get();
		dateType.findViewById(R.id.day).performClick();
		Intent toViewer = shadowOf(dateType).getNextStartedActivity();
		String url = toViewer.getStringExtra("url");
		// The formlet path is URL-encoded, with %2F for each slash. The URL is passed as the
		// failure message so a mismatch shows it.
		assertTrue(url, url.contains("formlet=client%2Fandroid%2FAppFineReport_TotalData") && url.contains("hotelid=1001"));

		LoadAppFromURLActivity entry = Robolectric.buildActivity(LoadAppFromURLActivity.class, toViewer).setup().get();
		// During setup the entry screen turns the url extra into a started form activity.
		Intent toForm = shadowOf(entry).getNextStartedActivity();
		assertEquals(IFFormActivityWithPath.class.getName(), toForm.getComponent().getClassName());
		IFFormActivityWithPath form = Robolectric.buildActivity(IFFormActivityWithPath.class, toForm).setup().get();
		StringBuilder shown = new StringBuilder();
		// The form fills asynchronously, so the text is gathered afresh on each poll until the
		// hotel id appears. setLength(0) drops the previous poll's text.
		LauncherTest.await(() -> { shown.setLength(0); texts(form.getWindow().getDecorView(), shown); return shown.indexOf("1001") >= 0; });
		assertTrue(shown.toString(), shown.indexOf("hotel 1001") >= 0);
	}

	@Test
	public void malformedUrlShowsTheMessageAndOpensNothing() {
		// This address has no query part at all.
		showsTheUrlMessageAndOpensNothing("http://127.0.0.1/ReportServer");
	}

	@Test
	public void urlWithAQueryButNoEqualsSignShowsTheMessage() {
		// This address has a query part but no name=value pair.
		showsTheUrlMessageAndOpensNothing("http://127.0.0.1/ReportServer?reportlet");
	}

	private static void showsTheUrlMessageAndOpensNothing(String url) {
		Intent bad = new Intent().putExtra("url", url);
		LoadAppFromURLActivity entry = Robolectric.buildActivity(LoadAppFromURLActivity.class, bad).setup().get();
		// For a bad URL, setup starts no activity and instead shows a dialog.
		assertNull(shadowOf(entry).getNextStartedActivity());
		StringBuilder shown = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.indexOf("URL格式填写错误") >= 0);
	}
}
