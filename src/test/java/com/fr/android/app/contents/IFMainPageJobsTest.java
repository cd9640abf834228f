/*
 * Signs in through IFLoginInfo against the local ReportServer, then drives the main page that the
 * sign-in opens, on phone and on pad (the xlarge-land qualifiers). The tests assert on visible
 * text, on entry covers and on update marks drawn into them. They also open reports, forms and web
 * entries, manage favourites and follow the home page named in the sign-in reply. Server state
 * lives in the static ReportServerApp maps UPDATES, FAVOURITES and HOME_PAGES, which tests change
 * and, where later tests depend on it, restore. signIn must come first; open, click and the tree
 * searches then work on the page it returns.
 */
package com.fr.android.app.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFHomePage4Pad;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFWebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ReportServer;
import stubs.ReportServerApp;

/**
 * The main page after a real sign-in against the report server stand-in (phone and pad): root
 * entries with covers and update marks, folders, opening a report, a form and a web entry;
 * favourites added from a report, listed and removed; the home page of the sign-in reply.
 */
@RunWith(RobolectricTestRunner.class)
public class IFMainPageJobsTest {
    /**
     * Shared by all tests: the report server is started once for the class, and sign-ins and
     * expected URLs are built from this value.
     */
    private static String url;

    @BeforeClass
    public static void startServer() {
        url = ReportServer.start();
        IFVersionHelper.allowUpdate = false; // the update check's server is not the stand-in
    }

