/*
 * Robolectric test that opens a report through the URL loader and checks its after-load script end
 * to end. The script's request reaches the stub report server, and the reply appears in a confirm
 * dialog. Pressing OK starts a timer whose toast is checked. A form viewer is opened and destroyed
 * first, so the report runs after another viewer's lifecycle has already ended.
 */
package com.fr.android.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.report.IFReportActivityWithPath;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ReportServer;

/** Job 11: a report's afterload script calls before.js's FR.ajax, FR.Msg.confirm and setTimeout. */
@RunWith(RobolectricTestRunner.class)
public class IFScriptJobTest {

    @Test
    public void afterloadScriptAjaxesTheServerShowsTheReplyAndRunsTheTimerOnOk() throws Exception {
        // a form opened and closed before: the report's timer still runs in the report's scope
        Intent form = shadowOf(Robolectric.buildActivity(LoadAppFromURLActivity.class, new Intent()
                .putExtra("url", ReportServer.start() + "?formlet=links.frm").putExtra("title", "Form")).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(com.fr.android.form.IFFormActivityWithPath.class, form).setup().pause().stop().destroy();
        String url = ReportServer.start() + "?reportlet=scripts.cpt";
        LoadAppFromURLActivity start = Robolectric.buildActivity(LoadAppFromURLActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Scripts")).setup().get();
        // The loader does not show the report itself; it starts another activity, and that intent
        // is read from the shadow so it can be launched here.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(IFReportActivityWithPath.class.getName(), next.getComponent().getClassName());
        ActivityController<IFReportActivityWithPath> report = Robolectric.buildActivity(IFReportActivityWithPath.class, next).setup();
        Dialog dialog = null;
        // Poll up to 500 times, 10 ms apart (about five seconds of real time), idling the main
        // looper each round so posted script work and the network reply are delivered; stop once
        // an AlertDialog is showing.
        for (int i = 0; i < 500 && !(dialog instanceof AlertDialog && dialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog shows the raw JSON body the stub server sent back to the script's ajax call.
        assertEquals("{\"result\":\"pong\"}", message.getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper's clock is advanced 600 ms so the script's setTimeout callback can fire
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("timer 1", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        report.pause().stop().destroy();
    }
}
