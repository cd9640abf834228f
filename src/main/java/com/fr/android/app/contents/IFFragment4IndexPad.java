/*
 * Shows the root entries as a five-column grid inside a pull-to-refresh layout, and wires the
 * activity's custom action bar for home and options. onCreate builds the layout, the grid and its
 * adapter once. onCreateView reloads the cached list and returns that same layout each time.
 * Pulling down asks IFLoginInfo to refresh the root list and passes it refreshHandler, whose
 * handleMessage rebuilds the cache and redraws the grid. Item taps go to the host activity, which
 * onAttach requires to implement OnHeadLineSelectedListener.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4IndexPad extends Fragment {
    protected IFPull2RefreshLayout pull2RefreshLayout;
    protected GridView mainPageGrid;
    protected IFSimpleNameAdapter4Pad adapter;

    /**
     * Runs after onAttach, so getActivity() is available here. The layout must exist before
     * initPage adds the grid to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPull2RefreshLayout();
        initPage();
    }

    /**
     * Nothing is inflated: the view built in onCreate is returned. The data is reloaded first so a
     * recreated view shows the latest stored root list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.refreshDatas();
        return pull2RefreshLayout;
    }

    private void initPage() {
        initData();
        pull2RefreshLayout.addRefreshView(mainPageGrid);
    }

    protected void initPull2RefreshLayout() {
        pull2RefreshLayout = new IFPull2RefreshLayout(getActivity());
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A pull hands refreshHandler to IFLoginInfo, and the outcome is handled in that handler's
        // handleMessage.
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                IFLoginInfo.refreshRootList(getActivity(), refreshHandler);
            }
        });
    }

    protected void initData() {
        initActionBar();

        mainPageGrid = new RefreshGridView(getActivity());
        mainPageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mainPageGrid.setNumColumns(5);
        mainPageGrid.setVerticalScrollBarEnabled(false);
        mainPageGrid.setClipToPadding(false);

        // The 30dp top padding, with clipToPadding off, lets items scroll into the padded area
        // instead of being cut off at its edge.
        mainPageGrid.setPadding(0, IFHelper.dip2px(getActivity(), 30),
            0, 0);
        mainPageGrid.setHorizontalSpacing(IFHelper.dip2px(getActivity(),
            28));
        mainPageGrid.setVerticalSpacing(IFHelper.dip2px(getActivity(),
            40));

        LinearLayout.LayoutParams gridParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridParams.setMargins(IFHelper.dip2px(getActivity(), 40), 0,
            IFHelper.dip2px(getActivity(), 40), 0);//设置grid左右间距

        mainPageGrid.setLayoutParams(gridParams);

        // The cache is filled before the adapter is created, so the first draw already has the
        // root entries.
        reloadLocalRootData();
        adapter = new IFSimpleNameAdapter4Pad(getActivity(), cacheDataList,
            mainPageGrid) {

        };
        mainPageGrid.setAdapter(adapter);
        setOnClickItemsView(mainPageGrid);
    }

    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            mainPageTitleUI = (IFMainPageTitleUI) actionBar.getCustomView();
            if (mainPageTitleUI != null) {
                mainPageTitleUI.setOnHomeClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Outside-app use just goes back. Otherwise the activity's root field is
                        // rotated from 0 to -90 degrees, which requires the host to be an
                        // IFMainPage4Pad.
                        if (IFWelcome.isOutAppUsing) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else {
                            IFRotationHelper rotationHelper = new IFRotationHelper(getActivity(), 5);
                            rotationHelper.applyFirstRotation(((IFMainPage4Pad)getActivity()).root,0,-90);
                        }

                    }

                });
                // Home appears only when a home page URL is set. A doPreClick extra of true then
                // fires the home listener set above at once, but only for in-app use, so it always
                // takes the rotation branch.
                if (IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(getActivity()).getHomePageUrl())) {
                    mainPageTitleUI.showHome();
                    boolean preClick = getActivity().getIntent().getBooleanExtra("doPreClick", false);
                    if (preClick) {
                        if (!IFWelcome.isOutAppUsing) {
                            mainPageTitleUI.getHome().performClick();
                        }
                    }
                }

                mainPageTitleUI.clickIndex(getActivity());
                // Options open the config screen unless the app is used from outside and options
                // are hidden. For example, both true leaves no listener attached.
                if(!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()){
                    mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), IFConfigActivity4Pad.class);
                            v.getContext().startActivity(intent);
                        }

                    });
                }

            }
        }
    }

    protected void setOnClickItemsView(GridView itemsView) {
        itemsView.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view,
                                    int pos, long id) {
                // The grid position is passed through unchanged. It matches the root-list index
                // because reloadLocalRootData builds one map per root node, in order.
                mCallback.onItemSelected(pos);
            }

        });
    }

    /**
     * The Handler gets no Looper argument, so it is bound to the thread that constructs the
     * fragment. A what of 1 means success: stop the spinner as successful, rebuild the cache and
     * redraw. Any other value stops the spinner as failed and leaves the data untouched.
     */
    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pull2RefreshLayout.exitRefresh(true);
                refreshDatas();
                refreshGridView();


            } else {
                pull2RefreshLayout.exitRefresh(false);
            }
        }
    };

    /**
     * Rebuilds cacheDataList from the locally stored root nodes, one map per node with keys name,
     * image, id and update. A null root list yields an empty cache and so an empty grid.
     */
    public void reloadLocalRootData() {
        cacheDataList.clear();
        List<IFEntryNode> rootList = IFLocalHistory.getRootData();

        int size = rootList == null ? 0 : rootList.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Integer id = rootList.get(i).getId();
            map.put("name", rootList.get(i).getText());
            map.put("image", rootList.get(i).getMobileCoverId());
            map.put("id", id);
            // update is 1 when IFPushManager reports that the node needs a red dot, else 0.
            map.put("update", IFPushManager.needRedDot(rootList.get(i)) ? 1 : 0);

            cacheDataList.add(map);
        }
    }

    /**
     * Fails fast with a clearer message when the host activity does not implement the listener
     * that item clicks rely on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnHeadLineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnHeadlineSelectedListener");
        }
    }

    private OnHeadLineSelectedListener mCallback;
    private IFMainPageTitleUI mainPageTitleUI;
    private List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();

    /**
     * Reloads the cache, then lets the adapter re-read it. Before initData has created the
     * adapter, only the cache is rebuilt.
     */
    public void refreshDatas() {
        reloadLocalRootData();
        if (adapter != null) {
            adapter.initWithData();
        }

    }

    /**
     * Only redraws; callers reload the data first, as refreshHandler does.
     */
    public void refreshGridView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
