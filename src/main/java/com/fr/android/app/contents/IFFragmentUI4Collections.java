/*
 * Builds a vertical favourites screen for phones: a title bar with edit, cancel and delete buttons
 * above a pull-to-refresh list of entry nodes. The constructor runs four overridable steps in a
 * fixed order, so a subclass can swap the views while reusing the edit and delete logic. A tap
 * either opens an entry's page or, in edit mode, toggles the entry's id in selectedList. The
 * adapter holds that same list and uses it to draw check marks. Deleting asks for confirmation and
 * sends the chosen favorite ids to the server; on the reply it drops them from local history and
 * leaves edit mode, while pulling to refresh reloads the root list and reports back through
 * refreshHandler.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFCollectionTitleUI4Phone;
import com.fr.android.app.contents.item.IFCollectionAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragmentUI4Collections extends LinearLayout {

    /**
     * True from a successful edit click until cancel, exitEdit or a finished delete; item taps
     * read it to choose between opening an entry and selecting it.
     */
    protected boolean isInEdit = false;

    /**
     *Pull to refresh container
     */
    protected IFPull2RefreshLayout pull2RefreshLayout;

    private IFCollectionTitleUI4Phone collectionTitleUI4Phone;

    private RefreshListView itemsList;


    /**
     * The adapter of the table that displays the contents of the list
     */
    protected IFCollectionAdapter collectionAdapter;

    /**
     * Pointer to the collection fragment
     */
    protected IFFragment4Collections fragment4Collections;

    /**
     *After the root list refresh is completed, the interface is updated
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 ends the pull as a success and asks the fragment, if one was set through
            // setFragment4Collections, to reload its data and grid; any other value ends the pull
            // as failed without reloading anything.
            if (msg.what == 1) {
                pull2RefreshLayout.exitRefresh(true);
                if (fragment4Collections != null) {
                    fragment4Collections.refreshDatas();
                    fragment4Collections.refreshGridView();
                }
            } else {
                pull2RefreshLayout.exitRefresh(false);
            }
        }
    };
    /**
     * Ids of the nodes ticked in edit mode. initData hands this same list object to the adapter,
     * so it is always cleared and refilled in place and never replaced.
     */
    protected List<Integer> selectedList = new ArrayList<Integer>();


    /**
     *List of all items in the collection individual node list
     */
    protected List<IFEntryNode> collections;

    /**
     *Cache data list
     */
    protected List<Map<String, Object>> cacheDataList;

    /**
     * The steps run in this order because initViewLayout adds the views that initView creates, and
     * initData attaches the adapter to the list built in initView. Subclass overrides are called
     * from here, before the subclass constructor body runs.
     */
    public IFFragmentUI4Collections(Context context, List<IFEntryNode> collections, List<Map<String, Object>> cacheDataList) {
        super(context);
        this.collections = collections;
        this.cacheDataList = cacheDataList;
        IFContextManager.registerDeviceContext(context);
        initBaseLayout();
        initView(context);
        initViewLayout();
        initData();
    }

    protected void initBaseLayout() {
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "body_background"));
        setOrientation(VERTICAL);
    }

    protected void initView(Context context) {
        //Refresh the view
        pull2RefreshLayout = new IFPull2RefreshLayout(getContext());
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                // The handler is passed in so the reload result comes back as a message to
                // refreshHandler rather than as a direct callback.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        collectionTitleUI4Phone = new IFCollectionTitleUI4Phone(context);
        collectionTitleUI4Phone.setOnEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no favourites, initData never creates an adapter, so edit mode is refused
                // with a notice instead.
                if (collectionAdapter == null) {
                    IFUITopMessager.topInfo(getContext(), "没有收藏", IFUIConstants.TEXT_COLOR_RED);
                } else {
                    isInEdit = true;
                    // Pulling to refresh is blocked while editing; cancel and exitEdit allow it
                    // again.
                    itemsList.setAdmitRefresh(false);
                    selectedList.clear();
                    collectionTitleUI4Phone.hideEdit();
                    collectionAdapter.setInEdit(true);
                }
            }
        });
        collectionTitleUI4Phone.setOnCancelClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isInEdit = false;
                itemsList.setAdmitRefresh(true);
                collectionAdapter.setInEdit(false);
                collectionTitleUI4Phone.showEdit();
            }
        });
        collectionTitleUI4Phone.setOnDeleteClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });
        itemsList = new RefreshListView(context);
        itemsList.setDividerHeight(0);
        initItemList();
    }

    protected void initItemList() {
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IFEntryNode node = (IFEntryNode) collectionAdapter.getItem(position);
                if (!isInEdit) {
                    IFUIHelper.startPageActivity(getContext(), node);
                } else {
                    int tmpId = node.getId();
                    // Ids are boxed Integers, so removal goes through indexOf to get a position;
                    // calling remove with the int id would instead treat the id itself as a
                    // position.
                    if (selectedList.contains(tmpId)) {
                        selectedList.remove(selectedList.indexOf(tmpId));
                    } else {
                        selectedList.add(node.getId());
                    }
                    // Redraws the list so the adapter, reading the shared selectedList, shows the
                    // new check state.
                    collectionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void initData() {
        // A null or empty collection leaves collectionAdapter null, which the edit click, refresh
        // and exitEdit all check for.
        if (collections != null && !collections.isEmpty()) {
            collectionAdapter = new IFCollectionAdapter(getContext(), this.collections, cacheDataList);
            collectionAdapter.setInEdit(false);
            collectionAdapter.setSelectedList(selectedList);
            itemsList.setAdapter(collectionAdapter);
        }
    }

    protected void initViewLayout() {
        addView(collectionTitleUI4Phone);
        pull2RefreshLayout.addRefreshView(itemsList);
        addView(pull2RefreshLayout);
    }

    public void setFragment4Collections(IFFragment4Collections fragment4Collections) {
        this.fragment4Collections = fragment4Collections;
    }

    /**
     * An empty or null title is ignored and the current title stays.
     */
    protected void setTitle(String title) {
        if (IFStringUtils.isNotEmpty(title)) {
            collectionTitleUI4Phone.setViewTitle(title);
        }
    }

    /**
     *Refresh list
     */
    public void refresh() {
        if (this.collectionAdapter != null) {
            this.collectionAdapter.notifyDataSetChanged();
        }
    }

    public IFCollectionTitleUI4Phone getCollectionTitleUI4Phone() {
        return collectionTitleUI4Phone;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    /**
     * The null checks let a subclass that never builds itemsList, or has no adapter, reuse this
     * method. A pull container disabled by a subclass's edit mode is re-enabled here.
     */
    public void exitEdit() {
        isInEdit = false;
        selectedList.clear();
        if (collectionAdapter != null) {
            collectionAdapter.setInEdit(false);
        }
        if (itemsList != null) {
            itemsList.setAdmitRefresh(true);
        }
        if (pull2RefreshLayout != null) {
            pull2RefreshLayout.setEnabled(true);
        }
    }

    protected void deleteFavouriteItems() {
        // The confirmation dialog appears only when at least one item is selected. Its confirm
        // button dismisses the dialog and runs doWhenDeleteClick; the other button only dismisses
        // it.
        if (this.selectedList.isEmpty()) {
            IFUIMessager.info(getContext(), "请至少选择一个文件");
        } else {
            IFUIMessager.operation(getContext(), "注意", " 删除不可撤销,\n   是否继续?", "确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    doWhenDeleteClick();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
        }
    }

    /**
     * doDelete returns once the request is sent, so the edit button reappears before the server
     * answers.
     */
    protected void doWhenDeleteClick() {
        doDelete();
        collectionTitleUI4Phone.showEdit();
    }

    protected void doDelete() {
        if (!selectedList.isEmpty()) {
            // Builds a comma list of favorite ids, not node ids, for the selected nodes: favorite
            // ids 7 and 9 give "7,9," which is trimmed to "7,9". If no node matches, no ids entry
            // is put, but the request is still sent.
            String ids = "";
            for (IFEntryNode node : collections) {
                if (node != null && selectedList.contains(node.getId())) {
                    ids = ids + node.getFavoriteid() + ",";
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            if(IFStringUtils.isNotEmpty(ids)){
                ids = ids.substring(0, ids.length() - 1);
                params.put("ids", ids);
            }

            // Calls module_removefavorite on fs_main at the logged-in server URL; the callback
            // below handles the reply.
            String url = IFLoginInfo.getInstance(getContext()).getServerUrl();
            IFNetworkHelper.loadTextString(url, "fs_main", "module_removefavorite", params, new Callback<String>() {

                @Override
                public void load(String data) {
                    // remove the deleted nodes from the local favourites
                    List<IFEntryNode> needRemoved = new ArrayList<IFEntryNode>();
                    // The matching has to happen before exitEdit below, because exitEdit clears
                    // selectedList.
                    for (IFEntryNode node : collections) {
                        if (node != null && selectedList.contains(node.getId())){
                            needRemoved.add(node);
                        }
                    }
                    for (IFEntryNode node : needRemoved){
                        IFLocalHistory.removeFavourite(node);
                    }
                    needRemoved.clear();

                    // Leaving edit mode clears the selection, allows refresh again and resets the
                    // adapter before the list redraws.
                    exitEdit();
                    IFUITopMessager.topInfo(getContext(), "删除成功", IFUIConstants.TEXT_COLOR_BLUE);
                    collectionAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadFail() {
                    // A failure also leaves edit mode and drops the selection, so the user must
                    // pick the items again.
                    exitEdit();
                    collectionAdapter.notifyDataSetChanged();
                    IFUITopMessager.topInfo(getContext(), "删除失败", IFUIConstants.TEXT_COLOR_RED);
                }
            });
        }
    }
}
