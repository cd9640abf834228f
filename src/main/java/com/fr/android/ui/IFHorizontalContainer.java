/*
 * The frame of a form shown across a landscape phone: a title bar (back, title, home, share and
 * close), the content, and a bottom toolbar (filter, collect, share). With autoHide the two bars
 * hide a few seconds after the last touch and come back on the next one; a press on a toolbar
 * button (setClickToolbar) keeps them up for another spell.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFHorizontalContainer extends LinearLayout {
    /**
     * Both bar heights are in dip and converted with dip2px when added. HIDE_DELAY is in
     * milliseconds, so the bars hide 3 seconds after the last press.
     */
    private static final int TITLE_HEIGHT = 44;
    private static final int TOOLBAR_HEIGHT = 44;
    private static final long HIDE_DELAY = 3000;

    private final boolean autoHide;
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final Button backButton;
    private final Button homeButton;
    private final Button shareButton;
    private final Button closeButton;
    private final FrameLayout content;
    private final IFToolbarCenter toolbar;
    /**
     * Posted by setClickToolbar and removed there first, so only the latest posting can run.
     */
    private final Runnable hideBars = new Runnable() {
        @Override
        public void run() {
            titleBar.setVisibility(GONE);
            toolbar.setVisibility(GONE);
        }
    };

    public IFHorizontalContainer(Context context, boolean autoHide) {
        super(context);
        this.autoHide = autoHide;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(IFUIConstants.TEXT_COLOR_DARK);
        backButton = barButton(context, "返回");
        homeButton = barButton(context, "首页");
        shareButton = barButton(context, "分享");
        closeButton = barButton(context, "关闭");
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleBar.addView(backButton);
        titleBar.addView(homeButton);
        // Width 0 with weight 1 lets the title take all the space left between the buttons on
        // either side of it.
        titleBar.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleBar.addView(shareButton);
        titleBar.addView(closeButton);
        // Home, share and close start hidden; configureTitleBar and showClose decide whether they
        // appear.
        homeButton.setVisibility(GONE);
        shareButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TITLE_HEIGHT)));

        content = new FrameLayout(context);
        // Height 0 with weight 1 lets the content take whatever height the two fixed bars leave.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        toolbar = new IFToolbarCenter(context);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TOOLBAR_HEIGHT)));
        // Shows the bars and, with autoHide, schedules the first hide.
        setClickToolbar();
    }

    private static Button barButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public void setContent(View view) {
        // Only one content view is kept; any earlier one is removed.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Title bar: the title, whether share and "to main" show, and the listeners of back, to main,
     * share and close (a null listener leaves that button without one).
     */
    public void configureTitleBar(String title, boolean showShare, boolean showToMain, OnClickListener backListener,
                                  OnClickListener toMainListener, OnClickListener shareListener,
                                  OnClickListener closeListener) {
        setTitle(title);
        // Back and close listeners are replaced even when the argument is null. Home and share
        // listeners are set whatever those buttons' visibility is.
        backButton.setOnClickListener(backListener);
        homeButton.setVisibility(showToMain ? VISIBLE : GONE);
        homeButton.setOnClickListener(toMainListener);
        shareButton.setVisibility(showShare ? VISIBLE : GONE);
        shareButton.setOnClickListener(shareListener);
        closeButton.setOnClickListener(closeListener);
    }

    /**
     * Bottom toolbar: which of share, filter and collect show, and their listeners.
     */
    public void configureBottomToolBar(boolean showShare, boolean showFilter, boolean showCollect,
                                       OnClickListener shareListener, OnClickListener filterListener,
                                       OnClickListener collectListener) {
        // Filter takes a hide flag, but collect only has a hide call, so showCollect true leaves
        // collect as it was rather than showing it again.
        toolbar.hideFilter(!showFilter);
        if (!showCollect) {
            toolbar.hideCollect();
        }
        // When showShare is false, no share listener is set here and any earlier one stays.
        if (showShare) {
            toolbar.setOnShareListener(shareListener);
        }
        toolbar.setOnFilterListener(filterListener);
        toolbar.setOnCollectListener(collectListener);
    }

    public void configureCollectIcon(boolean isFavourite) {
        // Picks the drawable by name at run time; a name that is not there gives id 0.
        toolbar.setCollectIcon(IFResourceUtil.getDrawableId(getContext(),
                isFavourite ? "icon_collect_press" : "icon_collect_normal"));
    }

    /**
     * The close button, for a form opened over another screen; it finishes like back.
     */
    public void showClose() {
        closeButton.setVisibility(VISIBLE);
        // The default listener is installed only when none is set, so a close listener from
        // configureTitleBar wins. The default forwards the click to the back button.
        if (!closeButton.hasOnClickListeners()) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backButton.performClick();
                }
            });
        }
    }

    public IFToolBar getToolBar() {
        return toolbar;
    }

    public void setClickToolbar() {
        titleBar.setVisibility(VISIBLE);
        toolbar.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the delay, so each press gives a fresh 3
        // seconds instead of stacking hides. Without autoHide the bars stay up.
        removeCallbacks(hideBars);
        if (autoHide) {
            postDelayed(hideBars, HIDE_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down resets the timer. The event is still passed on, so children
        // receive the touch and nothing is consumed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setClickToolbar();
        }
        return super.dispatchTouchEvent(ev);
    }
}
