/*
 * Adapts the favourites screen to tablets: entries appear in a three-column grid, and the edit,
 * cancel and delete buttons live in the activity's action bar view instead of a title row. It
 * overrides each constructor step of the parent, so the parent's init order still applies, and it
 * reuses the parent's selection list, delete dialog and server removal. A bottom tool is hidden
 * outside edit mode and laid over the grid. It adds a select-all checkbox and a second delete
 * button, and its checkbox is kept in step with selectedList after every tap.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFCollectionAdapter4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;

import java.util.List;
import java.util.Map;

public class IFFragmentUI4CollectionsPad extends IFFragmentUI4Collections {

    /**
     * These fields are set in initView while the parent constructor runs. This class declares them
     * without initializers, so its own field setup does not overwrite the values assigned then.
     */
    private GridView itemsGrid;

    private IFCollectionPadBottomTool bottomTool;

    /**
     * Grid spacing in dp, converted to pixels with dip2px when the grid is built; MARGIN is the
     * gap in dp around the grid.
     */
    public static final int SPACING = 5;

    public static final int MARGIN = 10;

    private IFMainPageTitleUI mainPageTitleUI;

    public IFFragmentUI4CollectionsPad(Context context, List<IFEntryNode> collections, List<Map<String, Object>> cacheDataList) {
        super(context, collections, cacheDataList);
    }

    @Override
    protected void initView(Context context) {
        //Refresh the view
        pull2RefreshLayout = new IFPull2RefreshLayout(getContext());
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        // Requires the context to be an Activity whose action bar custom view is an
        // IFMainPageTitleUI; otherwise the casts throw while the screen is being constructed.
        mainPageTitleUI = ((IFMainPageTitleUI) ((Activity) getContext()).getActionBar().getCustomView());
        mainPageTitleUI.setOnEditClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectionAdapter == null) {
                    IFUITopMessager.topInfo(getContext(), "没有收藏", IFUIConstants.TEXT_COLOR_RED);
                } else {
                    isInEdit = true;
                    selectedList.clear();
                    mainPageTitleUI.clickEdit();
                    mainPageTitleUI.hideHome();
                    collectionAdapter.setInEdit(true);
                    bottomTool.setVisibility(View.VISIBLE);
                    bottomTool.setSelectedAll(false);
                    // Unlike the phone version, refresh is blocked by disabling the whole pull
                    // container; exitEdit and cancel re-enable it.
                    pull2RefreshLayout.setEnabled(false);
                }
            }
        });
        mainPageTitleUI.setOnClickCancel(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isInEdit = false;
                collectionAdapter.setInEdit(false);
                mainPageTitleUI.showEdit();
                mainPageTitleUI.showHome();
                bottomTool.setVisibility(View.GONE);
                pull2RefreshLayout.setEnabled(true);
            }
        });
        mainPageTitleUI.setOnClickDelete(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });
        // The parent's itemsList is never created on this path, which is why the parent's exitEdit
        // null-checks it.
        itemsGrid = new RefreshGridView(context);
        itemsGrid.setNumColumns(3);
        itemsGrid.setHorizontalSpacing(IFHelper.dip2px(context, SPACING));
        itemsGrid.setVerticalSpacing(IFHelper.dip2px(context, SPACING));
        int margin = IFHelper.dip2px(context, MARGIN);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        itemsGrid.setLayoutParams(layoutParams);
        // initItemList needs itemsGrid, and initBottomTool must create bottomTool before
        // initViewLayout adds it, so both follow the grid setup.
        initItemList();
        initBottomTool();
    }

    @Override
    protected void initBaseLayout() {
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_body_background_pad"));
        setOrientation(VERTICAL);
    }

    protected void initBottomTool() {
        bottomTool = new IFCollectionPadBottomTool(getContext());
        bottomTool.setVisibility(View.GONE);
        bottomTool.setOnButtonClicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });

        bottomTool.setOnCheckBoxClicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all. With 3 nodes and 3 ids selected, the list is cleared; with 2
                // of 3 selected, it is refilled with the id of every non-null node. Both branches
                // work in place because the adapter holds the same list object.
                if (selectedList.size() == collections.size()) {
                    bottomTool.setSelectedAll(false);
                    selectedList.clear();
                } else {
                    bottomTool.setSelectedAll(true);
                    selectedList.clear();
                    for (IFEntryNode node : collections) {
                        if (node != null) {
                            selectedList.add(node.getId());
                        }
                    }
                }
                collectionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initItemList() {
        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IFEntryNode node = (IFEntryNode) collectionAdapter.getItem(position);
                if (!isInEdit) {
                    IFUIHelper.startPageActivity(getContext(), node);
                } else {
                    int tmpId = node.getId();
                    if (selectedList.contains(tmpId)) {
                        selectedList.remove(selectedList.indexOf(tmpId));
                    } else {
                        selectedList.add(node.getId());
                    }
                    collectionAdapter.notifyDataSetChanged();
                    // Keeps the checkbox in step with the selection: it is ticked only when the
                    // number of selected ids equals the number of nodes, for example 4 of 4.
                    if (selectedList.size() == collections.size()) {
                        bottomTool.setSelectedAll(true);
                    } else {
                        bottomTool.setSelectedAll(false);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (collections != null && !collections.isEmpty()) {
            collectionAdapter = new IFCollectionAdapter4Pad(getContext(), this.collections, cacheDataList);
            collectionAdapter.setInEdit(false);
            collectionAdapter.setSelectedList(selectedList);
            itemsGrid.setAdapter(collectionAdapter);
        }
    }

    @Override
    protected void initViewLayout() {
        // The FrameLayout stacks the bottom tool's full-size parent over the grid, and that
        // parent's bottom gravity pins the tool to the lower edge.
        FrameLayout middleLayout = new FrameLayout(getContext());
        middleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.addRefreshView(itemsGrid);
        middleLayout.addView(pull2RefreshLayout);

        LinearLayout bottomParent = new LinearLayout(getContext());
        bottomParent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        bottomParent.setGravity(Gravity.BOTTOM);
        bottomParent.addView(bottomTool);
        middleLayout.addView(bottomParent);

        addView(middleLayout);
    }

    @Override
    public void exitEdit() {
        super.exitEdit();
        bottomTool.setSelectedAll(false);
        bottomTool.setVisibility(GONE);
    }

    public IFMainPageTitleUI getCollectionTitleUI4Pad() {
        return mainPageTitleUI;
    }

    @Override
    protected void doWhenDeleteClick() {
        doDelete();
        mainPageTitleUI.showEdit();
        if (IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(getContext()).getHomePageUrl())) {
            mainPageTitleUI.showHome();
        }
    }

    @Override
    protected void setTitle(String title) {
    }
}
