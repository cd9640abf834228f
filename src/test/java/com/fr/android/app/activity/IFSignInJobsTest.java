package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.activity.LoadAppFromWelcomeActivity;
import com.fr.android.app.contents.IFMainPage;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class IFSignInJobsTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void oneStepSignInFromAnotherAppOpensMainPage() throws Exception {
        String base = ReportServer.start();
        Intent intent = new Intent().putExtra("username", "demo").putExtra("password", "demo")
                .putExtra("serverIp", base).putExtra("serverName", "Stand-in");
        Activity load = Robolectric.buildActivity(LoadAppFromWelcomeActivity.class, intent).setup().get();
        final IFWelcome4Phone welcome = next(load, IFWelcome4Phone.class);
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        IFMainPage main = next(welcome, IFMainPage.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCREEN: " + texts(main.getWindow().getDecorView()));
    }
}
