/*
 * Fragment that shows the root entries from IFLocalHistory.getRootData in the grid of
 * IFFragmentUI4Index, through an IFSimpleNameAdapter over cacheDataList. onCreate builds the view,
 * fills the cache, binds the adapter and sets the server's UI title. onCreateView then notifies
 * the adapter and returns the view. A tap on the grid passes its position to the host activity,
 * which onAttach requires to implement OnHeadLineSelectedListener. refreshDatas reloads the cache
 * in place and calls adapter.initWithData, while refreshGridView only notifies the adapter.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4Index extends Fragment {
	protected IFFragmentUI4Index indexFmt;
	protected IFSimpleNameAdapter adapter;
	private OnHeadLineSelectedListener mCallback;
	/**
	 * Refilled in place by reloadLocalRootData, so the adapter bound in initData keeps reading the
	 * same list.
	 */
	private List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshGridView();
		return indexFmt;
	}
	
	public void initPage() {
		indexFmt = new IFFragmentUI4Index(getActivity());
		indexFmt.setFragment4Index(this);
	
		initData();
		setUITitle ();
	}
	
	public void setUITitle () {
		if (indexFmt != null) {
			indexFmt.setTitle (IFLoginInfo.getInstance(getActivity()).getServerUITitle());
		}
	}
	
	public void checkOffLineButtonsVisible () {
		if (indexFmt != null) {
			indexFmt.checkOffLineButtonsVisible();
		}
	}

	protected void initData() {
		// 加载本地数据
		reloadLocalRootData();

		// initPage creates indexFmt before calling initData, and this line depends on that order.
		GridView itemsView = indexFmt.getMainPageGrid();
		itemsView.setVerticalScrollBarEnabled(false);
		itemsView.setHorizontalScrollBarEnabled(false);
		// The empty braces create an anonymous subclass with no overrides.
		adapter = new IFSimpleNameAdapter(getActivity(), cacheDataList, itemsView) {
		};
		itemsView.setAdapter(adapter);

		setOnClickItemsView(itemsView);
	}

    protected void setOnClickItemsView(GridView itemsView) {
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the position is passed on, and the host maps it back to an entry. mCallback
                // is set in onAttach, which runs before any view can be tapped.
                mCallback.onItemSelected(position);
            }
        });
    }
	
	public void reloadLocalRootData() {
		cacheDataList.clear();
		List<IFEntryNode> rootList = IFLocalHistory.getRootData();
		// A null root list counts as zero entries and leaves the grid empty.
		int count = rootList == null ? 0 : rootList.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> ob = new HashMap<String, Object>();
			Integer iid = rootList.get(i).getId();
			ob.put("name", rootList.get(i).getText());
			ob.put("image", rootList.get(i).getMobileCoverId());
			ob.put("id", iid);
			// The update value is 1 when IFPushManager.needRedDot reports the entry, and 0
			// otherwise.
			ob.put("update", IFPushManager.needRedDot(rootList.get(i)) ? 1 : 0);
			cacheDataList.add(ob);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (OnHeadLineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	public void refreshDatas() {
		reloadLocalRootData();
		if (adapter != null) {
			// Called only after the cache has been refilled, so the adapter rebuilds its state
			// from the fresh rows.
			adapter.initWithData();
		}
	}

	public void refreshGridView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
