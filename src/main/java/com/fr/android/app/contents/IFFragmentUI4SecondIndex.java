/*
 * View of a folder on the phone: a title bar with back, and a pull-to-refresh list with one
 * block per section {secondTitle, secondData} that IFFragment4SecondIndex builds.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFContentsListAdapter;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;

import java.util.List;
import java.util.Map;

/**
 * initTitle and createAdapter are overridable and are called from this constructor, so an override
 * runs before the subclass's own fields are set and must not rely on them.
 */
public class IFFragmentUI4SecondIndex extends LinearLayout {

    protected IFMainPageTitleUI4Phone titleUI;
    protected IFPull2RefreshLayout pull2RefreshLayout;
    protected RefreshListView folderListView;
    protected IFContentsListAdapter adapter;
    protected List<Map<String, Object>> folderDataList;
    protected IFFragment4SecondIndex fragment4SecondIndex;

    /**
     * Unlike the main tab, a success only reloads the fragment's data, with no separate redraw
     * call; a failure ends the pull and leaves the list unchanged.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pull2RefreshLayout.exitRefresh(msg.what == IFConstants.REFRESH_SUCCESS);
            if (msg.what == IFConstants.REFRESH_SUCCESS && fragment4SecondIndex != null) {
                fragment4SecondIndex.refreshDatas();
            }
        }
    };

    public IFFragmentUI4SecondIndex(Context context, List<Map<String, Object>> folderDataList) {
        super(context);
        // Must be assigned before initData at the end of the constructor, because createAdapter
        // reads it; initTitle runs before the pull layout is added, so the title sits above it.
        this.folderDataList = folderDataList;
        setOrientation(VERTICAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(context, "body_background"));
        initTitle(context);
        pull2RefreshLayout = new IFPull2RefreshLayout(context);
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            public void doRefresh() {
                // A pull re-fetches the same root list as the main tab, and the result arrives at
                // refreshHandler.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        folderListView = new RefreshListView(context);
        // With zero divider height and a transparent cache hint, the sections run without
        // separators over the body background.
        folderListView.setDividerHeight(0);
        folderListView.setCacheColorHint(Color.TRANSPARENT);
        pull2RefreshLayout.addRefreshView(folderListView);
        addView(pull2RefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        initData();
    }

    protected void initTitle(Context context) {
        titleUI = new IFMainPageTitleUI4Phone(context);
        titleUI.hideHome();
        titleUI.hideOptions();
        titleUI.showBack();
        addView(titleUI);
    }

    protected IFContentsListAdapter createAdapter() {
        return new IFContentsListAdapter(getContext(), folderDataList);
    }

    /**
     * titleUI stays null when an overriding initTitle does not create it, so these setters then do
     * nothing.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (titleUI != null) {
            titleUI.setOnBackClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleUI != null) {
            titleUI.setViewTitle(title);
        }
    }

    public void setFragment4SecondIndex(IFFragment4SecondIndex fragment4SecondIndex) {
        this.fragment4SecondIndex = fragment4SecondIndex;
    }

    /**
     * Only stores the list; initData must run afterwards to show it.
     */
    public void setFolderDataList(List<Map<String, Object>> folderDataList) {
        this.folderDataList = folderDataList;
    }

    /**
     * Rebuilds the sections from folderDataList.
     */
    public void initData() {
        // Each call makes a new adapter from the current folderDataList, while refreshCovers keeps
        // the existing adapter and only asks it to redraw.
        adapter = createAdapter();
        folderListView.setAdapter(adapter);
    }

    public void refreshCovers() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
