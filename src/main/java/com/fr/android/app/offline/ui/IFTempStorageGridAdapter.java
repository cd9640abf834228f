/*
 * Turns a JSONArray of draft records into list or grid rows. It picks the pad or phone item view,
 * then shows each draft's title, its cover image or a default icon, and an error marker. In edit
 * mode it tracks the selected rows as positions in a list. The positions stay valid only while the
 * data is unchanged, and setData does not clear them. notifyParentStatusChanged is an empty hook
 * that the owning block overrides to hear about selection changes.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.item.IFContentsTempStorageItem;
import com.fr.android.app.contents.item.IFContentsTempStorageItem4Pad;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageGridAdapter extends BaseAdapter {
	/**
	 * Height in dip of one phone row.
	 */
	public final static int ITEM_SIZE = 50;
	private Context context;
	private JSONArray data;
	private boolean isInEdit = false;
	/**
	 * Prefix for the cover lookup; the block sets it to its entry id.
	 */
	private String id;

	/**
	 * Holds no duplicates, because changeSelected toggles a position instead of adding it again.
	 */
	private ArrayList<Integer> seletedList = new ArrayList<Integer>();

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public IFTempStorageGridAdapter(Context context, JSONArray data) {
		this.data = data;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IFContentsTempStorageItem itemView;
		// The tag holds the item view for reuse; a recycled view without a tag is replaced.
		if (convertView == null || convertView.getTag() == null) {
		    //平板和手机展示各异
			if(IFContextManager.isPad()){
			    itemView = new IFContentsTempStorageItem4Pad(context);
			}else{
			    itemView = new IFContentsTempStorageItem(context);
			    itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, ITEM_SIZE)));                
			}
			convertView = itemView;
			convertView.setTag(itemView);
		} else {
			itemView = (IFContentsTempStorageItem) convertView.getTag();
		}

		// The listener is set again on every bind so that a recycled view uses its current
		// position.
		itemView.setOnCheckBoxClicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSelected(position);
				notifyDataSetChanged();
			}
		});

		itemView.setInEdit(isInEdit);

		// The first row is drawn without a separator line.
		if (position == 0) {
			itemView.setNoLine(true);
		} else {
			itemView.setNoLine(false);
		}

		if (seletedList.contains(position)) {
			itemView.setSelected(true);
		} else {
			itemView.setSelected(false);
		}

		if (data != null) {
			JSONObject jsonData = data.optJSONObject(position);
			itemView.setText(jsonData.optString("title"));
            if(IFContextManager.isPad()){
                ((IFContentsTempStorageItem4Pad)itemView).setTimeHint(IFContextManager.getRefreshHint(context));
            }
			// Cover key is id plus title, and getCover adds the current server in front: server S,
			// id "12" and title "T" give "S12T".
			Drawable cover = getCover(id + jsonData.optString("title"));
			if (cover == null) {
				// Used when no cover file exists or it cannot be decoded.
				itemView.setIcon(IFResourceUtil.getDrawableId(context, "a"));
			} else {
				itemView.setIcon(cover);
			}

			itemView.setError(needShowError(jsonData.optString("errorinfo")));
		}

		return convertView;
	}

	/**
	 * Returns true only when errorinfo parses to an array of more than one element whose first
	 * element is an object without a true "local". For example, [{"local":false},{}] gives true, a
	 * one-element array gives false, and invalid JSON is logged and gives false.
	 */
	private boolean needShowError(String errorStr) {
		if (errorStr != null && !IFStringUtils.isEmpty(errorStr)) {
			try {
				JSONArray errorArray = new JSONArray(errorStr);
				if (errorArray.length() > 1) {
					JSONObject errorObj = errorArray.optJSONObject(0);
					if (errorObj != null) {
						if (errorObj.optBoolean("local")) {
							return false;
						} else {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}
		return false;
	}

	private Drawable getCover(String id) {
		id = IFContextManager.getCurrentServer() + id;
		File coverFile = IFFileDealer.getCover(context, id);
		// An unreadable file or a failed decode returns null, so the caller falls back to the
		// default icon.
		if (coverFile.canRead()) {
			Bitmap bm = BitmapFactory.decodeFile(coverFile.getPath());
			if (bm != null) {
				BitmapDrawable bd = new BitmapDrawable(bm);
				return bd;
			}
		}

		return null;
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
	}

	public void changeSelected(int num) {
		if (seletedList.contains(num)) {
			// indexOf with an Integer removes by value; remove(num) on its own would remove by
			// index.
			seletedList.remove(seletedList.indexOf(Integer.valueOf(num)));
		} else {
			seletedList.add(Integer.valueOf(num));
		}
		
		// The parent is told only while something is still selected, so clearing the last
		// selection sends no notice.
		if(!seletedList.isEmpty()){
		    notifyParentStatusChanged();
		}
	}

	public void removeSelected() {
		// Swaps in a new list, so a list returned earlier by getSelectedList keeps its old
		// contents.
		seletedList = new ArrayList<Integer>();
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setData(JSONArray data){
	    this.data = data;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Integer> getSelectedList() {
		return seletedList;
	}
	
	public void setSelectedAll(boolean flag){
	    // Selecting all fills positions 0 to getCount()-1; with no data the list is left as it
	    // was.
	    if(flag){
	        if(getCount() > 0){
	            seletedList.clear();
	            for(int i = 0; i < getCount(); i++){
	                seletedList.add(i);
	            }
	        }
	    }else{
	        seletedList.clear();
	    }
	}
	
	public boolean isAllItemsSelected() {
	    // Gives false when there is no data, even if nothing is missing.
	    return !seletedList.isEmpty() && getCount() == seletedList.size();
	}
    
    /**
     * 通知外面，Block内部Item的状态已改变
     */
    public void notifyParentStatusChanged(){
        
    }
}
