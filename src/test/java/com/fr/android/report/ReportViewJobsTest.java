/*
 * Starts the report screens the way the app does, either from a directory entry after a real
 * sign-in or from an outside link through LoadAppFromURLActivity, and idles the main looper while
 * ReportServer answers. Views are found by walking the shown view tree with all, first, shows,
 * click and tap, and await polls a Callable until it gives the expected value. The tests cover
 * parameters and paging with frozen grids, a chart cell, a trimmed merged row, fill-in with
 * server-side checks, submit and draft, each hyperlink kind, and both form layouts.
 */
package com.fr.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.form.IFForm4Pad;
import com.fr.android.form.IFForm4Phone;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ReportServer;

/**
 * The report viewer's jobs against the report server stand-in: viewing (parameters, pages, frozen
 * grids, a chart cell), filling in, and the cells' hyperlinks; each screen is started as the app
 * starts it and read off its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportViewJobsTest {

    /** Online, not from the drafts page, whatever a test before left. */
    @Before
    public void online() {
        IFAppConfig.isOffLine = false;
        IFContextManager.setFromTempPage(false);
    }

    /**
     * Idles the main looper once every 20 ms for about ms milliseconds; e.g. 300 gives 15 rounds,
     * and anything under 20 gives none.
     */
    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the screen and the server work until actual gives expected (at most 15 s), then compares. */
    private static <T> void await(T expected, Callable<T> actual) throws Exception {
        // 750 rounds of about 20 ms make the 15 s; a RuntimeException from actual counts as not
        // yet, so views that have not appeared do not end the wait.
        T value = null;
        for (int i = 0; i < 750; i++) {
            try {
                value = actual.call();
            } catch (RuntimeException e) {
                value = null;
            }
            if (expected.equals(value)) {
                return;
            }
            idle(20);
        }
        // On timeout the last value seen is compared, so the failure message shows what the screen
        // actually gave.
        assertEquals(expected, value);
    }

    /** Signs in as demo and opens the directory entry as the main page does (startPageActivity). */
    private static Activity openEntry(String text) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Root data is cleared so the loop below waits for this sign-in's entries rather than
        // those of an earlier test.
        IFLocalHistory.getRootData().clear();
        new IFLoginInfo().loginWithoutWelcome(host, ReportServer.start(), "demo", "demo", "Demo", new Handler());
        // Allows up to 200 rounds of about 20 ms for the directory to arrive.
        for (int i = 0; i < 200 && IFLocalHistory.getRootData().isEmpty(); i++) {
            idle(20);
        }
        IFEntryNode node = find(IFLocalHistory.getRootData(), text);
        // The activity class is chosen from the node's type and URL; the intent carries the node
        // and normalLink.
        Class<? extends Activity> clazz = IFNodeType.class4Activity(node.getType(), node.getUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clazz).putExtra("node", node).putExtra("normalLink", true);
        return started(intent);
    }

    /** Opens a link as another app does, through LoadAppFromURLActivity. */
    private static Activity openLink(String query) throws Exception {
        // The link is the server's URL with the query appended; LoadAppFromURLActivity turns it
        // into the intent that started builds.
        Intent in = new Intent().putExtra("url", ReportServer.start() + "?" + query).putExtra("title", "Link");
        return started(shadowOf(Robolectric.buildActivity(LoadAppFromURLActivity.class, in).setup().get()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity started(Intent intent) throws Exception {
        // The component name is turned back into a class so Robolectric builds exactly the
        // activity that was asked for.
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(clazz, intent).setup().get();
        // 300 ms of idling lets the first load requests go out and their replies be handled.
        idle(300);
        return a;
    }

    private static IFEntryNode find(List<IFEntryNode> nodes, String text) {
        for (IFEntryNode n : nodes) {
            // Depth-first through the child nodes: a node with the text wins before its children
            // are searched, and the first match in list order is returned.
            IFEntryNode c = text.equals(n.getText()) ? n : n.getChildNodes() == null ? null : find(n.getChildNodes(), text);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        // Collects in tree order, parents before children; isShown skips hidden views and also
        // anything under a hidden parent.
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    /** The shown view of exactly this class, once there is one. */
    private static <T extends View> T first(final Activity a, final Class<T> type) throws Exception {
        final List<T> found = new ArrayList<T>();
        await(true, () -> {
            for (T v : all(a.getWindow().getDecorView(), type, new ArrayList<T>())) {
                // An exact class match, so a subclass of the asked type is passed over.
                if (v.getClass() == type) {
                    // The list carries the view out of the lambda that await calls.
                    found.add(0, v);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static boolean shows(Activity a, String text) {
        for (TextView t : all(a.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            // contentEquals compares the characters whatever CharSequence class the view holds.
            if (text.contentEquals(t.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the topmost shown text view with this text (or the view around it that takes clicks). */
    private static void click(View root, String text) throws Exception {
        List<TextView> views = all(root, TextView.class, new ArrayList<TextView>());
        // Searches from the end of tree order, so among equal texts the one drawn last, on top, is
        // clicked.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (text.contentEquals(views.get(i).getText())) {
                View v = views.get(i);
                // Climbs to the nearest ancestor that has a click listener, or stops at the root
                // if none has one.
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                // Gives the click's requests and screen changes 600 ms to settle.
                idle(600);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the middle of a cell of the grid, as a finger does, and waits for the reply. */
    private static void tap(IFGrid grid, int col, int row) throws Exception {
        // The cell's rectangle centre is sent to the first shown IFPageShowView inside the grid.
        android.graphics.Rect r = grid.getCell(col, row).getRect();
        View page = all(grid, IFPageShowView.class, new ArrayList<IFPageShowView>()).get(0);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // The up comes 50 ms after the down, making a short tap; then the looper runs 500 ms of
        // posted work.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String dialogText() {
        StringBuilder sb = new StringBuilder();
        // With no dialog the result is empty, so contains checks inside await fail until one
        // shows.
        if (ShadowDialog.getLatestDialog() == null) {
            return "";
        }
        for (TextView t : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            // Each text is followed by a bar, so several texts can be searched in one string.
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void viewWithParametersPagesAndFrozenGrids() throws Exception {
        Activity a = openEntry("Sales by area");
        assertTrue(a instanceof IFReportActivity);
        // the entry has a parameter panel: edit Area, then query
        first(a, com.fr.android.parameter.ui.IFParameterUI4Phone.class);
        click(a.getWindow().getDecorView(), "Area");
        first(a, EditText.class).setText("South");
        click(a.getWindow().getDecorView(), "查询");
        click(a.getWindow().getDecorView(), "查询");
        IFFrozenGrid corner = first(a, IFFrozenGrid.class);
        assertEquals("Area", corner.getCellValue(0, 0));
        assertEquals(0, corner.getCell(1, 0).getRect().width());
        assertEquals("Month", first(a, IFFrozenGrid4Row.class).getCellValue(1, 0));
        assertEquals("South", first(a, IFFrozenGrid4Col.class).getCellValue(0, 1));
        // Page 1 of 2 is shown; > turns to page 2, where row 1 holds March, and < brings back
        // January.
        assertTrue(shows(a, "1/2"));
        click(a.getWindow().getDecorView(), ">");
        await(true, () -> shows(a, "2/2"));
        assertEquals("March", first(a, IFGrid.class).getCellValue(1, 1));
        click(a.getWindow().getDecorView(), "<");
        await("January", () -> first(a, IFGrid.class).getCellValue(1, 1));
    }

    @Test
    public void chartCellFromALink() throws Exception {
        Activity a = openLink("reportlet=chart.cpt&hotelid=H7");
        // A link naming a reportlet opens the path-based report activity.
        assertTrue(a instanceof IFReportActivityWithPath);
        IFChartGlyph chart = first(a, IFChartGlyph.class);
        assertTrue(chart.getWidth() > 200 && chart.getHeight() > 100);
        assertEquals(3, chart.getPlotGlyph().getSeries(0).getDataPointCount());
        // The chart cell holds three points, and the second of the first series is exactly 1350.
        assertEquals(1350, chart.getPlotGlyph().getSeries(0).getDataPoint(1).getValue(), 0);
        assertEquals("H7", first(a, IFGrid.class).getCellValue(0, 3));
    }

    @Test
    public void lastRowHoldingAMergedCellIsShown() throws Exception {
        // the end row was trimmed, so the last row's merged cell reaches past it
        ReportServer.templates().add(new JSONObject("{\"type\": \"cpt\", \"title\": \"Rooms\", \"names\": [\"merged.cpt\"], \"write\": false,"
                + " \"pages\": [{\"colWidth\": [90, 120], \"rowHeight\": [24], \"rows\": [[\"Hotel\", \"Rooms\"], [{\"text\": \"H7\", \"rowSpan\": 2}, \"12\"]]}]}"));
        Activity a = openLink("reportlet=merged.cpt");
        // The value beside the merged cell shows that the last row was laid out.
        assertEquals("12", first(a, IFGrid.class).getCellValue(1, 1));
    }

    @Test
    public void fillInVerifySubmitAndSaveDraft() throws Exception {
        Activity a = openEntry("Room orders");
        View screen = a.getWindow().getDecorView();
        IFGrid grid = first(a, IFGrid.class);
        // the guest is empty: the server's rule fails and its message is shown, the cell turns red
        click(screen, "提交");
        await(true, () -> dialogText().contains("Guest must not be empty"));
        // The cell that failed the check, column 1 of row 1, is flagged red.
        assertTrue(grid.getCell(1, 1).isRed());
        ShadowDialog.getLatestDialog().dismiss();

        tap(grid, 1, 1);
        // Tapping the cell opens an AlertDialog editor; its first EditText takes the value, and
        // the positive button commits it.
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        all(editor.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("Ann Lee");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("Ann Lee", () -> grid.getCellValue(1, 1));
        click(screen, "提交");
        // The submit reaches the server under the report name Room orders and the key 0,1,1.
        await("Ann Lee", () -> ReportServer.SUBMITTED.get("Room orders").get("0,1,1"));

        click(screen, "暂存");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // Drafts are read back for the current URL, the current user and this report's entry id.
        List<String> drafts = new IFCacheManager(a).getTempStorageNames(a, IFContextManager.getCurrentUrl(),
                IFContextManager.getCurrentUser(), ((IFReportActivity) a).getEntryId());
        // the new draft is named after the report and the count of its drafts
        assertTrue(drafts.toString(), drafts.contains("Room orders" + drafts.size()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padFillInVerifySubmitAndSaveDraft() throws Exception {
        // SUBMITTED is cleared so the pad run's submit is checked on its own.
        ReportServer.SUBMITTED.clear();
        // The same steps run again under the pad screen qualifier.
        fillInVerifySubmitAndSaveDraft();
    }

    @Test
    public void hyperlinksFromCells() throws Exception {
        Activity a = openLink("reportlet=links.cpt&hotelid=H7");
        IFGrid grid = first(a, IFGrid.class);
        // report: the linked template opens with the link's parameters
        tap(grid, 0, 1);
        Activity params = started(shadowOf(a).getNextStartedActivity());
        assertEquals("area", first(params, IFGrid.class).getCellValue(0, 1));
        assertEquals("East", first(params, IFGrid.class).getCellValue(1, 1));
        // web: a web page with the parameters in its query
        tap(grid, 0, 2);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(IFWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/site/index.html?lang=en", shadowOf(first(started(web), WebView.class)).getLastLoadedUrl());
        // mail: the server sends it
        tap(grid, 0, 3);
        await("邮件发送成功", ShadowToast::getTextOfLatestToast);
        // The last mail the server recorded must carry the link's recipient.
        assertEquals("desk@hotel.example", ReportServer.MAILS.get(ReportServer.MAILS.size() - 1).get("mailTo"));
        // javascript: the script shows a message
        tap(grid, 0, 4);
        await(true, () -> dialogText().contains("script ran"));
        // The script's dialog is dismissed before the next cell is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        // dynamic: the template is queried again with the link's parameters
        tap(grid, 0, 5);
        // The dynamic link refreshes this same screen, so the grid is looked up again through
        // first on each poll.
        await("hotel H9", () -> first(a, IFGrid.class).getCellValue(1, 5));

        // widget: a cell of one report widget of a form reloads the widget it names
        Activity form = openLink("formlet=links.frm");
        assertTrue(form instanceof IFFormActivity);
        // The form is ready once the grids of both report widgets are shown.
        await(2, () -> all(form.getWindow().getDecorView(), IFGrid.class, new ArrayList<IFGrid>()).size());
        List<IFReportWidget> widgets = all(form.getWindow().getDecorView(), IFReportWidget.class, new ArrayList<IFReportWidget>());
        // Cell 0, 1 of the first widget's grid is tapped; the second widget's grid then shows
        // March in row 0.
        tap(all(widgets.get(0), IFGrid.class, new ArrayList<IFGrid>()).get(0), 0, 1);
        await("March", () -> all(widgets.get(1), IFGrid.class, new ArrayList<IFGrid>()).get(0).getCellValue(1, 0));
        // the detail widget depends on the radio: it loads with the radio's value and reloads when it changes
        await("North", () -> all(widgets.get(1), IFGrid.class, new ArrayList<IFGrid>()).get(0).getCellValue(1, 1));
        click(form.getWindow().getDecorView(), "South");
        await("South", () -> all(widgets.get(1), IFGrid.class, new ArrayList<IFGrid>()).get(0).getCellValue(1, 1));
    }

    /** A form as the server sends it, shown in a screen of its own. */
    private static Activity showForm(boolean pad, String json) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The form views are built with this activity registered as the device context.
        IFContextManager.registerDeviceContext(a);
        JSONObject data = new JSONObject(json);
        // pad selects IFForm4Pad and otherwise IFForm4Phone; both get the same data and the same
        // other arguments.
        a.setContentView(pad ? new IFForm4Pad(a, null, null, data, "s", false, -1)
                : new IFForm4Phone(a, null, null, data, "s", false, -1));
        idle(100);
        return a;
    }

    /**
     * An absolute container with no items, then a label whose value is Hotel totals, placed below
     * it at y 40.
     */
    private static final String LAYOUT = "{fitLayoutWidth:360,fitLayoutHeight:560,items:["
            + "{type:'absolute',x:0,y:0,width:360,height:40,items:[]},"
            + "{type:'label',widgetName:'title',value:'Hotel totals',x:0,y:40,width:360,height:40}]}";

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padShowsAFormOfTheOldFormatWithAnEmptyContainer() throws Exception {
        // items without "el": the whole data is the layout
        assertTrue(shows(showForm(true, LAYOUT), "Hotel totals"));
    }

    @Test
    public void phoneShowsAFormWithAnEmptyContainer() throws Exception {
        // The phone form gets the same layout wrapped as items[0].el.
        assertTrue(shows(showForm(false, "{items:[{el:" + LAYOUT + "}]}"), "Hotel totals"));
    }
}
