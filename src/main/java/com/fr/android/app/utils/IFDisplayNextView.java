/*
 * Animation listener that, when its animation ends, sends a screen back to its first or home page.
 * The order code chosen at construction decides which view the work is posted to and which jump
 * method runs; codes 1, 4, 5, 6, 7 and 8 are handled and any other does nothing. The activity must
 * be of the class its code casts to, or a ClassCastException follows.
 */
package com.fr.android.app.utils;

import android.app.Activity;
import android.view.animation.Animation;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.bi.FineBIViewController4Home;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFWebViewActivity;

public class IFDisplayNextView implements Animation.AnimationListener {
    Object data;

    Activity activity;

    /**
     * Code 1 means IFMainPage, 4 IFReportActivity4Home, 5 IFMainPage4Pad, 6 IFFormActivity4Home, 7
     * IFWebViewActivity and 8 FineBIViewController4Home.
     */
    int order;


    public IFDisplayNextView(Activity activity, int order) {
        this.activity = activity;
        this.order = order;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Posting to a view's message queue makes the jump run after this callback returns, not inside
     * the animation's end notification.
     */
    public void onAnimationEnd(Animation animation) {
        doSomethingOnEnd(order);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void doSomethingOnEnd(int order) {
        switch (order) {
            case 1:
                ((IFMainPage) activity).getRootView().post(new SwapViews());
                break;
            case 6:
                ((IFFormActivity4Home) activity).formUI.post(new SwapViews());
                break;
            case 4:
                ((IFReportActivity4Home) activity).getReportContentUI().post(new SwapViews());
                break;
            case 5:
                ((IFMainPage4Pad) activity).getRootView().post(new SwapViews());
                break;
            case 7:
                ((IFWebViewActivity) activity).myWebView.post(new SwapViews());
                break;
            case 8:
                ((FineBIViewController4Home) activity).getTitleBar().post(new SwapViews());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the enclosing instance's order when it runs and repeats the same code-to-screen
     * mapping as doSomethingOnEnd.
     */
    private final class SwapViews implements Runnable {
        public void run() {

            switch (order) {
                case 1:
                    ((IFMainPage) activity).jumpToHomeCpt();
                    break;
                case 6:
                    ((IFFormActivity4Home) activity).jumpToFirst();
                    break;
                case 4:
                    ((IFReportActivity4Home) activity).jumpToFirst();
                    break;
                case 5:
                    ((IFMainPage4Pad) activity).jumpToHomeCpt();
                    break;
                case 7:
                    ((IFWebViewActivity) activity).jumpToFirst();
                    break;
                case 8:
                    ((FineBIViewController4Home) activity).jumpToFirst();
                    break;
                default:
                    break;
            }
        }
    }
}
