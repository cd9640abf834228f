/*
 * Pad version of the block that replaces the list with a three-column RefreshGridView using the
 * same adapter. Tapping a cell toggles its selection in edit mode and otherwise opens the draft,
 * as in the list. The adapter here is not subclassed, so its selection changes do not reach
 * notifyParentSelectedStatusChanged.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.RefreshGridView;

import org.json.JSONObject;

public class IFTempStorageListBlock4Pad extends IFTempStorageListBlock {
    public final static int SPACING = 5;
    public final static int MARGIN = 10;
    private RefreshGridView itemsGrid;
    
    public IFTempStorageListBlock4Pad(Context context, JSONObject reportData) {
        super(context, reportData);
    }

    @Override
    protected void initGrid(Context context) {
        itemsGrid = new RefreshGridView(context){
            @Override  
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Uses the same full-height measuring as the base class, so the grid grows instead
                // of scrolling.
                int expandSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
        // The adapter's notifyParentStatusChanged hook stays empty here.
        gridAdapter = new IFTempStorageGridAdapter(context, dataArray);
        gridAdapter.setId(id);
        itemsGrid.setAdapter(gridAdapter);
        itemsGrid.setNumColumns(3);
        itemsGrid.setHorizontalSpacing(IFHelper.dip2px(context, SPACING));
        itemsGrid.setVerticalSpacing(IFHelper.dip2px(context, SPACING));
        // A 10 dip margin on every side; cells are spaced 5 dip apart.
        int margin = IFHelper.dip2px(context, MARGIN);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, margin, margin, margin);
        itemsGrid.setLayoutParams(lp);
        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(IFTempStoragePage.isEdit()){
                    gridAdapter.changeSelected(position);
                    gridAdapter.notifyDataSetChanged();
                }else{
                    gotoReportlet(position);
                }
            }
        });
        addView(itemsGrid);
    }

}
