package com.fr.android.app.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class IFMainPageJobsTest {
    private static String url;

    @BeforeClass
    public static void startServer() {
        url = ReportServer.start();
        com.fr.android.app.IFVersionHelper.allowUpdate = false;
    }

    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in from a page as the server page does; returns the intent of the page it opens. */
    public static Intent signIn(String user, String password) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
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
        return shadowOf(from).getNextStartedActivity();
    }

    public static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void shot(Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        d.draw(new android.graphics.Canvas(b));
        java.io.FileOutputStream out = new java.io.FileOutputStream("target/j2-" + name + ".png");
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void phoneMainPage() throws Exception {
        Intent intent = signIn("demo", "demo");
        System.out.println("started " + intent);
        IFMainPage page = Robolectric.buildActivity(IFMainPage.class, intent).setup().get();
        idleUntil(() -> false);
        View decor = page.getWindow().getDecorView();
        GridView grid = find(decor, GridView.class);
        View inner = (View) grid.getParent().getParent();
        System.out.println("inner " + inner.getClass());
        long t = android.os.SystemClock.uptimeMillis();
        inner.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 10, 10, 0));
        inner.onTouchEvent(android.view.MotionEvent.obtain(t, t, 2, 10, 600, 0));
        inner.onTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 10, 600, 0));
        idleUntil(() -> false);
        dump(decor, "");
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) find(grid.getChildAt(i), com.fr.android.ui.CircleImageView.class).getDrawable()).getBitmap();
            System.out.println(i + " px " + Integer.toHexString(b.getPixel(5, 5)) + " " + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() - 5)) + " " + b.getWidth());
        }
        shot(page, "main");
        for (int i = 1; i < 4; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = shadowOf(page).getNextStartedActivity();
            System.out.println("next " + next);
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            idleUntil(() -> false);
            Thread.sleep(1000);
            idleUntil(() -> false);
            dump(a.getWindow().getDecorView(), "");
            shot(a, "open" + i);
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idleUntil(() -> false);
        dump(decor, "");
        shot(page, "folder");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void padMainPage() throws Exception {
        Intent intent = signIn("demo", "demo");
        System.out.println("started " + intent);
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idleUntil(() -> false);
        Thread.sleep(500);
        idleUntil(() -> false);
        View decor = page.getWindow().getDecorView();
        dump(decor, "");
        shot(page, "pad");
        GridView grid = find(decor, GridView.class);
        for (int i = 1; i < 4; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            System.out.println("next " + shadowOf(page).getNextStartedActivity());
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idleUntil(() -> false);
        dump(decor, "");
        shot(page, "padfolder");
    }

    public static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    @Test
    public void favourites() throws Exception {
        Intent intent = signIn("admin", "123456");
        org.robolectric.android.controller.ActivityController<IFMainPage> main = Robolectric.buildActivity(IFMainPage.class, intent).setup();
        IFMainPage page = main.get();
        idleUntil(() -> false);
        GridView grid = find(page.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        main.pause().stop();
        Activity report = Robolectric.buildActivity(com.fr.android.report.IFReportActivity.class, next).setup().get();
        idleUntil(() -> false);
        byText(report.getWindow().getDecorView(), "收藏").performClick();
        idleUntil(() -> !stubs.ReportServerApp.FAVOURITES.get("admin").isEmpty());
        System.out.println("server favs " + stubs.ReportServerApp.FAVOURITES);
        report.finish();
        main.restart().resume();
        idleUntil(() -> false);
        ((android.widget.RadioButton) byText(page.getWindow().getDecorView(), "收藏")).setChecked(true);
        idleUntil(() -> false);
        View decor = page.getWindow().getDecorView();
        dump(decor, "");
        shot(page, "fav");
        android.widget.ListView list = find(decor, android.widget.ListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        System.out.println("open " + shadowOf(page).getNextStartedActivity());
        IFFragmentUI4Collections ui = find(decor, IFFragmentUI4Collections.class);
        ui.getCollectionTitleUI4Phone();
        View title = ui.getCollectionTitleUI4Phone();
        ((ViewGroup) title).getChildAt(3).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        byText(title, "删除").performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        byText(d.getWindow().getDecorView(), "确定").performClick();
        idleUntil(() -> stubs.ReportServerApp.FAVOURITES.get("admin").isEmpty());
        System.out.println("server favs " + stubs.ReportServerApp.FAVOURITES + " toast " + org.robolectric.shadows.ShadowToast.getLatestToast());
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null) dump(toast.getView(), "toast ");
        dump(decor, "");
    }
}
