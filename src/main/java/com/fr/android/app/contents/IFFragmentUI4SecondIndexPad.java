/*
 * View of a folder on the pad: the root entries down the left (the open one marked, a tap opens
 * another through the main page) beside the folder's sections. The title is in the action bar.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fr.android.app.contents.item.IFContentsListAdapter;
import com.fr.android.app.contents.item.IFContentsListAdapter4Pad;
import com.fr.android.app.contents.item.IFPadSecondIndexListItem;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * The inherited column is turned horizontal: the side list is inserted first at 150dp wide and the
 * pull layout takes the rest through weight 1. initTitle does nothing, so titleUI stays null and
 * setTitle and setOnBackClickListener have no effect.
 */
public class IFFragmentUI4SecondIndexPad extends IFFragmentUI4SecondIndex {

    private ListView slideList;
    /**
     * Position of the open folder in rootDataList; its row is marked, and taps on it are ignored.
     */
    private int nodeIndex;

    public IFFragmentUI4SecondIndexPad(final Context context, int nodeIndex, List<Map<String, Object>> folderDataList,
                                       final List<Map<String, Object>> rootDataList) {
        super(context, folderDataList);
        // The super constructor has already run initTitle and initData, so nodeIndex is set only
        // afterwards; neither override reads it.
        this.nodeIndex = nodeIndex;
        setOrientation(HORIZONTAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_body_background_pad"));
        pull2RefreshLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        slideList = new ListView(context);
        slideList.setDividerHeight(0);
        slideList.setCacheColorHint(Color.TRANSPARENT);
        // The adapter reads rootDataList on every call and builds a new row in each getView,
        // without reusing convertView.
        slideList.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rootDataList.size();
            }

            public Object getItem(int position) {
                return rootDataList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                IFPadSecondIndexListItem item = new IFPadSecondIndexListItem(context);
                Map<String, Object> row = rootDataList.get(position);
                item.setText(String.valueOf(row.get("name")));
                item.setIcon(IFResourceUtil.getDrawableId(context, "node_folder"));
                // A row counts as updated only when "update" is the Integer 1; a Long 1 or the
                // string "1" leaves the mark off.
                item.setUpdated(Integer.valueOf(1).equals(row.get("update")));
                item.setSelected(position == IFFragmentUI4SecondIndexPad.this.nodeIndex);
                return item;
            }
        });
        slideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on another row passes its position to the context, but only when the
                // context implements OnHeadLineSelectedListener; otherwise nothing happens.
                if (position != IFFragmentUI4SecondIndexPad.this.nodeIndex && context instanceof OnHeadLineSelectedListener) {
                    ((OnHeadLineSelectedListener) context).onItemSelected(position);
                }
            }
        });
        addView(slideList, 0, new LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initTitle(Context context) {
    }

    @Override
    protected IFContentsListAdapter createAdapter() {
        return new IFContentsListAdapter4Pad(getContext(), folderDataList);
    }

    /**
     * Brings the open folder's entry into view in the side list.
     */
    public void scrollSlideList() {
        // setSelection scrolls the list so the row at nodeIndex is in view; the mark is set by
        // getView and does not change here.
        slideList.setSelection(nodeIndex);
    }
}
