/*
 * Shows an optional one-line title above a list of entry nodes, and tapping a row opens that
 * node's page through IFUIHelper.startPageActivity. The constructor stores the node list, runs the
 * three view steps, then calls initData. initData turns each node into a row map holding name,
 * image, id and an update flag, adds it to cacheDataList, and binds an adapter that holds both the
 * nodes and that list. The list is measured at full height so that all rows are laid out.
 * Subclasses replace the view steps and initData but share the title, cache and adapter fields.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentsFolder extends LinearLayout {

	protected TextView folderText;
	private ListView itemsList;
	protected IFContentsFolderAdapter contentsFolderAdapter;
	/**
	 * Row maps shared with the adapter, matched by index with the entries of nodeList.
	 */
	protected List<Map<String, Object>> cacheDataList;
	protected List<IFEntryNode> nodeList;
	
	public IFContentsFolder(Context context, List<IFEntryNode> nodeList2) {
		super(context);

		nodeList = nodeList2;
		cacheDataList = new ArrayList<Map<String, Object>>();
		
		initBaseLayout();
		initViewContent();
		initViewLayout();
		
		initData(nodeList2);
	}

	protected void initBaseLayout() {
		this.setOrientation(VERTICAL);
	}

	protected void initViewContent() {
		folderText = new TextView(getContext());
		folderText.setGravity(Gravity.CENTER_VERTICAL);
        folderText.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
		folderText.setTextSize(17);
		folderText.setSingleLine();
		folderText.setEllipsize(TextUtils.TruncateAt.END);
		folderText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        folderText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 30)));
	    // Stays hidden until setTitle gives it text.
	    folderText.setVisibility(View.GONE);
		
		// measures with an unbounded height so the list shows all its rows
		itemsList = new RefreshListView(getContext()){
        	@Override
        	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its
                // top two bits store the mode. Passing that size with AT_MOST lets the list take
                // the full height of every row.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
        	}
		};
		itemsList.setDividerHeight(0);
		itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the node by row position from the adapter. Rows exist only after initData
				// has set contentsFolderAdapter, so it is non-null whenever a tap arrives.
				IFEntryNode data = (IFEntryNode)contentsFolderAdapter.getItem(position);
				IFUIHelper.startPageActivity(getContext(), data);
			}
		});
	}

	protected void initViewLayout() {
		this.addView(folderText);
		this.addView(itemsList);
	}

	protected void initData(List<IFEntryNode> nodeList2) {
		// On a null or empty list no adapter is created, so contentsFolderAdapter stays null and
		// the list shows nothing.
		if (nodeList2 == null || nodeList2.isEmpty()) {
			return;
		}
		int count = nodeList2.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> ob = new HashMap<String, Object>();
			Integer iid = nodeList2.get(i).getId();
			ob.put("name", nodeList2.get(i).getText());
			ob.put("image", nodeList2.get(i).getMobileCoverId());
			ob.put("id", iid);
			// The update value is 1 when IFPushManager.needRedDot reports the node, and 0
			// otherwise.
			ob.put("update", IFPushManager.needRedDot(nodeList2.get(i)) ? 1 : 0);
			cacheDataList.add(ob);
		}
		contentsFolderAdapter = new IFContentsFolderAdapter(getContext(), nodeList2, cacheDataList);
		itemsList.setAdapter(contentsFolderAdapter);
	}
	
	public void setTitle(String str) {
		if (folderText != null) {
			// Calling setTitle is what makes the title row appear, even when the text is empty.
			folderText.setVisibility(View.VISIBLE);
			folderText.setText(str);
		}
	}
	
	/**
	 * Builds a row map for each node in the stored nodeList and then tells the adapter, if there
	 * is one, to redraw. nodeList must be non-null here, because its size is read directly.
	 */
	public void refresh() {
		cacheDataList.clear();
		int count = nodeList.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> ob = new HashMap<String, Object>();
			Integer iid = nodeList.get(i).getId();
			ob.put("name", nodeList.get(i).getText());
			ob.put("image", nodeList.get(i).getMobileCoverId());
			ob.put("id", iid);
			ob.put("update", IFPushManager.needRedDot(nodeList.get(i)) ? 1 : 0);
			cacheDataList.add(ob);
		}
		
		if (contentsFolderAdapter != null) {
			contentsFolderAdapter.notifyDataSetChanged();
		}
	}
}
