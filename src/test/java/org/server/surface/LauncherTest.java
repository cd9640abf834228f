/*
 * Drives the sign-in screens end to end under Robolectric. setUp calls HotelStandIns.start()
 * before each test, signIn fills the user and password fields, taps the button and returns the
 * intent the screen started, and await keeps the main looper turning while background work
 * finishes. The routing tests check where each account lands. The update test raises the static
 * HotelService.latestVersion, accepts the offered download on both sign-in screens, and checks the
 * install intent and the saved file.
 */
package org.server.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.server.model.HotelType;
import org.server.surface.v2.DailyRecapActivity;
import org.server.surface.v2.ModelChoiceActivity;
import org.server.surface2.R;

import stubs.HotelService;
import stubs.HotelStandIns;

/** The launcher's update offer and sign-in against the hotel stand-in, and its routing by hotel count and data source. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() {
		HotelStandIns.start();
		// The HotelType built here is not kept, so the tests depend only on what constructing it
		// does.
		new HotelType("new");
	}

	/** Runs the main looper until the condition holds or ten seconds have passed. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall time. On timeout await returns quietly, so the
		// caller's next assertion is what fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			// Idling runs the tasks posted to the main thread, and the sleep gives background
			// threads time to post their results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs whatever was posted after the condition turned true. This also covers
		// the case where the condition already held on the first check and the loop never ran.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the next started intent, or null when the screen only showed a toast.
	 * getNextStartedActivity consumes the intent, so a second read would not see it again.
	 */
	static Intent signIn(Activity login, String user, String pass) throws Exception {
		((EditText) login.findViewById(R.id.login_edit_user)).setText(user);
		((EditText) login.findViewById(R.id.login_edit_pass)).setText(pass);
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		// peek leaves the intent in place for the return line. Waiting on a toast as well lets a
		// refused sign-in end the wait early instead of running out the ten seconds.
		await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void firstStartFillsTheDefaultUserAndOneHotelOpensTheModuleMenu() throws Exception {
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
		assertEquals("test", ((EditText) login.findViewById(R.id.login_edit_user)).getText().toString());
		Intent next = signIn(login, "test", "123456");
		assertEquals(ModelChoiceActivity.class.getName(), next.getComponent().getClassName());
		// The next screen receives the signed-in state as the serializable "Controller" extra.
		assertNotNull(next.getSerializableExtra("Controller"));
		// remembered on the next start
		LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
		// A fresh launch shows the same user name, so the name is kept between starts.
		assertEquals("test", ((EditText) again.findViewById(R.id.login_edit_user)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
		// A refused sign-in starts nothing, so signIn returns null once the toast has ended its
		// wait.
		assertEquals(null, signIn(login, "test", "nope"));
		assertEquals(login.getString(R.string.loginFail02), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void severalHotelsGoThroughTheHotelListByDataSource() throws Exception {
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
		Intent next = signIn(login, "group", "888888");
		assertEquals(HotelListActivity.class.getName(), next.getComponent().getClassName());
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.hotellist_list);
		// The hotel list fills asynchronously, and the group account is expected to show three
		// rows.
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		shadowOf(rows).performItemClick(0);
		// Tapping row 0 opens the module menu, while tapping row 2 opens the daily recap.
		assertEquals(ModelChoiceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		shadowOf(rows).performItemClick(2);
		assertEquals(DailyRecapActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(true);
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// latestVersion is a static field that outlives this test, so the finally block sets it to
		// 1.0 even when an assertion fails.
		HotelService.latestVersion = "9.0";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// the launcher and the second sign-in screen each offer it
			for (Class<? extends Activity> screen : Arrays.asList(LoginActivity2.class, org.server.surface.v2.LoginActivity.class)) {
				// Clearing the dialog record makes getLatestDialog report only dialogs from this
				// round's screen.
				ShadowDialog.reset();
				Activity login = Robolectric.buildActivity(screen).setup().get();
				// ProgressDialog extends AlertDialog, so this check waits past the download
				// progress for the offer dialog itself.
				await(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d instanceof AlertDialog && !(d instanceof ProgressDialog); });
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				await(() -> shadowOf(login).peekNextStartedActivity() != null);
				Intent install = shadowOf(login).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, install.getAction());
				assertEquals("application/vnd.android.package-archive", install.getType());
				// kept in the app's own folder, not in shared storage
				File apk = new File(login.getExternalCacheDir(), "serversystem.apk");
				// The install intent points at the file in the app's external cache directory.
				assertEquals(Uri.fromFile(apk), install.getData());
				assertEquals("serversystem 9.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
				// Deleting the file makes the second round prove its own download rather than find
				// the first round's file. The assertion also checks that the file existed.
				assertTrue(apk.delete());
			}
		} finally {
			HotelService.latestVersion = "1.0";
		}
	}
}
