/*
 * Drives the viewer's sign-in and add-server screens under Robolectric against the server that
 * ReportServer.start() runs for each test; every saved server and typed form uses its base
 * address. The static helpers form a small UI driver. start and next take over the activity that
 * an earlier screen launched. texts and screen flatten what is shown into one string. find, button
 * and click locate views by their text, type fills shown fields in order, and message waits for a
 * dialog's final text. waitFor ties them to the main looper, whose queued work runs only when a
 * helper idles it.
 */
package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.activity.LoadAppFromWelcomeActivity;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.stable.IFResourceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ReportServer;

/**
 * The viewer's sign-in jobs against the report server stand-in: one-step sign-in from another app,
 * the welcome screen's auto-login, the server list's sign-in, adding and editing a server.
 */
@RunWith(RobolectricTestRunner.class)
public class IFSignInJobsTest {
    /**
     * Robolectric qualifiers for a wide landscape screen. The pad halves of the tests set them
     * before starting screens and then expect the 4Pad activities.
     */
    private static final String PAD = "w1024dp-h768dp-land";
    private String base;
    private Context app;

    /** A fresh start of the app: no server signed in to in this process. */
    @org.junit.After
    public void noCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null); // the welcome's crash handler is JVM-wide: keep later tests from exiting
    }

    @Before
    public void freshStart() {
        base = ReportServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the IFLoginInfo singleton by reflection so that each test starts with no
        // signed-in account. Tests that sign in twice clear it again before the second welcome.
        ReflectionHelpers.setStaticField(IFLoginInfo.class, "instance", null);
        // Reset along with the singleton, because a static flag keeps its value across tests in
        // the same JVM.
        IFWelcome.isOutAppUsing = false;
        // a silent phone: the scan screen plays no beep
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Polls done up to 500 times. Each round runs the main looper's due tasks and sleeps 10 ms so
     * background threads can post their results. That is about five seconds of sleep in all before
     * the assertion fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the activity that from starts, checks its class and runs it. */
    static <T extends Activity> T next(final Activity from, Class<T> cls) throws InterruptedException {
        return start(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> start(final Activity from, Class<T> cls) throws InterruptedException {
        // peek leaves the intent queued. getNextStartedActivity then removes it, so a later call
        // on the same activity sees the screen it starts after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the launching
        // intent, so it sees the same extras.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Walks the tree depth-first. Each shown TextView, including buttons and edit fields, adds its
     * text and a '|', so a row showing a name over its address reads "name|address|". The
     * startsWith checks depend on this order.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static String screen(Activity a) {
        // Idles first so that posted layout and text updates land before the read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    /** Clicks the view showing text, or its nearest ancestor that takes clicks. */
    static void click(View root, String text) {
        button(root, text).performClick();
    }

    static View button(View root, String text) {
        View v = find(root, TextView.class, text);
        // Climbs from the text view to the first ancestor with a click listener, such as a list
        // row. If no shown view has the text, find returns null and this loop throws, failing the
        // test.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // Pre-order match on type, visibility and exact text. The TextView cast happens only when
        // text is given, so a non-text type such as ListView has to be searched with null, which
        // returns the first shown one.
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the shown fields under form, in order. */
    static void type(View form, String... values) {
        List<EditText> fields = new ArrayList<EditText>();
        collect(form, fields);
        // Fields are taken in tree order. With fewer values, the later fields keep their text;
        // with more values than shown fields, get throws.
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    static void collect(View v, List<EditText> fields) {
        if (v instanceof EditText && v.isShown()) {
            fields.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), fields);
        }
    }

    /** Clicks the button and returns the text of the message shown. */
    static String message(View button) throws InterruptedException {
        // Reset so that getLatestDialog can only return a dialog opened by this click.
        ShadowDialog.reset();
        button.performClick();
        // A 加载中 progress dialog may show first. Waiting past it returns the text of the dialog
        // that reports the outcome.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !dialogText().contains("加载中"));
        return dialogText();
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String saveServer(String name, String user, String password) {
        // Stores a server under name at base and reads back its id. A user row is added only when
        // user is given, so a null user leaves the server with no saved account.
        IFDatabaseDealer.insertServerInfo(app, name, base);
        String id = IFDatabaseDealer.getServerId(app, name);
        if (user != null) {
            IFDatabaseDealer.insertUserInfo(app, user, password, id);
        }
        return id;
    }

    @Test
    public void oneStepSignInFromAnotherAppOpensMainPageAndWithoutPasswordTheServerList() throws Exception {
        Intent intent = new Intent().putExtra("username", "demo").putExtra("serverIp", base);
        Activity load = Robolectric.buildActivity(LoadAppFromWelcomeActivity.class, intent).setup().get();
        // Without a password, the load screen stops at the server list.
        assertTrue(screen(next(load, IFServerPage.class)).contains("Demo服务器"));

        // Adding password and serverName leads through the phone welcome to the main page, and the
        // server is stored and selected under the given name.
        intent.putExtra("password", "demo").putExtra("serverName", "Stand-in");
        load = Robolectric.buildActivity(LoadAppFromWelcomeActivity.class, intent).setup().get();
        IFWelcome4Phone welcome = next(load, IFWelcome4Phone.class);
        String main = screen(next(welcome, IFMainPage.class));
        assertTrue(main, main.contains("报表目录") && main.contains("经营分析") && main.contains("Room orders"));
        assertEquals("Stand-in", IFDatabaseDealer.getSelectedServer(app).getServerName());
    }

    @Test
    public void welcomeSignsInToTheSavedServerOnPhoneAndPadAndOnAFailureOpensTheServerList() throws Exception {
        // 654321 is the wrong password for admin, so the welcome falls back to the server list and
        // shows the error toast.
        String id = saveServer("Stand-in", "admin", "654321");
        IFDatabaseDealer.setSelectedServer(app, id);
        IFWelcome4Phone phone = Robolectric.buildActivity(IFWelcome4Phone.class).setup().get();
        next(phone, IFServerPage.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // Clears the sign-in state and saves the right password under the same server id before a
        // second welcome.
        ReflectionHelpers.setStaticField(IFLoginInfo.class, "instance", null);
        IFDatabaseDealer.insertUserInfo(app, "admin", "123456", id);
        phone = Robolectric.buildActivity(IFWelcome4Phone.class).setup().get();
        assertTrue(screen(next(phone, IFMainPage.class)).contains("经营分析"));

        RuntimeEnvironment.setQualifiers(PAD);
        ReflectionHelpers.setStaticField(IFLoginInfo.class, "instance", null);
        IFWelcome4Pad pad = Robolectric.buildActivity(IFWelcome4Pad.class).setup().get();
        String main = screen(next(pad, IFMainPage4Pad.class));
        assertTrue(main, main.contains("经营分析"));
    }

    @Test
    public void serverListSignInShowsWrongPasswordAndOpensMainPageOnPhoneAndPad() throws Exception {
        saveServer("Stand-in", null, null);
        IFServerPage page = next(Robolectric.buildActivity(IFWelcome4Phone.class).setup().get(), IFServerPage.class);
        click(page.getListView(), "Stand-in");
        // idleFor runs tasks delayed by up to one second, so the sign-in popup is showing before
        // popupWindow is read by reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View popup = ReflectionHelpers.<PopupWindow>getField(page, "popupWindow").getContentView();
        assertTrue(popup.isShown() && texts(popup).contains(base));
        type(popup, "demo", "wrong");
        assertTrue(message(button(popup, "登录")).contains("用户名或密码错误"));
        type(popup, "demo", "demo");
        click(popup, "登录");
        assertTrue(screen(next(page, IFMainPage.class)).contains("经营分析"));

        RuntimeEnvironment.setQualifiers(PAD);
        // With no extras, the load screen goes to the pad server list. Its sign-in fields are
        // typed into the window itself.
        Activity load = Robolectric.buildActivity(LoadAppFromWelcomeActivity.class).setup().get();
        IFServerPage4Pad pad = next(load, IFServerPage4Pad.class);
        View form = pad.getWindow().getDecorView();
        click(form, "Stand-in");
        type(form, "admin", "wrong");
        assertTrue(message(button(form, "登录")).contains("用户名或密码错误"));
        type(form, "admin", "123456");
        click(form, "登录");
        assertTrue(screen(next(pad, IFMainPage4Pad.class)).contains("经营分析"));
    }

    /** Adds or edits a server on the phone form, as typed or from a scanned code, back on page. */
    private View addServer(ActivityController<IFServerPage> page, View button, String name, String url, String code)
            throws InterruptedException {
        button.performClick();
        // Pausing mirrors the page going into the background when the add screen starts; the
        // resume below brings it back after the result is delivered.
        page.pause();
        final IFAddServer4Phone add = next(page.get(), IFAddServer4Phone.class);
        // The add screen's UI is the first child of the content frame.
        IFAddServerUI4Phone form = (IFAddServerUI4Phone) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        if (code != null) {
            // handleDecode takes the code as if the camera had scanned it.
            add.handleDecode(code);
        } else {
            form.getEdit().performClick();
            type(form, name, url);
            form.getSubmit().performClick();
        }
        waitFor(add::isFinishing);
        // The add screen's result code and intent are handed to the page's result callback by
        // hand, paired with the intent that started the add screen.
        shadowOf(page.get()).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        page.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ReflectionHelpers.<PopupWindow>getField(page.get(), "popupWindow").getContentView();
    }

    @Test
    public void addAndEditServerTypedOrScannedAreTestedAgainstTheServer() throws Exception {
        ActivityController<IFServerPage> page = start(Robolectric.buildActivity(IFWelcome4Phone.class).setup().get(), IFServerPage.class);
        View addButton = page.get().findViewById(IFResourceUtil.getId(app, "add_new_server_layout"));
        View popup = addServer(page, addButton, "Stand-in", base.substring("http://".length()), null);
        assertTrue(texts(popup), texts(popup).startsWith("Stand-in|" + base + "|"));

        // Editing through the popup's server_edit renames the entry the popup showed.
        popup = addServer(page, popup.findViewById(IFResourceUtil.getId(app, "server_edit")), "Stand-in 2", base, null);
        assertTrue(texts(popup).startsWith("Stand-in 2|" + base + "|"));
        assertEquals(2, IFDatabaseDealer.getServerList(app).size());

        StringBuilder shifted = new StringBuilder();
        for (int i = 0; i < base.length(); i++) {
            // The scanned form carries the name in Base64 and the address with each character
            // shifted, +1 at even and -1 at odd positions, so "http" becomes "isuo". The popup
            // must still show the unshifted address.
            shifted.append((char) (base.charAt(i) + (i % 2 == 0 ? 1 : -1)));
        }
        String code = android.util.Base64.encodeToString("扫码服务器".getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "," + shifted;
        popup = addServer(page, addButton, null, null, code);
        assertTrue(texts(popup).startsWith("扫码服务器|" + base + "|"));
        String[] address = base.split("[:/]+");
        // The JSON form gives the address in parts (host in an ip array, then port, project and
        // servlet), which must join back into base.
        code = "{\"ip\":[\"" + address[1] + "\"],\"port\":" + address[2] + ",\"project\":\"" + address[3]
                + "\",\"servlet\":\"" + address[4] + "\",\"name\":\"BI\"}";
        assertTrue(texts(addServer(page, addButton, null, null, code)).startsWith("BI|" + base + "|"));

        RuntimeEnvironment.setQualifiers(PAD);
        ActivityController<IFServerPage4Pad> pad = start(Robolectric.buildActivity(LoadAppFromWelcomeActivity.class).setup().get(), IFServerPage4Pad.class);
        click(pad.get().getWindow().getDecorView(), "添加服务器");
        IFAddServer4Pad addPad = next(pad.pause().get(), IFAddServer4Pad.class);
        IFAddServerUI4Pad form = (IFAddServerUI4Pad) ((ViewGroup) addPad.findViewById(android.R.id.content)).getChildAt(0);
        form.getEdit().performClick();
        // Port 1 on the loopback address is expected to refuse the connection, so submit shows the
        // connection-failed message and the form stays open.
        type(form, "Pad server", "127.0.0.1:1/WebReport/ReportServer");
        assertTrue(message(form.getSubmit()).contains("连接服务器失败"));
        type(form, "Pad server", base);
        form.getSubmit().performClick();
        waitFor(addPad::isFinishing);
        ListView list = find(pad.resume().get().getWindow().getDecorView(), ListView.class, null);
        // Selecting the last row scrolls the new server into view, because texts reads only shown
        // views.
        list.setSelection(list.getCount() - 1);
        assertTrue(screen(pad.get()).contains("Pad server|" + base + "|"));
    }

    @Test
    public void aSecondScannedCodeIsSubmittedWithItsOwnAddress() throws Exception {
        Activity page = Robolectric.buildActivity(IFWelcome4Phone.class).setup().get();
        page = next(page, IFServerPage.class);
        page.findViewById(IFResourceUtil.getId(app, "add_new_server_layout")).performClick();
        IFAddServer4Phone add = next(page, IFAddServer4Phone.class);
        String[] address = base.split("[:/]+");
        String code = "{\"ip\":[\"" + address[1] + "\"],\"port\":%s,\"project\":\"" + address[3]
                + "\",\"servlet\":\"" + address[4] + "\",\"name\":\"%s\"}";
        ShadowDialog.reset();
        // The first code points at port 1 and fails. The second, with the real port, must be
        // tested at its own address rather than the first one, and saved as BI with base.
        add.handleDecode(String.format(code, "1", "Down"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("连接服务器失败"));
        add.handleDecode(String.format(code, address[2], "BI"));
        waitFor(add::isFinishing);
        assertNotNull(IFDatabaseDealer.getServerId(app, "BI", base));
    }
}
