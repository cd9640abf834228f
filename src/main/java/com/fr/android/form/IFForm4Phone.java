/*
 * Builds the phone form view: a title bar on top, then a pull-to-refresh view holding drawArea and
 * main. main stacks each form layout at a screen-derived height and puts a bottom toolbar after
 * them. A hidden bubble placed over the content counts the widgets that a linkage notification
 * reported. Each tap on it jumps to the next widget and syncs the remaining list with the
 * IFFormActivity. Filter and collect taps go to formHandler. Sharing hides the toolbar while
 * drawArea is captured.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Phone extends IFForm {

    /**
     * title holds the back button and title text.
     */
    protected IFReportTitleUI4Phone title;
    /**
     * toolbar is a 50 dp bar placed inside main below the form layouts, so it scrolls with the
     * content and would appear in share captures.
     */
    protected IFToolbarCenter toolbar;

    /**
     * With null data nothing is built, so title, toolbar and bubble all stay null.
     */
    public IFForm4Phone(final Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject dataJson, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, sessionID, isFavourite, entryinfoid);
        if (dataJson != null) {
            setBackgroundColor(Color.WHITE);
            initLayout(context, dataJson);
            initBubble(context);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title.setTitleText(title);
    }

    @Override
    public void showClose() {
        title.showClose();
    }

    @Override
    protected boolean isOrientationPortrait() {
        return true;
    }

    /**
     * The column, holding only the title, is attached before items are read, so the error returns
     * below still leave the title in place.
     */
    protected void initLayout(Context context, JSONObject dataJson) {

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        addTitleUI(context);
        layout.addView(title);
        addView(layout);

        drawArea = new LinearLayout(context);
        drawArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initToolBars(context);

        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity for getWindowManager. The screen metrics are used to
        // size each form layout.
        WindowManager manager = ((Activity) context).getWindowManager();
        manager.getDefaultDisplay().getMetrics(dm);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        JSONArray itemsArray = dataJson.optJSONArray("items");
        if (itemsArray != null) {
            for (int i = 0, len = itemsArray.length(); i < len; i++) {
                JSONObject item = itemsArray.optJSONObject(i);
                JSONObject el = item.optJSONObject("el");
                if (el == null) {
                    // An item without el stops the build with code 2 before the toolbar and
                    // refresh view are added. A missing items array gives code 1.
                    this.showErrorMessage(2);
                    return;
                }
                newLayout = IFWidgetFactory.createLayout(context, jsCx, scope, el, sessionID, entryinfoid);
                if (newLayout != null) {
                    // Each layout fills the screen height minus 130 dp. For example, on a 1920 px
                    // screen where 130 dp converts to 390 px, the height is 1530. The manufacturer
                    // check removes a further 50 dp (150 px at that density), giving 1380.
                    int height = dm.heightPixels - IFHelper.dip2px(context, 130); // 减去标题栏、底部工具栏及其内边距的高度
                    if (IFComparatorUtils.equals(Build.MANUFACTURER, "Meizu")) {
                        //系统的一些底部的横向选单条，尤其是meizu的，
                        height -= IFHelper.dip2px(context, 50);
                    }

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    newLayout.setLayoutParams(params);
                    newLayout.setHandler(this);
                    main.addView(newLayout);
                }
            }

            // Added after all layouts, so it sits at the bottom of main.
            main.addView(toolbar);
            drawArea.addView(main);
            initRefreshLayout();
            pull2RefreshLayout.addRefreshView(drawArea);
            layout.addView(pull2RefreshLayout);
            // In landscape it hides both bars and, when newLayout is set, replaces the computed
            // layout height.
            checkOrientation(context);
        } else {
            this.showErrorMessage(1);
        }
    }

    protected void initToolBars(Context context) {

        toolbar = new IFToolbarCenter(context);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formHandler.doShowParameter();
            }
        });
        if (isFavourite) {
            toolbar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
        }
        toolbar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formHandler.doCollect();
            }
        });
        this.toolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShare4Phone();
            }
        });
        if (IFWelcome.isOutAppUsing || IFAppConfig.isOffLine) {
            toolbar.hideCollect();
        }
    }

    protected void goToShare4Phone() {

        if (drawArea != null) {
            // The toolbar lives inside drawArea, so it is hidden for the capture and shown again
            // once doShareScreen returns. The title height is passed to getShareHeight.
            toolbar.setVisibility(GONE);

            drawArea.postInvalidate();

            Context context = getContext();

            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, title.getHeight());
            IFUIHelper.doShareScreen(width, height, context, drawArea);
            toolbar.setVisibility(VISIBLE);

        }
    }

    protected void initBubble(Context context) {
        // Right and bottom gravity with 15 dp and 50 dp padding keep the bubble in the lower-right
        // corner, raised by the toolbar's 50 dp height. The bubble starts hidden.
        LinearLayout forBubble = new LinearLayout(context);
        forBubble.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        forBubble.setOrientation(LinearLayout.VERTICAL);
        forBubble.setPadding(0, 0, IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 50));
        forBubble.setHorizontalGravity(Gravity.RIGHT);
        forBubble.setVerticalGravity(Gravity.BOTTOM);

        bubble = new TextView(context);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
        bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
        bubble.setTextSize(17);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
        bubble.setVisibility(View.GONE);

        forBubble.addView(bubble);
        addView(forBubble);
    }

    protected void checkOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            title.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            if (newLayout != null) {
                newLayout.getLayoutParams().height = 700;
            }
        }
    }


    @Override
    public void doMakeNotificationBubble(List<IFWidget> widgets) {
        // A null or empty list leaves the bubble as it was. Otherwise the list is stored on the
        // IFFormActivity (the context must be one), this.widgets is read back from it, and then
        // the click handler is bound.
        if (widgets != null && !widgets.isEmpty()) {

            ((IFFormActivity) getContext()).setLastWidgets(widgets);
            this.widgets = ((IFFormActivity) getContext()).getLastWidgets();
            bubble.setVisibility(View.VISIBLE);
            addBubbleClickListener();
        }
    }

    @Override
    public void doClickBubble() {
        // Simulates a tap on the bubble, and does nothing before initBubble has run.
        if (bubble != null) {
            bubble.performClick();
        }
    }

    /**
     * Shows the pending count and binds a tap for the first widget. With several widgets, each tap
     * jumps newLayout to that widget, removes it, stores the list on the activity and rebinds, so
     * 3 widgets show 3, then 2, then 1. The single-widget tap jumps, hides the bubble and clears
     * the list. An empty list keeps the previous handler.
     */
    protected void addBubbleClickListener() {
        if (!widgets.isEmpty()) {
            final IFWidget widget = widgets.get(0);
            if (widgets.size() > 1) {
                bubble.setText(String.valueOf(widgets.size()));
                bubble.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (IFForm4Phone.this.widgets.size() > 0) {
                            newLayout.jump2Widget(widget);
                            IFForm4Phone.this.widgets.remove(0);
                            ((IFFormActivity) getContext()).setLastWidgets(IFForm4Phone.this.widgets);
                            addBubbleClickListener();
                        }
                    }
                });
            } else {
                bubble.setText("1");
                bubble.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newLayout.jump2Widget(widget);
                        bubble.setVisibility(View.GONE);
                        IFForm4Phone.this.widgets.clear();
                    }
                });
            }
        }
    }

    @Override
    public void setHandler(IFFormHandler handler) {
        this.formHandler = handler;
    }

    @Override
    public IFToolbarCenter getToolbar() {
        return toolbar;
    }

    /**
     * Only the back listener is set here. IFForm4PhoneHome overrides this to build its main-page
     * title.
     */
    protected void addTitleUI(final Context context) {
        title = new IFReportTitleUI4Phone(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }
}
