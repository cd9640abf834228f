/*
 * Shows one report entry as a vertical block: a title TextView above a list of its drafts that
 * does not scroll on its own. The constructor order matters: initData must set title, id and
 * dataArray before initTitle and initGrid use them, and subclasses override initGrid. A tap
 * toggles selection when the page is in edit mode and otherwise opens IFReportActivity in write
 * mode with that draft's JSON. Selected or all drafts are turned back into one string per draft,
 * in the shape IFTempStorageDataHelper.removeTempStorageData reads.
 */
package com.fr.android.app.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFReportActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageListBlock extends LinearLayout {
	public static final int PADDING = 15;
	public static final int TEXT_SIZE = 17;
	public static final int TEXT_HEIGHT = 20;
	
	protected boolean isInEdit = false;
	protected TextView titleText;
	protected String title;
	protected String id;
	protected JSONArray dataArray;
	private ListView itemsList;
	protected IFTempStorageGridAdapter gridAdapter;
	
	/**
	 * initGrid runs inside this constructor, so an override in a subclass runs before that
	 * subclass's own field initializers.
	 */
	public IFTempStorageListBlock(Context context, JSONObject reportData) {
		super(context);
		initData(reportData);
		initLayout(context);
		initTitle(context);
		initGrid(context);
	}
	
	
	
	/**
	 * Null report data leaves title and id null with an empty array; if "data" is missing,
	 * optJSONArray leaves dataArray null.
	 */
	private void initData(JSONObject reportData) {
		if(reportData != null) {
			title = reportData.optString("reportlet");
			id = reportData.optString("entryid");
			dataArray = reportData.optJSONArray("data");
		} else {
			dataArray = new JSONArray();
		}
	}
	
	private void initLayout(Context context) {
		setOrientation(VERTICAL);
	}
	
	private void initTitle(Context context) {
		titleText = new TextView(context);
		titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TEXT_HEIGHT)));
		titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// The right padding is twice the left, which leaves room at the end of the title.
		titleText.setPadding(IFHelper.dip2px(context, PADDING), 0, IFHelper.dip2px(context, PADDING * 2), 0);
		titleText.setTextSize(TEXT_SIZE);
		titleText.setText(title);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setSingleLine(true);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		addView(titleText);
	}	
	
	protected void initGrid(Context context) {
		itemsList = new ListView(context) {
            @Override  
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // An AT_MOST spec with a huge size makes the ListView measure every row and take
                // its full height instead of scrolling. The value is shifted by two because
                // MeasureSpec keeps the mode in the top two bits.
                int expandSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
		// This anonymous subclass forwards the adapter's selection changes to this block's hook.
		gridAdapter = new IFTempStorageGridAdapter(context, dataArray) {
		    
		    @Override
		    public void notifyParentStatusChanged() {
		        super.notifyParentStatusChanged();
		        notifyParentSelectedStatusChanged();
		    }
		};
		gridAdapter.setId(id);
		itemsList.setAdapter(gridAdapter);
		itemsList.setDividerHeight(0);
		itemsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit mode is read from IFTempStoragePage, not from this block's isInEdit field.
                if(IFTempStoragePage.isEdit()){
                    gridAdapter.changeSelected(position);
                    gridAdapter.notifyDataSetChanged();
                }else{
                    gotoReportlet(position);                    
                }
            }
            
        });
		addView(itemsList);
	}
	
	/**
	 * A non-numeric id is logged and the node keeps no id; the draft goes to the activity as its
	 * JSON string under "writeData".
	 */
	protected void gotoReportlet(int position) {
		if(dataArray == null || dataArray.length() == 0) {
			return;
		}

		String data = dataArray.optJSONObject(position).toString();

		IFEntryNode node = new IFEntryNode();
		node.setText(title);
		try{
            node.setId(Integer.parseInt(id));
		}catch(Exception e){
            IFLogger.error("error while setting id to node in IFTempStorageListBlock.gotoReportlet(): "
                            + e.getMessage());
		}
		node.setType(IFNodeType.CPT.toInt());
		node.setShowType(IFReportShowType.WRITE);

		Intent i = new Intent(getContext(), IFReportActivity.class);
		i.putExtra("node", node);
		i.putExtra("pageTitle", title);
		i.putExtra("writeData", data);
		getContext().startActivity(i);
		((Activity) getContext()).overridePendingTransition(0,0);
	}

	/**
	 * Changing edit mode also clears the selection; refreshBlock must run for the rows to redraw.
	 */
	public void setInEdit(boolean edit) {
		isInEdit = edit;
		if (gridAdapter != null) {
			gridAdapter.setInEdit(edit);
			gridAdapter.removeSelected();
		}
	}

	public void refreshBlock() {
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	public String getReportName() {
		return title;
	}

	public ArrayList<Integer> getSelectedIndex() {
		// Returns the adapter's live list, or an empty list when there is no adapter.
		return gridAdapter != null ? gridAdapter.getSelectedList() : new ArrayList<Integer>();
	}
	
	public void setSelectAll(boolean flag) {
	    if(gridAdapter != null){
	        gridAdapter.setSelectedAll(flag);
	    }
	}

	/**
	 * Each selected position becomes {"reportlet", "entryid", "data":[draft]}, so positions [0, 2]
	 * give two strings. If a put fails, the partly filled object is still added.
	 */
	public List<String> getSelectedInfo() {
		List<String> selectedResult = null;
		if (gridAdapter != null) {
			List<Integer> selectedResultIndex = gridAdapter.getSelectedList();
			selectedResult = new ArrayList<String>();
			if (!selectedResultIndex.isEmpty()) {
				for (int index : selectedResultIndex) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("reportlet", title);
						obj.put("entryid", id);
						JSONArray data = new JSONArray();
						data.put(dataArray.optJSONObject(index));
						obj.put("data", data);
					} catch (JSONException e) {
						IFLogger.error(e.getMessage());
					}
					selectedResult.add(obj.toString());
				}
			}
		} else {
			selectedResult = new ArrayList<String>();
		}

		return selectedResult;
	}

	/**
	 * Builds the same shape as getSelectedInfo, once for every draft.
	 */
	public List<String> getAllInfo() {
		List<String> allList = new ArrayList<String>();
		for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("reportlet", title);
				obj.put("entryid", id);
				JSONArray data = new JSONArray();
				data.put(dataArray.optJSONObject(i));
				obj.put("data", data);
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}

			allList.add(obj.toString());
		}

		return allList;
	}

	/**
	 * Keeps the id and the current selection; the caller must call refreshBlock for the new rows
	 * to appear.
	 */
	public void refreshData(JSONObject data) {
		if(data != null) {
			title = data.optString("reportlet");
			titleText.setText(title);
			dataArray = data.optJSONArray("data");
		} else {
			dataArray = new JSONArray();
		}
		
		if(gridAdapter != null) {
			gridAdapter.setData(dataArray);
		}
	}
	
	public boolean isAllItemsSelected() {
	       // Relies on initGrid having created the adapter.
	       return gridAdapter.isAllItemsSelected();
	}
	
    /**
     * 通知上层，Block的选中状态改变
     */
    public void notifyParentSelectedStatusChanged(){
        
    }
}