    /**
     * Polls up to 300 rounds of running the main looper and then sleeping 10 ms, followed by one
     * final run. It never fails, so callers assert for themselves. Passed () -> false, it always
     * spends the full 300 rounds (about 3 s), which lets asynchronous loading settle.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in from a page as the server page does; the sign-in opens the main page. */
    public static Activity signIn(String user, String password) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IFPushManager.unRegisterPush(from);
        IFDatabaseDealer.insertServerInfo(from, "stand-in", url);
        IFLoginInfo info = new IFLoginInfo();
        info.setServerName("stand-in");
        info.setServerUrl(url);
        info.setServerId(IFDatabaseDealer.getServerId(from, "stand-in"));
        info.setUsername(user);
        info.setPassword(password);
        final List<Integer> codes = new ArrayList<Integer>();
        info.login(from, new Handler() {
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });
        idleUntil(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(0), codes.get(0));
        return open(shadowOf(from).getNextStartedActivity()).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> open(Intent intent) throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        idleUntil(() -> false);
        return c;
    }

    /**
     * Depth first. When v itself matches, the loop condition skips its children and v is returned.
     * Otherwise the first matching descendant is returned, or null.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /**
     * Only views that are shown can match, so hidden views with the same text are skipped.
     */
    public static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects only shown, non-empty TextViews, each followed by '|'. So the pages' expected
     * strings contain neither hidden labels nor blanks.
     */
    public static String texts(View v) {
        String s = v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /**
     * Clicks the visible child at `position`, passing the position as the id as well, and returns
     * the activity this started. The result is null when the click only changes the page, for
     * example opening a folder.
     */
    public static Intent click(Activity page, AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(page).getNextStartedActivity();
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Reads the bitmap of the first ImageView inside the grid cell at `position`.
     */
    private static Bitmap cover(GridView grid, int position) {
        return ((BitmapDrawable) find(grid.getChildAt(position), ImageView.class).getDrawable()).getBitmap();
    }

    private static boolean marked(GridView grid, int position) {
        // Robolectric's bitmap description records what was drawn onto the bitmap. So the
        // update_decoration drawable in it means the update mark was painted onto this cover.
        return shadowOf(cover(grid, position)).getDescription().contains("drawable/update_decoration");
    }

    @Test
    public void linkEntriesOpenByTheirAddress() {
        String server = "http://127.0.0.1/WebReport/ReportServer";
        // For node type 3 the activity class depends on the URL's query: "reportlet" gives the
        // report-with-path activity, "formlet" gives the form-with-path activity, and the help
        // operation gives the web view.
        assertEquals(com.fr.android.report.IFReportActivityWithPath.class, com.fr.android.app.IFNodeType.class4Activity(3, server + "?reportlet=sales.cpt"));
        assertEquals(com.fr.android.form.IFFormActivityWithPath.class, com.fr.android.app.IFNodeType.class4Activity(3, server + "?formlet=a.frm"));
        assertEquals(IFWebViewActivity.class, com.fr.android.app.IFNodeType.class4Activity(3, server + "?op=fs_main&cmd=help"));
    }

    @Test
    public void phoneMainPageShowsEntriesCoversAndUpdateMarksAndOpensThem() throws Exception {
        // Only entry 102 is reported as updated, so the first check should mark grid position 1
        // and leave position 2 unmarked.
        ReportServerApp.UPDATES.get("demo").clear();
        ReportServerApp.UPDATES.get("demo").add("102");
        Activity page = signIn("demo", "demo");
        assertTrue(page instanceof IFMainPage);
        View decor = page.getWindow().getDecorView();
        GridView grid = find(decor, GridView.class);
        assertEquals("报表目录|经营分析|Room orders|Hotel totals|Help|目录|收藏|", texts(decor).replace("Hotel|", ""));
        assertEquals(0xFFFFFFFF, cover(grid, 2).getPixel(5, 5)); // the stand-in's cover: a white band on top

        // the update check at the start marks the updated entry
        idleUntil(() -> marked(grid, 1));
        assertTrue(marked(grid, 1));
        assertFalse(marked(grid, 2));
        // the update timer's check a minute later marks the folder of the entry updated since
        ReportServerApp.UPDATES.get("demo").remove("102");
        ReportServerApp.UPDATES.get("demo").add("104"); // Daily, a cpr entry in 经营分析/链接
        // Advancing the clock by 60 s fires the update timer, which checks again with the new
        // UPDATES set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> marked(grid, 0));
        assertTrue(marked(grid, 0));
        assertFalse(marked(grid, 1));
        // a finger pulls the grid down from its top: the list is reloaded and the mark stays
        int[] at = new int[2];
        // The gesture starts 10 px right of and 10 px below the grid's top-left corner in the
        // window. It moves down to 150 px and then 300 px and lifts at 300 px. All events share
        // one down time and event time.
        grid.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], at[0] + 10, at[1] + e[1], 0));
        }
        idleUntil(() -> ShadowToast.getLatestToast() != null && "刷新成功".equals(toast()) && marked(grid, 0));
        assertEquals("刷新成功", toast());
        assertTrue(marked(grid, 0));

        // In the root grid, position 1 is a report, 2 a form and 3 a web entry.
        Activity report = open(click(page, grid, 1)).get();
        assertTrue(report instanceof IFReportActivity);
        assertTrue(texts(report.getWindow().getDecorView()).startsWith("Room orders|暂存|提交|"));
        Activity form = open(click(page, grid, 2)).get();
        assertTrue(form instanceof IFFormActivity);
        assertTrue(texts(form.getWindow().getDecorView()).contains("|Hotel totals|"));
        Activity web = open(click(page, grid, 3)).get();
        assertTrue(web instanceof IFWebViewActivity);
        assertTrue(texts(web.getWindow().getDecorView()).contains("Help|"));
        assertEquals(url + "?op=fs_main&cmd=help", shadowOf(find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // A direct request checks that the help URL loaded in the web view answers 200 with UTF-8
        // HTML.
        java.net.HttpURLConnection help = (java.net.HttpURLConnection) new java.net.URL(url + "?op=fs_main&cmd=help").openConnection();
        assertEquals(200, help.getResponseCode());
        assertEquals("text/html; charset=UTF-8", help.getContentType());

        // Position 0 is a folder: it opens inside the page without starting an activity, so the
        // test only idles.
        click(page, grid, 0);
        idleUntil(() -> false);
        assertEquals("经营分析|返回|经营分析|Sales by area|链接|Link parameters|Daily|目录|收藏|", texts(decor).replace("Hotel|", ""));
        // opening the updated Daily tells the server it was seen, so the next check drops the folder's mark
        View daily = byText(decor, "Daily");
        // Climbs from the label to the row view that is the AdapterView's direct child, since
        // getPositionForView and the click both need the row.
        while (!(daily.getParent() instanceof AdapterView)) {
            daily = (View) daily.getParent();
        }
        AdapterView<?> folder = (AdapterView<?>) daily.getParent();
        open(click(page, folder, folder.getPositionForView(daily)));
        byText(decor, "返回").performClick();
        idleUntil(() -> false);
        // The root grid is looked up again after going back instead of reusing the earlier
        // reference.
        GridView root = find(decor, GridView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> !marked(root, 0));
        assertFalse(marked(root, 0));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padMainPageOpensEntriesAndFolders() throws Exception {
        Activity page = signIn("demo", "demo");
        assertTrue(page instanceof IFMainPage4Pad);
        View decor = page.getWindow().getDecorView();
        GridView grid = find(decor, GridView.class);
        // On the pad the grid holds only the entry names, without the phone's titles and tabs.
        assertEquals("经营分析|Room orders|Hotel totals|Help|", texts(grid));
        assertEquals(IFReportActivity.class.getName(), click(page, grid, 1).getComponent().getClassName());
        assertEquals(IFFormActivity.class.getName(), click(page, grid, 2).getComponent().getClassName());
        assertEquals(IFWebViewActivity.class.getName(), click(page, grid, 3).getComponent().getClassName());
        click(page, grid, 0);
        idleUntil(() -> false);
        assertTrue(texts(decor).contains("|经营分析|Sales by area|链接|Link parameters|"));
        // the update timer's check a minute later refreshes the folders and keeps the open one shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> false);
        assertTrue(texts(decor).contains("|经营分析|Sales by area|链接|Link parameters|"));
    }

    /** Adds the page's entry 102 to the favourites from its report page, then shows the favourites tab. */
    private static void addFavouriteAndShowThem(Activity page, View favouritesTab) throws Exception {
        // Grid position 1 is entry 102. Tapping "收藏" on its report page adds it to admin's
        // favourites on the server.
        ActivityController<Activity> report = open(click(page, find(page.getWindow().getDecorView(), GridView.class), 1));
        byText(report.get().getWindow().getDecorView(), "收藏").performClick();
        idleUntil(() -> !ReportServerApp.FAVOURITES.get("admin").isEmpty());
        assertEquals("[102]", ReportServerApp.FAVOURITES.get("admin").values().toString());
        // The report is taken through pause, stop and destroy before control returns to the main
        // page's tab.
        report.pause().stop().destroy();
        favouritesTab.performClick();
        idleUntil(() -> false);
    }

    private static void confirmDeletion() throws Exception {
        // The confirmation appears as the latest dialog. After it is confirmed, the server's
        // favourites for "admin" must become empty and a toast must report success.
        Dialog dialog = ShadowDialog.getLatestDialog();
        byText(dialog.getWindow().getDecorView(), "确定").performClick();
        idleUntil(() -> ReportServerApp.FAVOURITES.get("admin").isEmpty());
        assertTrue(ReportServerApp.FAVOURITES.get("admin").isEmpty());
        assertEquals("删除成功", toast());
    }

    @Test
    public void phoneFavouritesAreAddedListedOpenedAndRemoved() throws Exception {
        Activity page = signIn("admin", "123456");
        View decor = page.getWindow().getDecorView();
        RadioButton tab = (RadioButton) byText(decor, "收藏");
        addFavouriteAndShowThem(page, tab);
        assertTrue(tab.isChecked());
        android.widget.ListView list = find(decor, android.widget.ListView.class);
        assertEquals("收藏夹|Room orders|目录|收藏|", texts(decor).replace("Hotel|", ""));
        assertEquals(IFReportActivity.class.getName(), click(page, list, 0).getComponent().getClassName());

        ViewGroup title = find(decor, com.fr.android.app.activity.IFCollectionTitleUI4Phone.class);
        title.getChildAt(3).performClick(); // edit
        // In edit mode, a row click selects the row for deletion instead of opening it.
        click(page, list, 0);
        byText(title, "删除").performClick();
        confirmDeletion();
        assertEquals(0, list.getChildCount());

        // a favourite kept on the server, un-marked on its report opened from the catalogue
        ReportServerApp.FAVOURITES.get("admin").put(99, 102);
        Activity again = signIn("admin", "123456");
        ActivityController<Activity> report = open(click(again, find(again.getWindow().getDecorView(), GridView.class), 1));
        byText(report.get().getWindow().getDecorView(), "收藏").performClick();
        idleUntil(() -> ReportServerApp.FAVOURITES.get("admin").isEmpty());
        assertTrue(ReportServerApp.FAVOURITES.get("admin").isEmpty());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padFavouritesAreAddedListedAndRemoved() throws Exception {
        Activity page = signIn("admin", "123456");
        // On the pad the title is the action bar's custom view. Its first child's second child is
        // the favourites tab.
        ViewGroup title = (ViewGroup) page.getActionBar().getCustomView();
        addFavouriteAndShowThem(page, ((ViewGroup) title.getChildAt(0)).getChildAt(1));
        View decor = page.getWindow().getDecorView();
        GridView grid = find(find(decor, IFFragmentUI4CollectionsPad.class), GridView.class);
        assertEquals("Room orders|", texts(grid));
        title.getChildAt(1).performClick(); // options, from the favourites view
        assertEquals(IFConfigActivity4Pad.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        title.getChildAt(4).performClick(); // edit
        ((View) byText(decor, "全选").getParent()).performClick();
        byText(decor, "删除").performClick();
        confirmDeletion();
        assertEquals(0, grid.getChildCount());
    }

    /** Signs in with the given home page, goes home as the page does, and opens the home page it starts. */
    private static Activity home(String home, Class<?> expected) throws Exception {
        ReportServerApp.HOME_PAGES.put("demo", home);
        try {
            Activity page = signIn("demo", "demo");
            if (page instanceof IFMainPage) {
                ((ViewGroup) find(page.getWindow().getDecorView(), IFMainPageTitleUI4Phone.class)).getChildAt(3).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(page.isFinishing());
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(expected.getName(), next.getComponent().getClassName());
            assertEquals(home.replace("@server", url), next.getStringExtra("url"));
            return open(next).get();
        } finally {
            ReportServerApp.HOME_PAGES.remove("demo");
        }
    }

    @Test
    public void phoneHomePagesOfTheSignInReply() throws Exception {
        Activity report = home("@server?reportlet=sales.cpt", IFReportActivity4Home.class);
        String shown = texts(report.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("首页|参数|Area|North|"));
        Activity form = home("@server?formlet=AppFineReport_TotalData.frm", IFFormActivity4Home.class);
        shown = texts(form.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("首页|Hotel totals:"));
        Activity web = home("@server?op=fs_main&cmd=help", IFWebViewActivity.class);
        shown = texts(web.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("首页|"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padHomePagesOfTheSignInReply() throws Exception {
        Activity form = home("@server?formlet=AppFineReport_TotalData.frm", IFFormActivity4Home.class);
        assertTrue(texts(form.getWindow().getDecorView()).startsWith("主页|首页|页码|暂存|分享|Hotel totals:"));

        ReportServerApp.HOME_PAGES.put("demo", "@server?op=fs_main&cmd=help");
        signIn("demo", "demo");
        ReportServerApp.HOME_PAGES.remove("demo");
        // Builds the pad home page directly from the home page URL that the latest sign-in stored
        // in IFLoginInfo. The page must load that URL into its WebView and stay open.
        Intent intent = new Intent(form, IFHomePage4Pad.class).putExtra("homePageUrl", IFLoginInfo.getInstance(form).getHomePageUrl());
        Activity web = open(intent).get();
        assertEquals(url + "?op=fs_main&cmd=help", shadowOf(find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }
}
