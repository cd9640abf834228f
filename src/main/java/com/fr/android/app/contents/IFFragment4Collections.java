/*
 * Fragment that shows the favourites from IFLocalHistory.getFavourite in an
 * IFFragmentUI4Collections view. initPage loads nodeList and the row-map cache, then builds the
 * view from both, so the fragment and the view share one cacheDataList instance. onCreateView
 * reloads the cache and asks the view to refresh. onResume does the same, but only when the view
 * is not in edit mode.
 */
package com.fr.android.app.contents;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4Collections extends Fragment {

	/**
	 * Cleared and refilled in place, never replaced, so the view built in initPage always reads
	 * the current rows.
	 */
	protected List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();
	protected IFFragmentUI4Collections collectionFmt;
	protected List<IFEntryNode> nodeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initPage();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshDatas();
		refreshGridView();
		return collectionFmt;
	}
	
	public void initPage() {
		reloadLocalRootData();
		
		collectionFmt =  new IFFragmentUI4Collections(getActivity(), nodeList, cacheDataList);
		collectionFmt.setFragment4Collections(this);
	}
	
	public void exitEdit() {
		if (collectionFmt != null) {
			collectionFmt.exitEdit();
			
			// After the view leaves edit mode, the phone title shows its edit control again.
			collectionFmt.getCollectionTitleUI4Phone().showEdit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (collectionFmt != null && !collectionFmt.isInEdit()) {
			refreshDatas();
			refreshGridView();
		}
	}

	public void refreshDatas() {
		reloadLocalRootData();
	}
	
	public void reloadLocalRootData() {
		cacheDataList.clear();
		nodeList = IFLocalHistory.getFavourite();
		// A null favourites list counts as zero entries and leaves the cache empty.
		int count = nodeList == null ? 0 : nodeList.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> ob = new HashMap<String, Object>();
			Integer iid = nodeList.get(i).getId();
			ob.put("name", nodeList.get(i).getText());
			ob.put("image", nodeList.get(i).getMobileCoverId());
			ob.put("id", iid);
			ob.put("update", IFPushManager.needRedDot(nodeList.get(i)) ? 1 : 0);
			cacheDataList.add(ob);
		}
	}

	public void refreshGridView() {
		if (collectionFmt != null) {
			collectionFmt.refresh();
		}
	}
}
