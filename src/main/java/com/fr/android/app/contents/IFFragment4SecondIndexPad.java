/*
 * Pad variant of the folder page that also configures the action bar and passes the full root list
 * to its view beside the folder groups. initPage replaces the base version: it sets up the action
 * bar listeners, builds indexDataList and the folder groups, then creates an
 * IFFragmentUI4SecondIndexPad. onResume asks that view to scroll its slide list, and refreshDatas
 * keeps both lists current.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;

import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4SecondIndexPad extends IFFragment4SecondIndex {
    private List<Map<String, Object>> indexDataList = new ArrayList<Map<String, Object>>();

    /**
     * Does not call super, so no title is set and the base view is never built.
     */
    @Override
    public void initPage() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            IFMainPageTitleUI mainPageTitleUI = (IFMainPageTitleUI) actionBar.getCustomView();
            if (mainPageTitleUI != null) {
                mainPageTitleUI.hideEdit();
                // Same rule as the index page: options stay clickable unless outside-app use and
                // hidden options are both on.
                if(!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()){
                    mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), IFConfigActivity4Pad.class);
                            v.getContext().startActivity(intent);
                        }

                    });
                }

                mainPageTitleUI.setOnHomeClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
            }
        }

        // Read without a null check, so this fragment must be created with arguments.
        int index = getArguments().getInt("nodeIndex");

        reloadIndexData();
        reloadLocalRootData();

        secondFmt = new IFFragmentUI4SecondIndexPad(getActivity(), index, cacheDataList, indexDataList);
        secondFmt.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }

        });
        secondFmt.setFragment4SecondIndex(this);
    }

    /**
     * Builds the same name, image, id and update maps as IFFragment4IndexPad, one per root node in
     * order. A null root list gives an empty list.
     */
    private void reloadIndexData() {
        indexDataList.clear();
        List<IFEntryNode> rootList = IFLocalHistory.getRootData();

        int size = rootList == null ? 0 : rootList.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Integer id = rootList.get(i).getId();
            map.put("name", rootList.get(i).getText());
            map.put("image", rootList.get(i).getMobileCoverId());
            map.put("id", id);
            map.put("update", IFPushManager.needRedDot(rootList.get(i)) ? 1 : 0);

            indexDataList.add(map);
        }
    }

    /**
     * The cast holds because secondFmt is only ever assigned an IFFragmentUI4SecondIndexPad here,
     * or null.
     */
    private Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {
            ((IFFragmentUI4SecondIndexPad) secondFmt).scrollSlideList();
        }
    };

    /**
     * post queues the scroll on the view's message queue instead of running it inside onResume.
     * The null check covers a page already left by a refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (secondFmt != null) {
            secondFmt.post(ScrollRunnable);
        }
    }

    /**
     * The base refresh runs first and may leave the page; the root list is rebuilt afterwards
     * either way.
     */
    @Override
    public void refreshDatas() {
        super.refreshDatas();
        reloadIndexData();
    }
}
