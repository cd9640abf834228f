/*
 * Builds a folder page for one root node, chosen by the nodeIndex argument, by grouping that
 * node's children into titled sections for an IFFragmentUI4SecondIndex view. initPage builds the
 * data and the view in onCreate. refreshDatas rebuilds the groups later; if the node has become
 * empty or gone, it broadcasts folder_change and leaves the page. cacheDataList is the one list of
 * groups that all these steps share.
 */
package com.fr.android.app.contents;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4SecondIndex extends Fragment {
    protected IFFragmentUI4SecondIndex secondFmt;
    protected IFEntryNode currentEntryNode;
    protected List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * Returns the view built in initPage after refreshing its covers; no layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.refreshGridView();
        return secondFmt;
    }


    public void initPage() {
        reloadLocalRootData();

        secondFmt = new IFFragmentUI4SecondIndex(getActivity(), cacheDataList);
        secondFmt.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }

        });
        // Reads currentEntryNode, which stays null when reloadLocalRootData found no node.
        if (currentEntryNode != null) {
            secondFmt.setTitle(currentEntryNode.getText());
        }
        secondFmt.setFragment4SecondIndex(this);
    }

    /**
     * Each group is a map with secondTitle and secondData. Missing arguments or missing root data
     * return early and keep the previous groups.
     */
    protected void reloadLocalRootData() {
        if (getArguments() == null) {
            return;
        }
        if (IFLocalHistory.getRootData() == null) {
            return;
        }
        // getInt returns 0 when the key is absent, so the first root node is used by default.
        int nodeIndex = getArguments().getInt("nodeIndex");
        currentEntryNode = null;
        List<IFEntryNode> rootData = IFLocalHistory.getRootData();
        // An index past the end leaves the node null, and the groups are then cleared.
        if (rootData != null && rootData.size() > nodeIndex) {
            currentEntryNode = rootData.get(nodeIndex);
        }
        if (currentEntryNode == null)
            cacheDataList.clear();
        else {

            cacheDataList.clear();
            List<IFEntryNode> currentChilds = currentEntryNode.getChildNodes();
            List<Map<String, Object>> dataDir = new ArrayList<Map<String, Object>>();
            List<IFEntryNode> data1 = new ArrayList<IFEntryNode>();
            Map<String, Object> map1 = new HashMap<String, Object>();
            int childCount = currentChilds == null ? 0 : currentChilds.size();

            // Example: children A (file), B (folder holding c1 and c2) and C (file) give two
            // groups. The first has the node's own title with [A, C]; the second has B's title
            // with every node gathered from c1 and c2.
            for (int i = 0; i < childCount; i++) {
                IFEntryNode node = currentChilds.get(i);

                if (!node.isDir()) {
                    data1.add(node);
                    map1.put("secondTitle", currentEntryNode.getText());
                    map1.put("secondData", data1);
                } else {

                    Map<String, Object> map2 = new HashMap<String, Object>();
                    List<IFEntryNode> data2 = new ArrayList<IFEntryNode>();
                    String sTitle = node.getText();
                    List<IFEntryNode> nodes = node.getChildNodes();
                    for (int j = 0; j < nodes.size(); j++) {
                        IFEntryNode singleNode = nodes.get(j);
                        data2.addAll(singleNode.getAllChildNodes(singleNode));
                    }
                    map2.put("secondTitle", sTitle);
                    map2.put("secondData", data2);

                    dataDir.add(map2);
                }
            }
            // Loose items form the first group, and folder groups follow in child order.
            if (!map1.isEmpty()) {
                cacheDataList.add(map1);
            }
            if (!dataDir.isEmpty()) {
                cacheDataList.addAll(dataDir);
            }

        }

    }

    public void refreshDatas() {
        reloadLocalRootData();

        if (secondFmt != null) {
            // No groups left means the folder is empty or gone, so listeners are notified and the
            // page goes back. secondFmt is dropped so later refreshes do nothing.
            if(cacheDataList.isEmpty()){
                Intent intent = new Intent();
                intent.setAction("folder_change");
                if(getActivity() != null){
                    getActivity().sendBroadcast(intent);
                    getActivity().onBackPressed();
                }
                secondFmt = null;
            }else{
                secondFmt.setFolderDataList(cacheDataList);
                secondFmt.initData();
            }
        }
    }
    public void refreshGridView(){
        if(secondFmt != null){
            secondFmt.refreshCovers();
        }
    }

}
