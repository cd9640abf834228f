/*
 * Follows one push message end to end. The app is given a saved server, user and selection; a
 * push-message broadcast must yield a notification; and the notification's saved intent is
 * replayed through the entry, welcome and main screens until the report for the pushed entry id
 * opens and shows its first cell. Each screen is built by Robolectric from the intent the previous
 * screen started, as returned by next.
 */
package com.fr.android.app.push;

import static com.fr.android.app.contents.IFMainPageJobsTest.find;
import static com.fr.android.app.contents.IFMainPageJobsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.ReportServer;

/** Job 13: a pushed message shows a notification; tapping it signs in and opens the pushed entry. */
@RunWith(RobolectricTestRunner.class)
public class IFPushJobTest {

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between rounds, so each
     * screen gets about five seconds to start the next; peeking leaves the intent queued for
     * getNextStartedActivity to take.
     */
    private static Intent next(Activity from, Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing started in time, intent is null and this line throws, which ends the test.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushedEntryShowsNotificationAndTapOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the login singleton makes the sign-in run afresh, so no login state left by an
        // earlier test is reused.
        ReflectionHelpers.setStaticField(IFLoginInfo.class, "instance", null);
        // Resets a static flag that an earlier test may have left set.
        IFWelcome.isOutAppUsing = false;
        // The server row is stored first because the user row and the selection both need its id,
        // which is read back by name.
        IFDatabaseDealer.insertServerInfo(app, "Stand-in", ReportServer.start());
        String id = IFDatabaseDealer.getServerId(app, "Stand-in");
        IFDatabaseDealer.insertUserInfo(app, "demo", "demo", id);
        IFDatabaseDealer.setSelectedServer(app, id);

        // The broadcast is limited to the app's own package; custom_content carries entry id 104,
        // which the report opened at the end must have.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("content", "Daily updated").putExtra("custom_content", "{\"entryid\":\"104\"}"));
        // Idling the main looper delivers the broadcast to the receiver before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0; its ticker carries the message content.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Daily updated", n.tickerText.toString());

        // The content intent's saved intent is what a tap would send, and it starts the entry
        // screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Activity entry = Robolectric.buildActivity(IFAPPEntry.class, tap).setup().get();
        Activity welcome = Robolectric.buildActivity(IFWelcome4Phone.class, next(entry, IFWelcome4Phone.class)).setup().get();
        Activity main = Robolectric.buildActivity(IFMainPage.class, next(welcome, IFMainPage.class)).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null); // the welcome's crash handler is JVM-wide: keep later tests from exiting
        Intent opened = next(main, IFReportActivity.class);
        assertEquals(104, ((IFEntryNode) opened.getParcelableExtra("node")).getId());
        Activity report = Robolectric.buildActivity(IFReportActivity.class, opened).setup().get();
        // the pushed entry's page is shown: its load has ended within this test
        idleUntil(() -> "Today".equals(firstCell(report)));
        assertEquals("Today", firstCell(report));
    }

    /**
     * Reads row 1, column 0 of the first grid found in the report's view tree.
     */
    private static String firstCell(Activity report) {
        IFGrid grid = find(report.getWindow().getDecorView(), IFGrid.class);
        // Answers null until the grid exists, so idleUntil can poll this before the page has
        // loaded.
        return grid == null ? null : grid.getCellValue(0, 1);
    }
}
