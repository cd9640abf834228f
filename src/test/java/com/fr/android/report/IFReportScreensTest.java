package com.fr.android.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.utils.IFContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report screens opened by link (as LoadAppFromURLActivity and the hyperlinks open them) against
 * the report server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IFReportScreensTest {

    private String base;

    @Before
    public void setUp() {
        base = stubs.ReportServer.start();
        IFContextManager.setCurrentUrl(base);
    }

    private IFReportActivityWithPath open(String query) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("url", base + "?" + query);
        intent.putExtra("title", "t");
        final IFReportActivityWithPath activity = Robolectric.buildActivity(IFReportActivityWithPath.class, intent).setup().get();
        return activity;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void linkOpensReportWithItsParametersAndFollowsCellHyperlink() throws Exception {
        final IFReportActivityWithPath a = open("reportlet=params.cpt&hotelid=H7");
        waitFor(() -> a.getReportContentUI().getReportUI() != null);
        IFGrid grid = a.getReportContentUI().getReportUI().getGrid();
        String cells = "";
        for (int row = 1; row <= 2; row++) {
            cells += grid.getCellValue(0, row) + "=" + grid.getCellValue(1, row) + ";";
        }
        assertTrue(cells, cells.contains("hotelid=H7;"));

        // a parameter page first: the query fills the report with the chosen value
        final IFReportActivityWithPath s = open("reportlet=sales.cpt");
        waitFor(() -> find(s.getWindow().getDecorView(), "查询") != null);
        find(s.getWindow().getDecorView(), "查询").performClick();
        waitFor(() -> s.getReportContentUI().getReportUI() != null);
        IFReportUI sales = s.getReportContentUI().getReportUI();
        assertEquals("North", sales.getGrid().getCellValue(0, 1));
        assertEquals(2, sales.getTotalPages());

        // the "Help" cell runs its script: FR.Msg.alert from before.js shows the message
        sales.getGrid().getCell(1, 3).doClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Figures in EUR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the "Details" cell links to another report with the link's parameters
        sales.getGrid().getCell(0, 3).doClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        final IFReportActivityWithPath linked = Robolectric.buildActivity(IFReportActivityWithPath.class, next).setup().get();
        waitFor(() -> linked.getReportContentUI().getReportUI() != null);
        IFGrid linkedGrid = linked.getReportContentUI().getReportUI().getGrid();
        assertTrue((linkedGrid.getCellValue(1, 1) + linkedGrid.getCellValue(1, 2)).contains("North"));
    }

    @Test
    public void writeReportVerifiesThenSubmitsTheEditedCell() throws Exception {
        final IFReportActivityWithPath a = open("reportlet=orders.cpt&op=write");
        waitFor(() -> a.getReportContentUI().getReportUI() != null);
        final IFReportUI ui = a.getReportContentUI().getReportUI();

        // the server refuses an empty guest: the cell turns red and nothing is stored
        ui.verifyAndSubmitReport();
        waitFor(() -> ui.getGrid().getCell(1, 1).isRed());
        assertTrue(ui.getGrid().getCell(1, 1).isRed());
        assertFalse(stubs.ReportServer.SUBMITTED.containsKey("Room orders"));
        shadowOf(Looper.getMainLooper()).idle();

        ui.getGrid().getCell(1, 1).doClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        edit(dialog.getWindow().getDecorView()).setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ui.getGrid().getCellValue(1, 1));
        assertTrue(ui.needSubmit());

        ui.verifyAndSubmitReport();
        waitFor(() -> !ui.needSubmit());
        assertEquals("Ann", stubs.ReportServer.SUBMITTED.get("Room orders").get("0,1,1"));
    }
}
