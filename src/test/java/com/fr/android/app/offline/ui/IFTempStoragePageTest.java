package com.fr.android.app.offline.ui;

import static com.fr.android.app.contents.IFMainPageJobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPageJobsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IFTempStoragePageTest {
    @BeforeClass
    public static void start() {
        IFMainPageJobsTest.startServer();
    }

    @Test
    public void drafts() throws Exception {
        Intent intent = signIn("demo", "demo");
        org.robolectric.android.controller.ActivityController<IFMainPage> main = Robolectric.buildActivity(IFMainPage.class, intent).setup();
        IFMainPage page = main.get();
        idleUntil(() -> false);
        GridView grid = find(page.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        main.pause().stop();
        Activity report = Robolectric.buildActivity(com.fr.android.report.IFReportActivity.class, next).setup().get();
        idleUntil(() -> false);
        find(report.getWindow().getDecorView(), com.fr.android.report.IFReportUI.class).getSubmitResult(0, 1, 1, "Ann", "Ann", "text");
        idleUntil(() -> false);
        byText(report.getWindow().getDecorView(), "暂存").performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dump(d.getWindow().getDecorView(), "D ");
        byText(d.getWindow().getDecorView(), "确认").performClick();
        idleUntil(() -> false);
        System.out.println("toast " + ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText());
        report.finish();
        main.restart().resume();
        page.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        idleUntil(() -> false);
        dump(page.getWindow().getDecorView(), "");
        byText(page.getWindow().getDecorView(), "未提交数据").performClick();
        next = shadowOf(page).getNextStartedActivity();
        System.out.println("next " + next);
        Activity drafts = Robolectric.buildActivity(com.fr.android.app.offline.ui.IFTempStoragePage.class, next).setup().get();
        idleUntil(() -> false);
        dump(drafts.getWindow().getDecorView(), "");
        View decor = drafts.getWindow().getDecorView();
        android.widget.ListView rows = find(decor, android.widget.ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        next = shadowOf(drafts).getNextStartedActivity();
        System.out.println("open " + next + " " + next.getExtras());
        Activity again = Robolectric.buildActivity(com.fr.android.report.IFReportActivity.class, next).setup().get();
        idleUntil(() -> false);
        dump(again.getWindow().getDecorView(), "R ");
        shot(again, "draftopen");
        again.finish();
        ((View) byText(decor, "全选").getParent()).performClick();
        byText(decor, "提交").performClick();
        idleUntil(() -> !stubs.ReportServer.SUBMITTED.isEmpty());
        idleUntil(() -> false);
        System.out.println("submitted " + stubs.ReportServer.SUBMITTED + " " + ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText());
        dump(decor, "");
    }
}
