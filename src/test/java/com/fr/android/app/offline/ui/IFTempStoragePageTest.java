/*
 * Drives the whole drafts flow through real activities: signs in, opens grid position 1 as a write
 * report, sets the Guest cell, saves it with 暂存 and 确认, then follows the main page's 未提交数据 bar
 * into the drafts page. There it checks edit-mode marking, reopening the draft in the report, and
 * a select-all submit. Both tests share saveDraftAndSubmit and differ only in the screen qualifier
 * and in which drafts page class the bar must start. The helpers come from IFMainPageJobsTest,
 * whose server is started once for the class.
 */
package com.fr.android.app.offline.ui;

import static com.fr.android.app.contents.IFMainPageJobsTest.byText;
import static com.fr.android.app.contents.IFMainPageJobsTest.click;
import static com.fr.android.app.contents.IFMainPageJobsTest.find;
import static com.fr.android.app.contents.IFMainPageJobsTest.idleUntil;
import static com.fr.android.app.contents.IFMainPageJobsTest.open;
import static com.fr.android.app.contents.IFMainPageJobsTest.signIn;
import static com.fr.android.app.contents.IFMainPageJobsTest.texts;
import static com.fr.android.app.contents.IFMainPageJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fr.android.app.contents.IFMainPageJobsTest;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReportServer;

/**
 * A draft saved on a write report shows the drafts bar on the main page; the drafts page lists
 * it, opens it again in the report, and submits it to the stand-in (phone and pad).
 */
@RunWith(RobolectricTestRunner.class)
public class IFTempStoragePageTest {

    /**
     * Runs once before both tests, so every helper below can assume the server is already up.
     */
    @BeforeClass
    public static void start() {
        IFMainPageJobsTest.startServer();
    }

    private static void saveDraftAndSubmit(Class<? extends IFTempStoragePage> pageClass) throws Exception {
        // SUBMITTED is static and outlives a test; clearing it first means the last check sees
        // only this run's submission.
        ReportServer.SUBMITTED.clear();
        Activity main = signIn("demo", "demo");
        // click returns the intent that the tap on grid position 1 started, and open builds that
        // activity as a controller whose lifecycle the test ends itself.
        ActivityController<Activity> report = open(click(main, find(main.getWindow().getDecorView(), GridView.class), 1));
        View reportView = report.get().getWindow().getDecorView();
        // Row 1, column 1 of report 0 is set to Ann; the final check expects exactly that value
        // under the key 0,1,1.
        find(reportView, IFReportUI.class).getSubmitResult(0, 1, 1, "Ann", "Ann", "text"); // the Guest cell's editor
        byText(reportView, "暂存").performClick();
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // The report is taken through pause, stop and destroy so that the main page is the one
        // left in front.
        report.pause().stop().destroy();

        // Gives the main page's window focus again, as on return from the report, before the bar
        // is looked for.
        main.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        View bar = byText(main.getWindow().getDecorView(), "未提交数据");
        assertTrue(bar.isShown());
        bar.performClick();
        // The bar's click is only recorded by Robolectric as a started intent; the class-name
        // check is what tells the phone and pad pages apart.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(pageClass.getName(), next.getComponent().getClassName());
        // in edit mode a tap marks a draft instead of opening it; a drafts page closed while
        // editing leaves the next one listing the drafts
        ActivityController<Activity> left = open(next);
        View editing = left.get().getWindow().getDecorView();
        byText(editing, "编辑").performClick();
        // click returns the intent the tap started; null shows that the tap in edit mode started
        // nothing.
        assertNull(click(left.get(), find(editing, android.widget.AdapterView.class), 0));
        // The selected indexes print as [0]: only the first row was marked.
        assertEquals("[0]", String.valueOf(find(editing, IFTempStorageListBlock.class).getSelectedIndex()));
        left.pause().stop().destroy();
        // The same intent is opened a second time to get a fresh drafts page.
        Activity drafts = open(next).get();
        View decor = drafts.getWindow().getDecorView();
        assertTrue(texts(decor).contains("|Room orders|Room orders1|"));

        // Outside edit mode, tapping row 0 starts the report again rather than marking it.
        Intent again = click(drafts, find(decor, android.widget.AdapterView.class), 0);
        assertEquals(IFReportActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(102, ((IFEntryNode) again.getParcelableExtra("node")).getId());
        // The reopened report gets the draft's entry node and its saved JSON, whose title is the
        // draft name Room orders1.
        assertTrue(again.getStringExtra("writeData").contains("\"title\":\"Room orders1\""));

        ((View) byText(decor, "全选").getParent()).performClick();
        byText(decor, "提交").performClick();
        // The submit completes asynchronously; idleUntil waits until the list shows its empty
        // text, meaning the draft is gone.
        idleUntil(() -> byText(decor, "没有暂存数据") != null);
        assertEquals("提交成功！", toast());
        // The server records values per report name under a table, row, column key, so this shows
        // the draft's edited cell was what got submitted.
        assertEquals("{0,1,1=Ann}", String.valueOf(ReportServer.SUBMITTED.get("Room orders")));
        drafts.onBackPressed();
    }

    @Test
    public void phoneDraftIsListedOpenedAndSubmitted() throws Exception {
        saveDraftAndSubmit(IFTempStoragePage.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padDraftIsListedOpenedAndSubmitted() throws Exception {
        saveDraftAndSubmit(IFTempStoragePage4Pad.class);
    }
}
