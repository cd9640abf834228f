/*
 * View of the phone main tab: the title bar (options, home page), a bar that opens the drafts
 * not yet submitted (shown while there are some, or offline), and the pull-to-refresh grid of
 * root entries that IFFragment4Index fills.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;

/**
 * The fragment is attached after construction through setFragment4Index; until then a successful
 * refresh still ends the animation but reloads nothing.
 */
public class IFFragmentUI4Index extends LinearLayout {

    private IFMainPageTitleUI4Phone titleUI;
    private TextView offLineButton;
    private IFPull2RefreshLayout pull2RefreshLayout;
    private RefreshGridView mainPageGrid;
    private IFFragment4Index fragment4Index;

    /**
     * Handler() binds to the looper of the thread that builds the view, so refreshRootList can
     * report from another thread. A what of REFRESH_SUCCESS ends the pull as a success and makes
     * the fragment reload its data and then redraw the grid; any other value ends it as a failure
     * and leaves the grid unchanged.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pull2RefreshLayout.exitRefresh(msg.what == IFConstants.REFRESH_SUCCESS);
            if (msg.what == IFConstants.REFRESH_SUCCESS && fragment4Index != null) {
                fragment4Index.refreshDatas();
                fragment4Index.refreshGridView();
            }
        }
    };

    public IFFragmentUI4Index(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(context, "body_background"));
        titleUI = new IFMainPageTitleUI4Phone(context);
        titleUI.hideBack();
        // Options is hidden only when both isOutAppUsing and isHideOptions are true; in every
        // other case it opens IFConfigActivity from the given context.
        if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
            titleUI.setOnOptionsClickListener(new OnClickListener() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, IFConfigActivity.class));
                }
            });
        } else {
            titleUI.hideOptions();
        }
        // The context check is needed because the click casts context to IFMainPage to rotate its
        // root from 0 to -90 degrees; without a home page URL or with another context, the button
        // is hidden.
        if (IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(context).getHomePageUrl()) && context instanceof IFMainPage) {
            titleUI.showHome();
            titleUI.setOnHomeClickListener(new OnClickListener() {
                public void onClick(View v) {
                    new IFRotationHelper((Activity) context, 1).applyFirstRotation(((IFMainPage) context).root, 0, -90);
                }
            });
        } else {
            titleUI.hideHome();
        }
        addView(titleUI);
        offLineButton = draftsBar(context, IFTempStoragePage.class);
        // The bar is 40dp high; whether it shows is left to checkOffLineButtonsVisible at the end
        // of the constructor.
        addView(offLineButton, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        pull2RefreshLayout = new IFPull2RefreshLayout(context);
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            public void doRefresh() {
                // A pull re-fetches the root list, and the result arrives at refreshHandler.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        mainPageGrid = new RefreshGridView(context);
        // Three columns with a transparent selector, so a pressed cell shows no highlight, 20dp
        // between rows, 10dp side padding and 20dp at the top.
        mainPageGrid.setNumColumns(3);
        mainPageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mainPageGrid.setVerticalSpacing(IFHelper.dip2px(context, 20));
        mainPageGrid.setPadding(IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 10), 0);
        pull2RefreshLayout.addRefreshView(mainPageGrid);
        addView(pull2RefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Runs last because it needs both offLineButton and pull2RefreshLayout to exist.
        checkOffLineButtonsVisible();
    }

    /**
     * The "未提交数据" bar of the main pages, opening the given drafts page.
     */
    static TextView draftsBar(final Context context, final Class<?> draftsPage) {
        TextView bar = new TextView(context);
        bar.setText("未提交数据");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        bar.setBackgroundColor(Color.WHITE);
        // draftsPage is started from the given context on each tap; being static, the bar needs no
        // instance of this view.
        bar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(context, draftsPage));
            }
        });
        return bar;
    }

    public void setFragment4Index(IFFragment4Index fragment4Index) {
        this.fragment4Index = fragment4Index;
    }

    public void setTitle(String title) {
        titleUI.setViewTitle(title);
    }

    /**
     * The drafts bar shows while drafts of this server and user wait, or the app is offline, where
     * the list cannot be pulled to refresh either.
     */
    public void checkOffLineButtonsVisible() {
        // For example, no drafts while online hides the bar and allows pulling; no drafts while
        // offline shows the bar and blocks pulling; any drafts while online show the bar and still
        // allow pulling.
        boolean hasDrafts = IFTempStorageDataHelper.getData(getContext()).length() > 0;
        offLineButton.setVisibility(hasDrafts || IFAppConfig.isOffLine ? VISIBLE : GONE);
        pull2RefreshLayout.setEnabled(!IFAppConfig.isOffLine);
    }

    /**
     * Back from a report where a draft was saved, the drafts bar shows.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus triggers the check; losing it changes nothing.
        if (hasWindowFocus) {
            checkOffLineButtonsVisible();
        }
    }

    public GridView getMainPageGrid() {
        return mainPageGrid;
    }
}
