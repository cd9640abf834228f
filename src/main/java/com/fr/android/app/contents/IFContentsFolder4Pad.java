/*
 * Tablet variant of the folder view: it keeps the parent's title row, but shows the nodes in a
 * three-column grid with 5dp spacing and margins. The parent constructor calls these overridden
 * steps, so itemsGrid is built in initViewContent before initViewLayout and initData use it. Row
 * maps are built the same way as in the parent and handed, together with the nodes, to
 * IFContentsFolderAdapter4Pad. The parent's itemsList is never created here, because this
 * initViewContent does not call super.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFContentsFolderAdapter4Pad;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentsFolder4Pad extends IFContentsFolder {

	/**
	 * Gap in dp used both between grid cells and as the grid's outer margin.
	 */
	public static final int SPACING = 5;

	/**
	 * This field has no initializer, so the value assigned while the super constructor calls
	 * initViewContent survives. Adding "= null" would wipe that value after the super call
	 * returns.
	 */
	private GridView itemsGrid;

	public IFContentsFolder4Pad(Context context, List<IFEntryNode> nodeList2) {
		super(context, nodeList2);
	}

	@Override
	protected void initViewContent() {
		folderText = new TextView(getContext());
		folderText.setGravity(Gravity.CENTER_VERTICAL);
        folderText.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
		folderText.setTextSize(17);
		folderText.setSingleLine();
		folderText.setEllipsize(TextUtils.TruncateAt.END);
		folderText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        folderText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 30)));
	    folderText.setVisibility(View.GONE);
		
		// measures with an unbounded height so the grid shows all its rows
		itemsGrid = new RefreshGridView(getContext()){
        	@Override
        	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Uses the same unbounded AT_MOST height as the parent's list, so the grid lays
                // out all of its rows.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
        	}
		};
		// Three columns, so N nodes fill ceil(N/3) rows; for example, 7 nodes give 3 rows.
		itemsGrid.setNumColumns(3);
		itemsGrid.setHorizontalSpacing(IFHelper.dip2px(getContext(), SPACING));
		itemsGrid.setVerticalSpacing(IFHelper.dip2px(getContext(), SPACING));
        int space = IFHelper.dip2px(getContext(), SPACING);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Margins take effect because this view is a LinearLayout, whose LayoutParams support
		// them.
		params.setMargins(space, space, space, space);
		itemsGrid.setLayoutParams(params);
		itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IFEntryNode data = (IFEntryNode) contentsFolderAdapter.getItem(position);
				IFUIHelper.startPageActivity(getContext(), data);
			}
		});
	}

	@Override
	protected void initViewLayout() {
		this.addView(folderText);
		this.addView(itemsGrid);
	}

	@Override
	protected void initData(List<IFEntryNode> nodeList2) {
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
			ob.put("update", IFPushManager.needRedDot(nodeList2.get(i)) ? 1 : 0);
			cacheDataList.add(ob);
		}
		// Stored in the inherited contentsFolderAdapter field, so the click listener above and the
		// parent's refresh both work with this grid adapter.
		contentsFolderAdapter = new IFContentsFolderAdapter4Pad(getContext(), nodeList2, cacheDataList);
		itemsGrid.setAdapter(contentsFolderAdapter);
	}

}
