/*
 * Drives tool screens under Robolectric against the local ReportServer and AppUpdateServer: pad
 * and phone settings with the device list, the update check and its download service, the crash
 * handler and report upload, photo choice and upload, the chart gallery, OEM integration entry
 * points and test activities. The @Before method resets process-wide static state so that each
 * test starts the same way whatever ran before it. The helpers waitFor, next, texts, find and
 * screen let tests run the main looper while background work finishes, follow activities that were
 * started, and make assertions on visible text joined with '|' separators.
 */
package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPageAbstract;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.activity.IFOEMUtils;
import com.fr.android.chart.Gallery3DActivity;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.report.IFReportActivity;
import com.fr.android.test.IFChartTestActivity;
import com.fr.android.test.StartActivity;
import com.fr.android.test.TestLoadFromNoWelcome;
import com.fr.android.test.TestLoadMenuRoot;
import com.fr.android.tools.BugReportActivity;
import com.fr.android.ui.imageupload.IFImageSelectActivity;
import com.fr.android.ui.imageupload.IFSelectChooseActivity;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppUpdateServer;
import stubs.ReportServer;
import stubs.ReportServerApp;

/** Job 14: settings, device list, update check, crash report, image upload, gallery, integration and test screens. */
@RunWith(RobolectricTestRunner.class)
public class IFToolScreensTest {
    private Application app;
    private String base;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // URL of the local report server. Later tests store it as a server address, as the current
        // URL and in shared preferences.
        base = ReportServer.start();
        // Clears the static IFLoginInfo singleton so that a sign-in from an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(IFLoginInfo.class, "instance", null);
        IFWelcome.isOutAppUsing = false;
        IFContextManager.registerDeviceContext(app);
        IFOEMUtils.enableUpdate(); // TestLoadFromNoWelcome turns update checks off for the process
    }

    /**
     * Polls up to 500 rounds. Each round runs the main looper's pending work and then sleeps 10
     * ms, which gives background threads about 5 s to post their results. It fails with "timed
     * out" if the condition is still false afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits until an activity is started from `from`, then takes it off the queue (get, unlike
     * peek, removes it) and checks its class. It builds that class through its full lifecycle with
     * the same intent, so the intent's extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first walk that appends every TextView's text and a '|' in child order. For example, a
     * layout holding TextViews "A" and "B" gives "A|B|". Hidden and empty TextViews are included,
     * so an empty one adds a lone '|'.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals `text`, or null if there is
     * none. Partial matches are not returned.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static String screen(Activity a) {
        // Runs pending main-looper work first, so that posted layout or data updates appear in the
        // text that is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void padSettingsShowItemsAndTheDevicePanel() {
        // Sets the qualifiers before the activity is built, so it inflates with the wide landscape
        // resources.
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
        Activity settings = Robolectric.buildActivity(IFConfigActivity4Pad.class).setup().get();
        assertTrue(screen(settings), screen(settings).contains("设置|服务器|注销|设备管理|"));
        find(settings.getWindow().getDecorView(), "设备管理").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the pad, device management opens as a dialog rather than a new activity, so the panel
        // is read from the latest dialog.
        String panel = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(panel, panel.contains("关闭|设备管理|") && panel.contains(Build.MODEL));
    }

    @Test
    public void phoneDeviceListShowsThisDevice() throws Exception {
        Activity settings = Robolectric.buildActivity(IFConfigActivity.class).setup().get();
        find(settings.getWindow().getDecorView(), "设备管理").performClick();
        // On the phone, the same item starts IFDeviceActivity, which lists this device by
        // Build.MODEL.
        String list = screen(next(settings, IFDeviceActivity.class));
        assertTrue(list, list.contains(Build.MODEL));
    }

    @Test
    public void updateCheckOffersNewVersionAndServiceDownloadsIt() throws Exception {
        // Both URLs are built on AppUpdateServer. The original version URL is kept so that it can
        // be put back in the finally block.
        String update = AppUpdateServer.start() + "/app/AVServer?op=", versionUrl = IFVersionHelper.GET_VERSION_URL;
        IFVersionHelper.GET_VERSION_URL = update + "version";
        IFUpdateService.DOWNLOAD_URL = update + "download&version=";
        try {
            checkAndDownload();
        } finally {
            IFVersionHelper.GET_VERSION_URL = versionUrl; // other tests' main pages keep their own check
        }
    }

    private void checkAndDownload() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this plain activity the top activity of the only running task, so code that
        // inspects running tasks through ActivityManager sees it in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        IFMainPageAbstract.dealNewVersion(main);
        // The version check runs in the background, so the test polls until its dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("检测到新版本"));
        // The positive button is expected to start IFUpdateService from `main`. That started
        // service is read back next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(IFUpdateService.class.getName(), service.getComponent().getClassName());
        // Runs the service with flags 0 and start id 1. The download then starts an activity from
        // the application context whose data Uri is the saved file.
        Robolectric.buildService(IFUpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri apk = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("package 8.1.4.2", new String(Files.readAllBytes(new File(apk.getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void crashReportIsSentByTheHandlerTheWelcomeInstalls() throws Exception {
        BugReportActivity.CRASH_URL = AppUpdateServer.start() + "/monitor/crash/android";
        // Registers and selects a server so that the welcome screen has a selected server while it
        // starts.
        IFDatabaseDealer.insertServerInfo(app, "Stand-in", base);
        IFDatabaseDealer.setSelectedServer(app, IFDatabaseDealer.getServerId(app, "Stand-in"));
        Robolectric.buildActivity(IFWelcome4Phone.class).setup();
        // Building the welcome screen installs the JVM-wide default handler that is captured here.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null); // the welcome's crash handler is JVM-wide: keep later tests from exiting
        assertTrue(handler instanceof com.fr.android.tools.UncaughtExceptionHandler);
        IFContextManager.setCurrentUrl(base);
        SecurityManager none = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status. This lets the handler's exit be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exited) {
            // The handler is expected to exit with status 0 after starting the report screen.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // Before exiting, the handler started BugReportActivity from the application.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(BugReportActivity.class.getName(), report.getComponent().getClassName());
        // Building the report screen posts the crash. Each CRASHES entry maps field names to
        // values: "__info__" holds the stack text and "__server__" holds the current URL set
        // above.
        Robolectric.buildActivity(BugReportActivity.class, report).setup();
        waitFor(() -> !AppUpdateServer.CRASHES.isEmpty());
        assertTrue(AppUpdateServer.CRASHES.get(0).get("__info__").contains("IllegalStateException: boom"));
        assertEquals(base, AppUpdateServer.CRASHES.get(0).get("__server__"));
    }

    @Test
    public void photoIsUploadedAndItsServerIdReturned() throws Exception {
        // Mounting external storage lets the choose screen use a camera output file there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(app, IFSelectChooseActivity.class).putExtra("row", 2).putExtra("col", 1).putExtra("hasUpNames", "");
        IFSelectChooseActivity choose = Robolectric.buildActivity(IFSelectChooseActivity.class, start).setup().get();
        find(choose.getWindow().getDecorView(), "拍照").performClick();
        // The camera intent carries the output Uri in EXTRA_OUTPUT. The test writes an 8x8 PNG to
        // that path, as a camera would.
        Intent camera = shadowOf(choose).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload goes to the current URL, so it must point at the report server before the
        // result is delivered.
        IFContextManager.setCurrentUrl(base);
        // A RESULT_OK result makes the activity upload the photo and then finish, which is the
        // condition the test waits for.
        shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(choose::isFinishing);
        // The returned realValue is "attach" plus the index of the last stored attachment. With
        // one attachment it is "attach0".
        assertEquals("attach" + (ReportServerApp.ATTACHMENTS.size() - 1), shadowOf(choose).getResultIntent().getStringExtra("realValue"));
        assertEquals(photo.getName(), ReportServerApp.ATTACHMENTS.get(ReportServerApp.ATTACHMENTS.size() - 1));

        // A fresh choose screen with the same start intent tests the album path, which opens
        // IFImageSelectActivity.
        choose = Robolectric.buildActivity(IFSelectChooseActivity.class, start).setup().get();
        find(choose.getWindow().getDecorView(), "从相册选择").performClick();
        assertTrue(screen(next(choose, IFImageSelectActivity.class)).contains("图片选择"));
    }

    @Test
    public void galleryShowsTheCurrentCharts() throws Exception {
        // Registers one column chart glyph under painter id "p1" and makes "p1" current. The
        // gallery's adapter is then expected to hold bitmaps of the charts.
        IFChartPainterManager.setCurrentChartPainterID("p1");
        IFChartPainterManager.addChartGlyph("p1", new IFChartGlyph(app, null, null, new JSONObject(
                "{plotType:'ColumnPlotGlyph',plotGlyph:{categories:['Mon'],series:[{seriesName:'Sold',dataPoints:[{value:4}]}]}}")));
        Gallery3DActivity gallery = Robolectric.buildActivity(Gallery3DActivity.class).setup().get();
        // The gallery's AdapterView is taken as the first child of the content view.
        Adapter images = ((AdapterView<?>) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        assertTrue(images.getCount() > 0 && images.getItem(0) instanceof Bitmap);
    }

    @Test
    public void integrationCallsSignInListAndOpenTheFirstFavourite() throws Exception {
        // Gives user "demo" a favourite with key 99 for entry 101 on the server.
        ReportServerApp.FAVOURITES.get("demo").put(99, 101);
        // The server row is written before the call returns, since it is checked immediately
        // afterwards.
        IFOEMUtils.addServerWithName(app, "OEM", base, "demo", "demo");
        assertTrue(IFDatabaseDealer.isServerExists(app, "OEM"));
        TestLoadMenuRoot.serverUrl = base;
        // TestLoadMenuRoot reads the static serverUrl, signs in and opens the first favourite as
        // an IFReportActivity for node 101.
        Activity menu = Robolectric.buildActivity(TestLoadMenuRoot.class).setup().get();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(IFReportActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, ((IFEntryNode) open.getParcelableExtra("node")).getId());
        TestLoadFromNoWelcome.serverUrl = base;
        // With the favourite removed, TestLoadFromNoWelcome is expected to land on IFMainPage
        // instead of a report.
        ReportServerApp.FAVOURITES.get("demo").remove(99);
        Activity direct = Robolectric.buildActivity(TestLoadFromNoWelcome.class).setup().get();
        assertTrue(screen(next(direct, IFMainPage.class)).contains("经营分析"));
    }

    @Test
    public void integrationAddsACheckedServerWithItsUser() throws Exception {
        // The checked add completes asynchronously, so the test polls the database until the
        // server row exists.
        IFOEMUtils.addServerWithCheck(app, "OEM checked", base, "demo", "demo", true);
        waitFor(() -> IFDatabaseDealer.isServerExists(app, "OEM checked"));
        String id = IFDatabaseDealer.getServerId(app, "OEM checked", base);
        assertEquals("demo", IFDatabaseDealer.getServerInfo(app, id).getUsername());
    }

    @Test
    public void testScreensShowScriptAlertAndChartList() {
        // StartActivity reads "info_content" from the "temp_info" preferences. commit() writes
        // synchronously, so the value is there when the activity is built.
        app.getSharedPreferences("temp_info", 0).edit().putString("info_content", base).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("wwwwww", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Activity charts = Robolectric.buildActivity(IFChartTestActivity.class).setup().get();
        assertTrue(screen(charts), screen(charts).contains("item0|item1|"));
    }
}
