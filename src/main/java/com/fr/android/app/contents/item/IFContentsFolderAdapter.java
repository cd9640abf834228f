/*
 * Adapter for the entries of one folder on the phone layout. nodeList and cacheDataList are
 * parallel lists read at the same position: the node gives the title and the matching map gives
 * the cover URL. Rows are recycled through the view tag, and covers arrive through a callback from
 * IFUIHelper.getBitmap.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.LoadCoverCallback;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.util.List;
import java.util.Map;

/**
 * 主页folder中的formEntry的adapter
 *
 */
public class IFContentsFolderAdapter extends BaseAdapter {

    protected List<IFEntryNode> nodeList;

    /**
     * Must hold a map with an "image" key at every position nodeList has, because getIcon reads it
     * by the same index.
     */
    protected List<Map<String, Object>> cacheDataList;

    protected Context context;

    /**
     * Read once in the constructor; the pad subclasses show it on every row.
     */
    protected String refreshHint = "";


    public IFContentsFolderAdapter(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> dataList){
        this.context = context;
        this.nodeList = nodeList;
        this.cacheDataList = dataList;
        this.refreshHint = IFContextManager.getRefreshHint(context);
    }

    @Override
    public int getCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is past its end.
        return nodeList == null || position > nodeList.size() - 1 ? null : nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFContentsBaseItem item;
        if (convertView != null && convertView.getTag() != null) {
            item = (IFContentsBaseItem) convertView.getTag();
        } else{
            item = new IFContentsBaseItem(context);
            // New rows are full width and 50dp tall. Each row is its own tag, so a recycled
            // convertView is cast back to the row type.
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50f)));
            convertView = item;
            convertView.setTag(item);
        }
        item.setNoLine(position == 0);
        IFEntryNode node = nodeList.get(position);
        if(node != null){
            item.setText(node.getText());
            getIcon(position, node, item);
        }

        return convertView;
    }

    /**
     * The callback writes straight into the given row: the bitmap on success, otherwise the
     * drawable resource named "a".
     */
    protected void getIcon(int position, IFEntryNode node, final IFContentsBaseItem item){
        Map<String, Object> data = cacheDataList.get(position);
        String url = (String) data.get("image");
        IFUIHelper.getBitmap(context, url, node, new LoadCoverCallback() {
            @Override
            public void doWhenLoadCoverSucceed(Bitmap bitmap) {
                item.setIcon(bitmap);
            }

            @Override
            public void doWhenLoadCoverFailed() {
                item.setIcon(IFResourceUtil.getDrawableId(IFContentsFolderAdapter.this.context, "a"));
            }
        });
    }

}
